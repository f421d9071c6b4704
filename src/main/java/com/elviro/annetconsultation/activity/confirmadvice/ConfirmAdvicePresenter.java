/*
 * Carries the order screen's work to CdsRemoteApi: opening the add-order screen, stopping one
 * order, saving all orders as JSON and loading existing ones. Each remote call identifies the
 * patient by the focus patient's treat type and a key made of the hospital's org code, a comma and
 * the patient's serial number. Save and load results go back through ConfirmAdviceView and are
 * dropped when no view is attached; stop results are shown only as toasts. Each call that needs
 * the focus patient logs and returns without contacting the server when it is missing.
 */
package com.elviro.annetconsultation.activity.confirmadvice;

import android.content.Intent;

import com.elviro.annetconsultation.activity.advice.AdviceActivity;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfirmAdvicePresenter extends BasePresenter<ConfirmAdviceView> {

    //打开新增医嘱界面
    public void openAddAdvice(NewHospitalBean hospitalBean) {

        if (hospitalBean == null) {
            LogUtils.logClassMessage(ConfirmAdvicePresenter.class, "hospitalBean == null");
            return;
        }

        if (view != null) {
            // The view's context is cast to ConfirmAdviceActivity, so this presenter must be
            // attached to that activity.
            ConfirmAdviceActivity activity = (ConfirmAdviceActivity) view.getContext();
            Intent intent = new Intent(activity, AdviceActivity.class);
            intent.putExtra("hospitalBean", hospitalBean);
            activity.startActivity(intent);
        }
    }

    //停止医嘱
    public void stopTempAdvice(NewHospitalBean hospitalBean, AdviceModelBean adviceModelBean) {
        // The caller must pass a non-null hospitalBean.
        final PatientBean focusPatientBean = hospitalBean.getFocusPatient();

        if (focusPatientBean == null) {
            LogUtils.logClassMessage(ConfirmAdvicePresenter.class, "focusPatient == null");
            return;
        }

        if (adviceModelBean == null) {
            LogUtils.logClassMessage(ConfirmAdvicePresenter.class, "adviceModelBean == null");
            return;
        }

        // For example, org code A01 and serial 123 give the patient key A01,123.
        new CdsRemoteApi().stopOrders(focusPatientBean.getTreatType(), hospitalBean.getOrgCode() + "," + focusPatientBean.getPatientSno(), adviceModelBean.getOrderId(), new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                // The outcome of a stop is only shown as a toast; the activity has already removed
                // the row either way.
                ToastUtil.showToast("停止医嘱失败 ---- failCallBack：" + message);
            }

            @Override
            public void successCallBack(Object result) {
                ToastUtil.showToast("停止医嘱成功！！！");
            }
        });
    }

    public void saveAdvices(List<AdviceModelBean> tempAdices, List<AdviceModelBean> longAdvices, NewHospitalBean hospitalBean) {
        // Temporary orders come first, then long ones. Two temporary and one long order send three
        // entries, while none at all sends nothing.
        List<AdviceModelBean> mData = new ArrayList<>();
        if (tempAdices != null) {
            mData.addAll(tempAdices);
        }
        if (longAdvices != null) {
            mData.addAll(longAdvices);
        }

        if (mData.size() < 1 || hospitalBean == null) {
            LogUtils.logClassMessage(ConfirmAdvicePresenter.class, "mData == null || mData.size() < 1 || hospitalBean == null");
            return;
        }

        final PatientBean focusPatientBean = hospitalBean.getFocusPatient();

        if (focusPatientBean == null) {
            LogUtils.logClassMessage(ConfirmAdvicePresenter.class, "focusPatient == null");
            return;
        }

        CdsRemoteApi remoteApi = new CdsRemoteApi();
        ResponseCallBack responseCallBack = new ResponseCallBack() {

            @Override
            public void successCallBack(Object result) {
                // Checked when the reply arrives, since the view is only used while it is still
                // set.
                if (ConfirmAdvicePresenter.this.view != null) {
                    ContextProvider viewCtx = ConfirmAdvicePresenter.this.view;
                    ConfirmAdviceView confirmAdviceView = (ConfirmAdviceView) viewCtx;
                    confirmAdviceView.onSaveSuccess();
                }
            }

            @Override
            public void failCallBack(String message) {
                if (ConfirmAdvicePresenter.this.view != null) {
                    ContextProvider viewCtx = ConfirmAdvicePresenter.this.view;
                    ConfirmAdviceView confirmAdviceView = (ConfirmAdviceView) viewCtx;
                    confirmAdviceView.onSaveFailed(message);
                }
            }
        };
        remoteApi.saveOrders(focusPatientBean.getTreatType(), hospitalBean.getOrgCode() + "," + focusPatientBean.getPatientSno(), JsonBeanUtils.toJsonWithNulls(mData), responseCallBack);
    }

    public void loadOrders(NewHospitalBean hospitalBean) {
        if (hospitalBean == null) {
            LogUtils.logClassMessage(ConfirmAdvicePresenter.class, "hospitalBean == null");
            return;
        }

        final PatientBean focusPatientBean = hospitalBean.getFocusPatient();
        if (focusPatientBean == null) {
            LogUtils.logClassMessage(ConfirmAdvicePresenter.class, "focusPatient == null");
            return;
        }

        CdsRemoteApi remoteApi = new CdsRemoteApi();
        ResponseCallBack responseCallBack = new ResponseCallBack() {

            @Override
            public void successCallBack(Object result) {
                // Only a List result reaches the view. Its elements are cast to AdviceModelBean
                // without a check, so the API must deliver that type.
                if (result instanceof List && ConfirmAdvicePresenter.this.view != null) {
                    List<AdviceModelBean> adviceValues = (List<AdviceModelBean>) result;
                    ConfirmAdvicePresenter.this.view.showAdvices(adviceValues);
                }
            }

            @Override
            public void failCallBack(String message) {
                // A failed load is only logged, so the screen keeps whatever it showed before.
                LogUtils.logClassMessage(ConfirmAdvicePresenter.class, "getOrders ---- failCallBack：" + message);
            }
        };
        remoteApi.getOrders(focusPatientBean.getTreatType(), hospitalBean.getOrgCode() + "," + focusPatientBean.getPatientSno(), responseCallBack);
    }
}
