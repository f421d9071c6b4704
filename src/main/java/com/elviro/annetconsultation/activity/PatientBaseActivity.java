/*
 * Gives patient screens a shared way to follow or unfollow a patient. A screen creates a
 * PatientFollowHelper and calls toggleFollow: a patient whose state is "0" is followed at once,
 * while any other non-empty state first opens a confirm dialog whose OK button starts the
 * unfollow. Both paths end in updateFollowState, which sends the patient to CdsEngine on a
 * background task. On a "0" reply it updates the patient's concerned flag and broadcasts
 * refreshAction so list screens can reload.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.engine.CdsEngine;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

public class PatientBaseActivity extends BaseActivity {

    /*关注状态变更后发出的刷新广播Action*/
    protected String refreshAction = "INIT_PATIENT_LIST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*****************关注患者相关操作begin**************************************************************************************/
    public class PatientFollowHelper {

        private void showCancelFollowDialog(final PatientBean patient, Context context) {
            final CustomDialog.CustomDialogBuilder cBuilder = new CustomDialog.CustomDialogBuilder(context);
            cBuilder.setLayoutRes(R.layout.view_base_dialog).setConfirmButton(AppUtils.getStringById(R.string.annet_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog closes first and the request then starts with isFollow false; the
                    // toast and flag change wait for the server reply.
                    updateFollowState(patient, false);
                }
            }).setCancelButton(AppUtils.getStringById(R.string.annet_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setTitle(AppUtils.getStringById(R.string.annet_prompt)).setContent(AppUtils.getStringById(R.string.confirm_cancel_follow));

            cBuilder.buildConfirmDialog().show();
        }

        @SuppressLint("StaticFieldLeak")
        private void updateFollowState(final PatientBean patient, final boolean isFollow) {
            new WebServiceTask<Object>() {

                @Override
                protected String doInBackground(Object... args) {
                    // With no argument the task yields an empty string, which onPostExecute treats
                    // as a failure because only "0" counts as success.
                    if (null == args || args.length < 1)
                        return "";
                    PatientBean p = (PatientBean) args[0];
                    // Only the patient bean goes to the server; isFollow is read only in
                    // onPostExecute.
                    return CdsEngine.getInstance().updateBindedPatient(p);
                }

                @Override
                protected void onPostExecute(String result) {
                    if ("0".equals(result)) {
                        ToastUtil.showToast(AppUtils.getStringById(isFollow ? R.string.concerned_patient_success : R.string.cancel_patient_success));

                        if (null != patient) {
                            // Changes the caller's bean in place, so the screen holding it shows
                            // the new state without reloading.
                            patient.setConcerned(isFollow ? "1" : "0");//保证状态的实时更新
                        }
                        sendBroadcast(new Intent(refreshAction));//发起刷新检索界面
                    } else {//失败原因
                        // The raw code and its mapped message go to the log only; the user sees
                        // the generic failure toast.
                        LogUtils.logError(result + " , " + AppUtils.getMessageByCodeText(result));
                        ToastUtil.showToast(AppUtils.getStringById(R.string.option_fail));
                    }
                }
            }.executeProxy(patient);
        }


        public void toggleFollow(PatientBean patient, Context context) {
            String concerned = patient.getConcerned();
            // A null or empty state means the follow state is unknown, so the tap is ignored.
            if (AppUtils.isEmpty(concerned)) {
                return;
            }

            if ("0".equals(concerned)) {
                LogUtils.logInfoMessage("点击关注病人");
                updateFollowState(patient, true);
            } else {
                LogUtils.logInfoMessage("点击取消关注病人");
                showCancelFollowDialog(patient, context);
            }
        }
    }
    /*****************关注患者相关操作end**************************************************************************************/
}
