/*
 * Handles the IPPreAdmit reply for AppointmentInHospitalActivity. The payload between the
 * IPPreAdmitResult tags is parsed into SubmitBeans, which replace the activity's submits list, and
 * the first bean becomes submitBean. A ResultDesc of "0" hands off to the activity's
 * modifyPatientInfo; any other ResultDesc is shown as is in a non-cancelable alert. An empty list
 * shows a fixed error alert, and network failures and parse exceptions show the same
 * parameter-error toast.
 */
package com.elviro.annetconsultation.activity.hisInHospital;

import android.app.AlertDialog;

import com.elviro.annetconsultation.bean.appointment.SubmitBean;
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

class SubmitCallback implements Callback {
    final AppointmentInHospitalActivity activity;

    SubmitCallback(AppointmentInHospitalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        LogUtils.logInfoMessage("error");
        DialogUtils.dismissDialogs();
        ToastUtil.showToast("参数错误或不全");
    }


    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

        String responseBody = response.body().string();
        responseBody = AppUtils.unescapeHtml(responseBody);
        DialogUtils.dismissDialogs();
        try {
            List<SubmitBean> submits;
            // The +18 is the length of <IPPreAdmitResult>. Without the closing tag, lastIndexOf
            // returns -1, substring throws and the catch shows the toast.
            String xmlSrc = responseBody.substring(responseBody.indexOf("<IPPreAdmitResult>") + 18, responseBody.lastIndexOf("</IPPreAdmitResult>"));
            submits = XmlBeanParser.parseSubmitBeans(xmlSrc);

            // The submits list is changed here on OkHttp's callback thread, before any of the
            // UI-thread alerts below.
            activity.submits.clear();
            activity.submits.addAll(submits);

            if (submits.size() == 0) {
                activity.runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(false);//设置按钮是否可以按返回键取消,false则不可以取消
                    AlertDialog alertDialog = builder
                            .setTitle("系统提示：")//设置对话框的标题
                            .setMessage("所填内容有误") //设置对话框的内容
                            .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                            .create();
                    alertDialog.show();
                });
                // Returning here leaves submitBean holding whatever value it had before.
                return;
            }
            activity.submitBean = activity.submits.get(0);

            // A null ResultDesc throws here and ends in the catch toast. modifyPatientInfo is
            // called directly on this callback thread, not through runOnUiThread.
            if (activity.submitBean.getResultDesc().equals("0")) {
                activity.modifyPatientInfo();

            } else {
                activity.runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(false);//设置按钮是否可以按返回键取消,false则不可以取消
                    AlertDialog alertDialog = builder
                            .setTitle("系统提示：")//设置对话框的标题
                            .setMessage(activity.submitBean.getResultDesc()) //设置对话框的内容
                            .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                            .create();
                    alertDialog.show();
                });
            }

        } catch (Exception e) {
            LogUtils.logInfoMessage("xmlSrc " + e);
            ToastUtil.showToast("参数错误或不全");
        }
        LogUtils.logInfoMessage(responseBody);
    }
}
