/*
 * Handles the reply to a disease query made for AppointmentInHospitalActivity. The response body
 * is unescaped and the text between the QueryDiseaseResult tags is parsed into diagnosis beans.
 * Those beans replace the activity's diagnoses list, and the adapter update is posted to the
 * diagnosis view's thread. Network failures and parse errors are only logged, and the waiting
 * dialog is dismissed on both outcomes.
 */
package com.elviro.annetconsultation.activity.hisInHospital;

import com.elviro.annetconsultation.bean.appointment.DiagnosisBean;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

class DiagnosisCallback implements Callback {
    final AppointmentInHospitalActivity activity;

    DiagnosisCallback(AppointmentInHospitalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        LogUtils.logInfoMessage("error");
        DialogUtils.dismissDialogs();

    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

        String responseBody = response.body().string();
        responseBody = AppUtils.unescapeHtml(responseBody);
        DialogUtils.dismissDialogs();
        try {
            List<DiagnosisBean> diagnosisBeans;
            // The +20 skips the 20-character opening tag. If the closing tag is missing,
            // lastIndexOf returns -1 and substring throws; the catch below logs it and the
            // diagnoses list is left untouched.
            String resultXml = responseBody.substring(responseBody.indexOf("<QueryDiseaseResult>") + 20, responseBody.lastIndexOf("</QueryDiseaseResult>"));
            diagnosisBeans = XmlBeanParser.parseDiagnosisList(resultXml);

            // This runs on OkHttp's callback thread. Only the setItems call below is posted to the
            // view.
            activity.diagnoses.clear();
            if (diagnosisBeans != null) activity.diagnoses.addAll(diagnosisBeans);
            activity.diagnosisView.post(()->
                    activity.diagnosisAdapter.setItems(activity.diagnoses)
            );

        } catch (Exception e) {
            LogUtils.logInfoMessage("error: " + e);
        }
        LogUtils.logInfoMessage(responseBody);
    }
}
