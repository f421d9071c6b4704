/*
 * Loads a patient's photo attachments through PhotoAttachmentEngine and passes them to the
 * attached ConditionPhotoView. attachView must come before loadPhotos for results to be delivered,
 * and release clears the view so any callback arriving later is ignored.
 */
package com.elviro.annetconsultation.fragment.conditionphoto;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.engine.PhotoAttachmentEngine;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.ArrayList;

public class ConditionPhotoPresenterImpl implements ConditionPhotoPresenter {

    private ConditionPhotoView view;

    @Override
    public void loadPhotos(String orgCode, String patientSno) {
        // A missing orgCode or patientSno ends the call with only a log line: no request is sent
        // and the view is not called, so it keeps the photos it already shows.
        if (AppUtils.isEmpty(orgCode)) {
            LogUtils.logInfoMessage("orgCode 为空");
            return;
        }
        if (AppUtils.isEmpty(patientSno)) {
            LogUtils.logInfoMessage("patientSno 为空");
            return;
        }
        PhotoAttachmentEngine.getInstance().getPhotoAttachmentsByPatient(orgCode, patientSno, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                // view is null after release, so a late answer is dropped instead of reaching a
                // destroyed fragment.
                if (view == null) {
                    return;
                }
                view.showPhotos(null);
            }

            @Override
            public void successCallBack(Object payload) {
                if (view == null) {
                    return;
                }
                // A failure, a payload that is not an ArrayList, or an empty list all end in
                // showPhotos(null), which the fragment shows as an empty grid.
                if (payload instanceof ArrayList) {
                    ArrayList<PhotoModeAttachment> photoModes = (ArrayList<PhotoModeAttachment>) payload;
                    if (photoModes.size() != 0) {
                        view.showPhotos(photoModes);
                    } else {
                        view.showPhotos(null);
                    }
                } else {
                    view.showPhotos(null);
                }
            }
        });
    }

    @Override
    public void attachView(ConditionPhotoView conditionPhotoView) {
        view = conditionPhotoView;
    }

    @Override
    public void release() {
        view = null;
    }
}
