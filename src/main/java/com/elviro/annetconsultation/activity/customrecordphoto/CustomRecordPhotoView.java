/*
 * Presenter-facing view contract that adds nothing beyond ContextProvider's context access.
 */
package com.elviro.annetconsultation.activity.customrecordphoto;

import com.elviro.annetconsultation.mvp.ContextProvider;

interface CustomRecordPhotoView extends ContextProvider {
}
