/*
 * Calls that AboutPresenter makes to show the short or the long version text.
 */
package com.elviro.annetconsultation.activity.about;

import com.elviro.annetconsultation.mvp.ContextProvider;

interface AboutView extends ContextProvider {
    void showVersion();

    void showVersionWithBuild();
}
