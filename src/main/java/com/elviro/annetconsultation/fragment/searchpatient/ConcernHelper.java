/*
 * Lets the doctor follow or unfollow a patient. toggleConcern reads the bean's concerned flag and
 * sends a follow request at once when it is "0"; otherwise it asks for confirmation in a dialog
 * before an unfollow. Both paths end in requestConcern, which calls the engine off the main
 * thread. Back on the main thread it updates the bean's flag, shows a toast and reports the
 * outcome to the listener given at construction.
 */
package com.elviro.annetconsultation.fragment.searchpatient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.engine.CdsEngine;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

public class ConcernHelper {
    /**
     * Told after each request, whether it succeeded or not. It may be null, in which case only the
     * bean and the toast are updated.
     */
    private final ConcernListener listener;

    public ConcernHelper(ConcernListener listener) {
        this.listener = listener;
    }

    /**
     * Only the confirm button goes on to requestConcern with false. Cancel just closes the dialog
     * and leaves the bean and the server untouched.
     */
    private void showCancelConcernDialog(ImageView concernImageView, PatientBean viewModel,
                                         Context hostActivity) {
        CustomDialog.CustomDialogBuilder customBuilder =
                new CustomDialog.CustomDialogBuilder(hostActivity);
        customBuilder.setLayoutRes(R.layout.view_base_dialog);
        customBuilder.setConfirmButton(
                AppUtils.getStringById(R.string.annet_ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    requestConcern(concernImageView, viewModel, false
                    );
                });
        customBuilder.setCancelButton(
                AppUtils.getStringById(R.string.annet_cancel),
                (dialog, which) -> dialog.dismiss()
        );
        customBuilder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        customBuilder.setContent(AppUtils.getStringById(R.string.confirm_cancel_follow));
        customBuilder.buildConfirmDialog().show();
    }

    /**
     * 关注患者
     */
    @SuppressLint("StaticFieldLeak")
    private void requestConcern(ImageView concernImageView, final PatientBean viewModel,
                                boolean isConcerned) {
        // The bean is passed in through executeProxy and read back as params[0]. A missing or
        // empty params array gives an empty result, which onPostExecute treats as failure.
        new WebServiceTask<Object>() {
            @Override
            protected String doInBackground(Object... params) {
                String concernResult = "";

                if (params != null && params.length >= 1) {
                    PatientBean viewModel = (PatientBean) params[0];
                    concernResult = CdsEngine.getInstance().updateBindedPatient(viewModel);
                }
                return concernResult;
            }

            @Override
            protected void onPostExecute(String result) {
                // Only the exact string "0" counts as success. The flag becomes "1" for a follow
                // and "0" for an unfollow only in that case, so a failed call leaves the bean as
                // it was.
                if ("0".equals(result)) {
                    viewModel.setConcerned(isConcerned ? "1" : "0");
                    ToastUtil.showToast(isConcerned
                            ? AppUtils.getStringById(R.string.concerned_patient_success)
                            : AppUtils.getStringById(R.string.cancel_patient_success));
                } else {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.option_fail));
                }
                // The listener gets the same bean and the same success test, so the list can copy
                // the new flag onto its own row.
                if (listener != null) listener.onConcernUpdated(viewModel, "0".equals(result));
            }
        }.executeProxy(viewModel);
    }

    /**
     * 医生是否有关注病人权限
     */
    private boolean canConcernPatient() {
        return true;
    }

    public interface ConcernListener {
        void onConcernUpdated(PatientBean viewModel, boolean isSuccess);
    }

    public void toggleConcern(ImageView concernImageView, PatientBean viewModel, Context activity) {
        // A missing or empty flag returns here with no request and no message. "0" means not
        // followed; any other non-empty value is treated as followed and leads to the unfollow
        // dialog.
        String concerned = viewModel.getConcerned();
        if (AppUtils.isEmpty(concerned)) {
            return;
        }
        // A treat type of "2" or a granted follow permission lets the toggle go ahead; otherwise
        // only a toast is shown.
        if ("2".equals(viewModel.getTreatType()) || canConcernPatient()) {
            if ("0".equals(concerned)) {
                LogUtils.logInfoMessage("点击关注病人");
                requestConcern(concernImageView, viewModel, true);
            } else {
                LogUtils.logInfoMessage("点击取消关注病人");
                showCancelConcernDialog(concernImageView, viewModel, activity);
            }
        } else {
            ToastUtil.showToast("只能关注住院病人");
        }
    }
}
