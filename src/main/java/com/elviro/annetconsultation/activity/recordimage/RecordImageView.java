/*
 * Lets the presenter tell its screen when select mode turns on or off.
 */
package com.elviro.annetconsultation.activity.recordimage;

import com.elviro.annetconsultation.mvp.ContextProvider;

interface RecordImageView extends ContextProvider {
    void setSelectMode(boolean selectMode);
}
