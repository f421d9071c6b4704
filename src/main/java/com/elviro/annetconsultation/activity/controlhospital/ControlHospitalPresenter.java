/*
 * Fetches the accounts linked to the session user through HospitalEngine and forwards the outcome
 * to the bound view. A null or empty list is reported as a failure, so onAccountsLoaded is only
 * ever called with at least one entry.
 */
package com.elviro.annetconsultation.activity.controlhospital;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.List;

public class ControlHospitalPresenter extends BasePresenter<ControlHospitalView> {

    /**
     * 获取当前帐号已绑定的所有帐号，请求时使用当前会话中的用户id
     */
    public void loadHospitals(String userId) {
        // Each callback checks that the view is still attached, because the presenter may have
        // been detached by the time the engine responds.
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                LogUtils.logClassMessage(ControlHospitalPresenter.class, msg);
                if (view != null) {
                    view.onGetAllDataAccountFail("", msg);
                }
            }

            @Override
            public void successCallBack(Object t) {
                // The cast assumes the engine delivers a List of NewHospitalBean; any other
                // non-null type throws ClassCastException here.
                @SuppressWarnings("unchecked")
                List<NewHospitalBean> list = (List<NewHospitalBean>) t;
                if (list == null || list.size() < 1) {
                    if (view != null) {
                        view.onGetAllDataAccountFail("", "list == null || list.size() < 1");
                    }
                } else {
                    if (view != null) {
                        view.onAccountsLoaded(list);
                    }
                }
            }
        };
        // The request takes the user id from SessionCache.
        HospitalEngine.getInstance().getAllDataAccount(SessionCache.getUserId(), callBack);
    }
}
