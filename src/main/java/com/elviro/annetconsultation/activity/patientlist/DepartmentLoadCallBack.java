/*
 * Receives the result of connecting to a hospital. When that result is a String socket host, it
 * asks CdsRemoteApi for the hospital's department list and passes itself to
 * DepartmentListCallBack, which reaches the presenter and the hospital through it.
 */
package com.elviro.annetconsultation.activity.patientlist;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;

class DepartmentLoadCallBack implements ResponseCallBack {
    final PatientListPresenter presenter;
    final NewHospitalBean hospital;

    DepartmentLoadCallBack(PatientListPresenter presenter, NewHospitalBean hospital) {
        this.presenter = presenter;
        this.hospital = hospital;
    }

    @Override
    public void failCallBack(String errInfo) {
        LogUtils.logInfoMessage("长连接切换失败，请重新选择科室：" + errInfo);
        ToastUtil.showToast("长连接切换失败，请重新选择科室");
        // A failed connection only logs, shows a toast and closes the dialog; the department list
        // keeps its current contents.
        DialogUtils.dismissDialogs();
    }

    @Override
    public void successCallBack(Object result) {
        if (result instanceof String) {
            String socketHost = (String) result;
            LogUtils.logInfoMessage("切换科室长连接：" + socketHost);
            new CdsRemoteApi().getDepartmentInfo(true, hospital, new DepartmentListCallBack(this));
        }
    }
}
