/*
 * Loads the attachment list for the screen and hands it to the view. In my-image mode it asks for
 * the session user's photos; otherwise it asks for the focused patient's attachments, using the
 * organisation code and patient number in SelectedHospitalCache. Every callback checks that a view
 * is still attached before calling it.
 */
package com.elviro.annetconsultation.activity.cameramodenew;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.PhotoAttachmentEngine;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.util.ArrayList;

public class CameraModeNewPresenter extends BasePresenter<CameraModeNewView> {
    public void loadAttachments(boolean myImageMode) {
        if (myImageMode) {
            PhotoAttachmentEngine.getInstance().getPhotos(SessionCache.getUserId(), new ResponseCallBack() {
                @Override
                public void failCallBack(String msg) {
                    if (view == null) {
                        return;
                    }
                    view.onLoadFailed();
                }

                @Override
                public void successCallBack(Object datas) {
                    if (view == null) {
                        return;
                    }
                    // A result that is not a list is reported as a failure rather than passed on.
                    if (datas instanceof ArrayList) {
                        view.onAttachmentsLoaded((ArrayList<PhotoModeAttachment>) datas);
                    } else {
                        view.onLoadFailed();
                    }
                }
            });
        } else {
            PhotoAttachmentEngine.getInstance().getPhotoAttachmentsByPatient(SelectedHospitalCache.getOrgCode(), SelectedHospitalCache.getFocusPatientSno(), new ResponseCallBack() {
                @Override
                public void successCallBack(Object object) {
                    // Passed on with a cast but no type check; a null result reaches the view and
                    // shows the empty layout.
                    if (view != null) {
                        view.onAttachmentsLoaded((ArrayList<PhotoModeAttachment>) object);
                    }
                }

                @Override
                public void failCallBack(String msg) {
                    if (view != null) {
                        view.onLoadFailed();
                    }
                }
            });
        }
    }
}
