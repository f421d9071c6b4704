/*
 * Fetches the consultation centers of one organization and regroups them by organization code for
 * the expandable list. loadExpertLabels posts to the server, dismisses the waiting dialog on
 * either outcome, and reports the center list or an error to the view. groupByOrg, which the
 * activity calls from showCenters, builds one OrgCenterBean per distinct code.
 */
package com.elviro.annetconsultation.activity.consultationcenterlist;

import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.OrgCenterBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConsultationCenterListPresenter extends BasePresenter<ConsultationCenterListView> {

    /**
     * 获取专家标签分组
     *
     * @param orgCode 机构Code
     */
    public void loadExpertLabels(String orgCode) {
        // An empty orgCode returns before any request is made, so neither view callback fires.
        if (AppUtils.isEmpty(orgCode)) {
            LogUtils.logClassMessage(ConsultationCenterListPresenter.class, "getExpertPackage ---- StringUtil.StringisEmpty(orgCode)");
            return;
        }
        String URL = "https://app.consultation.example/v3/org/getExpertLabel/" + orgCode;
        VolleyRequestManager.getInstance().post(URL,
                response -> {
                    DialogUtils.dismissDialogs();
                    Type type = new ConsultationCenterListTypeToken(this).getType();
                    ResponseMessage<List<ConsultationCenterBean>> responseMessage = JsonBeanUtils
                            .parseResponseMessage(response, type);
                    String code = responseMessage.getCode();
                    String message = responseMessage.getMessage();
                    // Success needs code "OK" and message "success". The data list may be null and
                    // is passed on unchanged, because showCenters handles null.
                    if (code.equals("OK") && "success".equals(message)) {
                        List<ConsultationCenterBean> consultationCenterBeans = responseMessage.getData();
                        if (view != null) {
                            view.showCenters(consultationCenterBeans);
                        }
                    } else {
                        if (view != null) {
                            view.showError(responseMessage.getMessage());
                        }
                    }
                }, error -> {
                    // The dialog is dismissed on the error path too, so a failed request does not
                    // leave it on screen.
                    DialogUtils.dismissDialogs();
                    LogUtils.parseVolleyError(ConsultationCenterListPresenter.class, error);
                    if (view != null) {
                        view.showError(error.getMessage());
                    }
                }
        );
    }

    /**
     * 分组数据.
     *
     * @param consultationCenterBeans 会诊中心数据
     * @return 分组好的数据
     */
    public List<OrgCenterBean> groupByOrg(List<ConsultationCenterBean> consultationCenterBeans) {

        List<OrgCenterBean> centerBeans = new ArrayList<>();

        List<String> codeList = new ArrayList<>();

        // The first pass collects the distinct org codes in first-seen order.
        for (ConsultationCenterBean consultationCenterBean : consultationCenterBeans) {
            String orgCode = consultationCenterBean.getOrgCode();
            if (codeList.contains(orgCode)) {
                continue;
            }
            codeList.add(orgCode);
        }
        for (String code : codeList) {
            OrgCenterBean orgCenterBean = new OrgCenterBean();
            orgCenterBean.setOrgCode(code);
            centerBeans.add(orgCenterBean);
        }
        // The second pass scans every center for every org, so the work is orgs times centers.
        // Each matching center is appended to its org, and the org's logo, names and control flags
        // are overwritten on each match, so the last matching center wins. Example: centers
        // A(org1), B(org2), C(org1) give [org1: A, C with C's header fields] and [org2: B].
        for (OrgCenterBean orgCenterBean : centerBeans) {
            for (ConsultationCenterBean bean : consultationCenterBeans) {
                if (orgCenterBean.getOrgCode().equals(bean.getOrgCode())) {
                    orgCenterBean.setLogoUrl(bean.getLogoUrl());
                    orgCenterBean.setOrgName(bean.getOrgName());
                    orgCenterBean.setConsultationName(bean.getConsultationName());
                    orgCenterBean.setAfterControl(bean.getAfterControl());
                    orgCenterBean.setPreControl(bean.getPreControl());
                    orgCenterBean.setReferralPreControl(bean.getReferralPreControl());
                    orgCenterBean.getCenterList().add(bean);
                }
            }
        }
        return centerBeans;
    }
}
