/*
 * Loads the bound hospital list for the session user id through HospitalEngine and passes the
 * outcome to the attached view. A non-empty list goes to showHospitals, while a null or empty list
 * and an engine failure both go to showError. Loading starts as soon as attach is called.
 */
package com.elviro.annetconsultation.activity.hospitallist;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.util.List;

public class HospitalListPresenter extends BasePresenter<HospitalListView> {

    private HospitalListActivity activity;

    private void loadHospitals() {
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void successCallBack(Object o) {
                // The callback hands back a plain Object, so it is cast unchecked to the expected
                // list type.
                List<NewHospitalBean> hospitals = (List<NewHospitalBean>) o;
                // An empty list counts as a failure, so showHospitals never receives an empty list
                // from this presenter; each view call is guarded because view may be null.
                if (hospitals==null || hospitals.size()<1){
                    if (view != null) view.showError("数据获取失败");
                    return;
                }
                if (view!=null) view.showHospitals(hospitals);
            }

            @Override
            public void failCallBack(String s) {
                if (view!=null) view.showError(s);
            }
        };

        HospitalEngine.getInstance().getAllDataAccount(SessionCache.getUserId(), callBack);
    }

    public void attach(HospitalListActivity activity) {
        this.activity = activity;
        activity.getIntent();
        loadHospitals();
    }
}
