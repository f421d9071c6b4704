/*
 * Reacts to the hospital connection switch that HomeDepartmentDialogFragment.loadDepartments
 * starts. Only a String success result moves on to request the department list, and it passes
 * itself to DepartmentListCallback so that step can reach the same fragment and hospital.
 */
package com.elviro.annetconsultation.fragment.home;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;

class DepartmentSwitchCallback implements ResponseCallBack {
    final HomeDepartmentDialogFragment fragment;
    final NewHospitalBean hospital;

    DepartmentSwitchCallback(HomeDepartmentDialogFragment fragment, NewHospitalBean hospital) {
        this.fragment = fragment;
        this.hospital = hospital;
    }

    @Override
    public void failCallBack(String errInfo) {
        LogUtils.logInfoMessage("长连接切换失败，请重新选择科室：" + errInfo);
        ToastUtil.showToast("长连接切换失败，请重新选择科室");
        // Failure logs, shows a toast, stops the spinner and closes the shared progress dialog.
        fragment.refreshLayout.setRefreshing(false);
        DialogUtils.dismissDialogs();
    }

    @Override
    public void successCallBack(Object obj) {
        // The spinner stops here even on success, because the list request that follows does not
        // restart it; DepartmentListCallback stops it again only on failure.
        fragment.refreshLayout.setRefreshing(false);
        if (obj instanceof String) {
            LogUtils.logInfoMessage("切换科室长连接：" + obj);

            //加载数据
            CdsRemoteApi api = new CdsRemoteApi();
            DepartmentListCallback callback = new DepartmentListCallback(this);
            api.getDepartmentInfo(true, hospital, callback);
        }
    }
}
