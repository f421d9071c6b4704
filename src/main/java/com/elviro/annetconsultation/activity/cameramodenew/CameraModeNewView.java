/*
 * Callbacks through which the presenter delivers loaded attachments or a load failure;
 * ContextProvider adds a context source.
 */
package com.elviro.annetconsultation.activity.cameramodenew;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.ArrayList;

interface CameraModeNewView extends ContextProvider {
    void onAttachmentsLoaded(ArrayList<PhotoModeAttachment> attachments);

    void onLoadFailed();
}
