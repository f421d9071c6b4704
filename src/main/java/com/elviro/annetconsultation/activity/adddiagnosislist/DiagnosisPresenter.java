/*
 * Serializes a diagnosis list with its department id into JSON and posts it, then tells
 * AddDiagnosisView whether the submit worked. Only fields marked with Gson's @Expose are written,
 * and dates use the pattern yyyy-MM-dd HH:mm:ss. A reply counts as success only when code is "0"
 * and message is "success". Any other reply, or a network error, calls onSubmitFailed.
 */
package com.elviro.annetconsultation.activity.adddiagnosislist;

import android.annotation.SuppressLint;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.commit.DiagnosisData;
import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * 诊断presenter
 */

public class DiagnosisPresenter extends BasePresenter<AddDiagnosisView> {
    /**
     * 提交病情诊断信息
     *
     * @param diagnoses 诊断列表
     * @param deptId    科室id
     */
    public void submitDiagnosis(List<Diagnosis> diagnoses, String deptId) {
        // Returns without a callback on an empty list; the activity submits only after finding a
        // main diagnosis, so its list is never empty here.
        if (diagnoses == null || diagnoses.size() < 1) {
            return;
        }
        DiagnosisData diagnosisData = new DiagnosisData(diagnoses, deptId);
        @SuppressLint("SimpleDateFormat") Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        String json = gson.toJson(diagnosisData, DiagnosisData.class);
        VolleyRequestManager.getInstance().postJsonBody("http://203.0.113.10:9674/zl-doctor-advice-0.0.1-SNAPSHOT/diagnose/add", object -> {
            if (view == null) return;
            LogUtils.logInfoMessage(object.toString());
            ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(object
                    , new DiagnosisResponseToken().getType());
            if (responseMessage.getCode().equals("0")
                    && responseMessage.getMessage().equals("success")) {
                view.onSubmitSuccess();
            } else {
                view.onSubmitFailed();
            }
        }, error -> {
            // The error is logged before the view check, so it is recorded even when no view is
            // attached.
            LogUtils.logException(DiagnosisPresenter.class, error);
            if (view == null) return;
            view.onSubmitFailed();
        }, json);
    }
}
