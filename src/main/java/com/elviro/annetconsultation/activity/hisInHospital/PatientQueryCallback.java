/*
 * Completes the search request sent from HospitalAppointmentActivity's search button. It logs a
 * completion timestamp, dismisses the waiting dialog, extracts the getPatientbadInfoResult payload
 * and parses patient rows. A non-empty result replaces the activity's patients list on the UI
 * thread. An empty result or a parsing exception shows the not-found toast and leaves the list as
 * it was.
 */
package com.elviro.annetconsultation.activity.hisInHospital;

import com.elviro.annetconsultation.bean.appointment.PatientBasicBean;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

class PatientQueryCallback implements Callback {
    final HospitalAppointmentActivity activity;

    PatientQueryCallback(HospitalAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        LogUtils.logInfoMessage("error");
        LogUtils.logInfoMessage(System.currentTimeMillis()+"");
        DialogUtils.dismissDialogs();

    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        LogUtils.logInfoMessage(System.currentTimeMillis()+"");
        DialogUtils.dismissDialogs();

        String responseBody = response.body().string();
        responseBody = AppUtils.unescapeHtml(responseBody);

        try {
            List<PatientBasicBean> patient;
            // The +25 skips the 25-character opening tag. A missing closing tag gives an end index
            // of -1, so substring throws into the catch below.
            String xmlSrc = responseBody.substring(responseBody.indexOf("<getPatientbadInfoResult>") + 25, responseBody.lastIndexOf("</getPatientbadInfoResult>"));
            patient = XmlBeanParser.parsePatientBasicList(xmlSrc);
            if (patient.size() <= 0 || patient == null) {
                ToastUtil.showToast("查询不到该病人信息");
                return;
            }
            // Clear, refresh, addAll and notify run as one UI-thread task, so the adapter is
            // notified only after the list has been refilled.
            activity.runOnUiThread(() -> {
                        activity.patients.clear();
                        activity.adapter.refresh();
                        activity.patients.addAll(patient);
                        activity.adapter.notifyDataSetChanged();
                    }
            );
        } catch (Exception e) {
            LogUtils.logInfoMessage(e.toString());
            ToastUtil.showToast("查询不到该病人信息");
        }
        LogUtils.logInfoMessage(responseBody);
    }
}
