/*
 * Handles the reply to the department-list request that DepartmentLoadCallBack sends once a
 * hospital connection succeeds. Results go straight into the presenter's shared departments list
 * and its adapter. On failure it empties the list, closes an open department popup and shows the
 * presenter's connection-error dialog for the same hospital. On success it replaces the list,
 * marks the current department and rewrites the hospital title.
 */
package com.elviro.annetconsultation.activity.patientlist;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.List;

class DepartmentListCallBack implements ResponseCallBack {
    final DepartmentLoadCallBack parent;

    DepartmentListCallBack(DepartmentLoadCallBack parent) {
        this.parent = parent;
    }

    @Override
    public void failCallBack(String errInfo) {
        DialogUtils.dismissDialogs();
        LogUtils.logInfoMessage("获取科室列表 errInfo：" + errInfo);
        // The list is cleared before the adapter is told to redraw, so departments from an earlier
        // hospital do not stay visible after a failure.
        parent.presenter.departments.clear();
        parent.presenter.departmentAdapter.notifyDataSetChanged();
        if (parent.presenter.departmentPopup != null && parent.presenter.departmentPopup.isShowing()) {
            parent.presenter.departmentPopup.dismiss();
        }
        parent.presenter.showConnectionError(parent.hospital, errInfo);
    }

    @Override
    public void successCallBack(Object result) {
        // A reply that is not a List leaves the previous departments untouched; only a log line is
        // written.
        if (result instanceof List) {
            @SuppressWarnings("unchecked")
            List<PatientDepartmentBean> list = (List<PatientDepartmentBean>) result;
            parent.presenter.departments.clear();
            if (list.size() > 0) {
                parent.presenter.departments.addAll(list);
                parent.presenter.markCurrentDepartment();
                parent.presenter.updateHospitalTitle(parent.hospital, list);
            } else {
                LogUtils.logInfoMessage("加载科室列表，返回数据为空");
            }
            // setItems runs even for an empty reply, so the adapter receives the list that was
            // just cleared.
            parent.presenter.departmentAdapter.setItems(parent.presenter.departments);
        } else {
            LogUtils.logInfoMessage("加载科室列表返回类型错误");
        }
        DialogUtils.dismissDialogs();
    }
}
