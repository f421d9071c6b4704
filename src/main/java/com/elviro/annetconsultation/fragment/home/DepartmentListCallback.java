/*
 * Handles the reply to the department-list request that DepartmentSwitchCallback starts, and
 * writes the result into the owning dialog fragment. On success it replaces the fragment's shared
 * departments list and recomputes the header title. On failure it empties the list and picks a
 * reaction from the error text. Both paths call notifyDataSetChanged so the adapter shows the list
 * as it now stands.
 */
package com.elviro.annetconsultation.fragment.home;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Description: 获取科室列表回调
 */
class DepartmentListCallback implements ResponseCallBack {
    /**
     * Gives access to both the fragment whose views and list get updated and the hospital that the
     * title is built from.
     */
    final DepartmentSwitchCallback switchCallback;

    DepartmentListCallback(DepartmentSwitchCallback switchCallback) {
        this.switchCallback = switchCallback;
    }

    @Override
    public void failCallBack(String errInfo) {
        switchCallback.fragment.refreshLayout.setRefreshing(false);
        LogUtils.logInfoMessage("获取科室列表 errInfo：" + errInfo);
        switchCallback.fragment.departments.clear();
        switchCallback.fragment.adapter.notifyDataSetChanged();
        // The reply text picks the outcome: the unbound-account message closes the dialog, the
        // bad-credentials message is shown as is, a no-records reply gets a friendlier text, and
        // anything else shows the timeout string.
        if ("当前账号已经被解绑".equals(errInfo)) {
            switchCallback.fragment.dismiss();
        } else if ("账号或密码错误，请重新关联".equals(errInfo)) {
            DialogUtils.showAlert(switchCallback.fragment.getContext(), "提示", errInfo);
        } else if (errInfo.contains("没有记录")) {
            DialogUtils.showAlert(switchCallback.fragment.getContext(), "提示", "当前科室暂时无病人");
        } else {//其他错误
            DialogUtils.showAlert(switchCallback.fragment.getContext(), "提示"
                    , AppUtils.getStringById(R.string.server_outtime_err));
        }
    }

    @Override
    public void successCallBack(Object responseInfo) {
        // A reply that is not a List is only logged, and the rows already shown stay in place.
        if (responseInfo instanceof List) {
            List<PatientDepartmentBean> departments
                    = (List<PatientDepartmentBean>) responseInfo;
            switchCallback.fragment.departments.clear();
            if (departments.size() > 0) {
                switchCallback.fragment.departments.addAll(departments);
                switchCallback.fragment.updateTitle(switchCallback.hospital, departments);
            } else {
                LogUtils.logInfoMessage("加载科室列表，返回数据为空");
            }
            switchCallback.fragment.adapter.notifyDataSetChanged();
        } else {
            LogUtils.logInfoMessage("加载科室列表返回类型错误");
        }
    }
}
