/*
 * Loads the signed-in user's medical records and deletes them one at a time for the record-list
 * screen. Both go through server calls whose callbacks reach the view only while it is attached,
 * checked as view != null. loadRecords hands the sorted list to showRecords or the failure message
 * to showEmpty. deleteRecord posts the delete and, after the server confirms, asks the view to
 * drop that record's row.
 */
package com.elviro.annetconsultation.activity.customrecordlist;

import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalPresenter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;

import java.util.HashMap;
import java.util.List;

public class CustomRecordListPresenter extends BasePresenter<CustomRecordListView> {
    /**
     * Does nothing, not even the request, when no callback is given. Success needs code "OK" and
     * message "success", and the message is passed to successCallBack; any other reply goes to
     * failCallBack. A network error passes the error's message to failCallBack and then logs the
     * response body.
     */
    private void deleteMedical(String medicalId, final ResponseCallBack callBack) {
        if (callBack == null) {
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("medicalId", medicalId);
        data.put("userId", SessionCache.getUserId());
        VolleyRequestManager.getInstance().postObject(
                "https://app.consult.example/v3/medical/deleteMedical",
                object -> {
                    LogUtils.logClassMessage(ControlHospitalPresenter.class, object.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(object, new DeleteRecordTypeToken().getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        callBack.successCallBack(responseMessage.getMessage());
                    } else {
                        callBack.failCallBack(responseMessage.getMessage());
                    }
                },
                error -> {
                    callBack.failCallBack(error.getMessage());
                    LogUtils.parseVolleyErrorBody(error);
                },
                data
        );
    }

    /**
     * Same bounds check as the view. On success the record's current position in the list is
     * removed, so changes made while the request was running are taken into account.
     */
    public void deleteRecord(List<MedicalRecordBean> records, int position) {
        if (records == null || records.size() < 1) {
            LogUtils.logClassMessage(ConsultationListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
            return;
        }
        if (position < 0 || position > records.size() - 1) {
            return;
        }
        MedicalRecordBean consultation = records.get(position);
        if (consultation == null) {
            LogUtils.logClassMessage(ConsultationListActivity.class, "consultation == null");
            return;
        }
        deleteMedical(consultation.getMedicalId(), new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                LogUtils.logClassMessage(CustomRecordListPresenter.class, "deleteRecord failCallBack ---- " + msg);
            }

            @Override
            public void successCallBack(Object obj) {
                int currentPosition = records.indexOf(consultation);
                if (view != null && currentPosition >= 0) {
                    view.removeRecord(currentPosition);
                }
            }
        });
    }

    /**
     * Fetches the records for the cached user id. Both outcomes dismiss any open dialogs first. A
     * result is cast straight to a list of records and sorted by creation time before it reaches
     * the view.
     */
    public void loadRecords() {
        MedicalRecordEngine.getInstance().getMedicalList(SessionCache.getUserId(), new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                DialogUtils.dismissDialogs();
                if (view != null) {
                    view.showEmpty(msg);
                }
            }

            @Override
            public void successCallBack(Object fetchedRecords) {
                DialogUtils.dismissDialogs();
                List<MedicalRecordBean> mInternalConsultations = (List<MedicalRecordBean>) fetchedRecords;
                AppUtils.sortMedicalRecordsByCreateTime(mInternalConsultations);
                if (view != null) {
                    view.showRecords(mInternalConsultations);
                }
            }
        });
    }
}
