/*
 * Handles the reply to a patient-list request for one hospital and type. A failure closes any open
 * dialogs and logs the error text. A success asks the activity's presenter either to reload the
 * whole list or to append rows, based on the activity's current tab and pager adapter size.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.LogUtils;

class LongConnSwitchCallBack implements ResponseCallBack {
    /**
     * Held so the reply can read the activity's tab and pager and reach its presenter when it
     * arrives.
     */
    final  PatientListNewActivity activity;
    final NewHospitalBean bean;
    final String type;

    LongConnSwitchCallBack(PatientListNewActivity activity, NewHospitalBean bean, String type){
        this.activity = activity;
        this.bean = bean;
        this.type = type;
    }

    @Override
    public void failCallBack(String errInfo) {
        DialogUtils.dismissDialogs();
        LogUtils.logInfoMessage("获取病人列表，切换长连接失败" + errInfo);
    }

    @Override
    public void successCallBack(Object result) {
        // Rows are appended only on tab 1 when the adapter already holds more than one row.
        // Otherwise the whole list is reloaded.
        if (activity.currentTab != 1 || activity.viewPager.getAdapter().getCount() <= 1) {
            activity.getPresenter().loadPatients(bean, type);
        } else {
            activity.getPresenter().appendPatients(bean, type);
        }
    }
}
