/*
 * Fetches departments, hospitals and patient lists through remote APIs and passes the results to
 * the attached PatientListNewView. Each public method returns at once when no view is attached.
 * Each callback checks the view again, because it may have been detached while the request was
 * running. Results arrive as Object: a List is cast and forwarded, and anything else is reported
 * as an error. The two patient loaders share one tag mapping. loadPatients replaces the shown list
 * and reports failures through showError, while appendPatients adds rows and reports failures
 * through showLoadError.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.List;

public class PatientListNewPresenter extends BasePresenter<PatientListNewView> {
    public void loadDepartments(final NewHospitalBean hospitalBean, boolean useCache) {
        if (view == null) return;
        // useCache is passed straight to the API, and hospitalBean is handed back to the view in
        // both outcomes so it knows which hospital the departments belong to.
        new CdsRemoteApi().getDepartmentInfo(useCache, hospitalBean, new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                if (view != null) view.showDepartmentError(message, hospitalBean);
            }

            @Override
            public void successCallBack(Object result) {
                if (view == null) return;

                if (result instanceof List) {
                    // The cast is unchecked: element types are not verified here, so a list
                    // holding other objects fails only when an element is used.
                    List<PatientDepartmentBean> list = (List<PatientDepartmentBean>) result;
                    view.showDepartments(list, hospitalBean);
                } else {
                    view.showDepartmentError("加载科室列表返回类型错误", hospitalBean);
                }

            }
        });
    }

    public void loadHospitals() {
        if (view == null) return;
        // Hospitals are requested for the current session user; on failure the server message is
        // only logged and the view gets a fixed text.
        HospitalEngine.getInstance().getAllDataAccount(SessionCache.getUserId(), new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                LogUtils.logInfoMessage("获取医院列表 errInfo：" + message);
                if (view != null) view.showHospitalError("数据错误");
            }

            @Override
            public void successCallBack(Object result) {
                if (view == null) return;

                if (result instanceof List) {
                    List<NewHospitalBean> list = (List<NewHospitalBean>) result;
                    view.showHospitals(list);
                } else {
                    view.showHospitalError("数据错误");
                }
            }
        });
    }

    public void appendPatients(NewHospitalBean hospitalBean, String dataTag) {
        if (view == null) return;
        CdsRemoteApi api = new CdsRemoteApi();
        // The request tag is derived from dataTag: "GZBR" gives "2", "GZBR1" gives "4", and any
        // other value gives "1". Because equals is called on the literal, a null dataTag does not
        // throw and falls through to "1".
        String data_tag = "1";
        if ("GZBR".equals(dataTag)) {
            data_tag = "2";
        } else if ("GZBR1".equals(dataTag)) {
            data_tag = "4";
        }
        // Both the raw dataTag and the mapped tag are sent, and hospitalBean must be non-null
        // because its org code is read before the call.
        api.getPatientList(hospitalBean.getOrgCode(), dataTag, hospitalBean, false, data_tag, new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                // Append failures call the argument-less showLoadError, so the server message is
                // not shown, unlike in loadPatients.
                if (view != null) view.showLoadError();
            }

            @Override
            public void successCallBack(Object result) {
                if (view == null) return;
                if (result instanceof List) {
                    List<PatientBean> list = (List<PatientBean>) result;
                    view.appendPatients(list);
                } else {
                    view.showError("数据错误");
                }

            }
        });
    }

    /**
     * Sends the same request as appendPatients, but the result replaces the list through
     * showPatients, and failures pass the server message to showError.
     */
    public void loadPatients(NewHospitalBean hospitalBean, String dataTag) {
        if (view == null) return;

        CdsRemoteApi api = new CdsRemoteApi();
        String data_tag = "1";
        if ("GZBR".equals(dataTag)) {
            data_tag = "2";
        } else if ("GZBR1".equals(dataTag)) {
            data_tag = "4";
        }
        api.getPatientList(hospitalBean.getOrgCode(), dataTag, hospitalBean, false, data_tag, new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                if (view != null) view.showError(message);
            }

            @Override
            public void successCallBack(Object result) {
                if (view == null) return;
                if (result instanceof List) {
                    List<PatientBean> list = (List<PatientBean>) result;
                    view.showPatients(list);
                } else {
                    view.showError("数据错误");
                }
            }
        });
    }


}
