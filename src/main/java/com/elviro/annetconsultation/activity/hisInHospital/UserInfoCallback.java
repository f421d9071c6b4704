/*
 * Processes the getUserInfo reply for SubscribeActivity. After dismissing the waiting dialog it
 * extracts the getUserInfoResult payload and parses patient records. On the UI thread it then
 * either refills the activity's patientFirs and notifies its adapter, or, for an empty result,
 * shows a non-cancelable alert about the document type or number and keeps the old rows.
 * Extraction and parse failures show a separate alert, while a network failure only logs and
 * dismisses the dialog.
 */
package com.elviro.annetconsultation.activity.hisInHospital;

import android.app.AlertDialog;

import com.elviro.annetconsultation.bean.appointment.PatientFirBean;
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

class UserInfoCallback implements Callback {
    final SubscribeActivity activity;

    UserInfoCallback(SubscribeActivity activity) {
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
            List<PatientFirBean> patientFirs;
            // The +19 is the length of <getUserInfoResult>. Without the closing tag, substring
            // throws and the catch shows the failure alert.
            String xmlSrc = responseBody.substring(responseBody.indexOf("<getUserInfoResult>") + 19, responseBody.lastIndexOf("</getUserInfoResult>"));
            patientFirs = XmlBeanParser.parsePatientFirs(xmlSrc);

            // The size check and the list update run later on the UI thread, outside this try
            // block, so an exception thrown there is not handled by the catch below.
            activity.runOnUiThread(() -> {
                        if (patientFirs.size() == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setCancelable(false);
                            builder
                                    .setTitle("系统提示：")
                                    .setMessage("证件类型或证件号码有误")
                                    .setPositiveButton("确定", (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .create().show();
                            // Returns from the runnable only, leaving activity.patientFirs
                            // unchanged.
                            return;

                        }

                        // The local patientFirs shadows the activity's field; the activity's list
                        // is cleared and refilled from the parsed one.
                        activity.patientFirs.clear();
                        activity.patientFirs.addAll(patientFirs);
                        activity.adapter.notifyDataSetChanged();

                    }
            );
        } catch (Exception e) {
            LogUtils.logError(e);
            activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                    .setTitle("系统提示：")
                    .setMessage("获取用户信息失败")
                    .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                    .create().show());
        }
        LogUtils.logInfoMessage(responseBody);
    }
}
