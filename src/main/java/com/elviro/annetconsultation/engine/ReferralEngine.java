/*
 * Client for the referral endpoints: create, modify, delete, upload attachments, fetch one
 * referral and fetch paged lists. Consultations and attachments are sent as JSON bodies built with
 * Gson, and deletions as a parameter map. Replies are checked by isSuccess, which needs code "OK"
 * and message "success". reply turns that check into a bare success or the server message, while
 * create, detail and list calls also read the data field. Network errors are logged and their
 * message passed to failCallBack.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 转诊业务服务
 */
public class ReferralEngine {

    /**
     * The single instance is built eagerly when the class loads.
     */
    private static final ReferralEngine instance = new ReferralEngine();

    private ReferralEngine() {
    }

    public static ReferralEngine getInstance() {
        return instance;
    }

    /**
     * 创建转诊，成功时回调转诊id
     */
    public void createReferral(Consultation consultation, final ResponseCallBack callback) {
        // Sends the same request as createTransConsultation; both names share one implementation.
        createTransConsultation(consultation, callback);
    }

    /**
     * 创建转诊，成功时回调转诊id（data.transConsultationId）
     */
    public void createTransConsultation(Consultation consultation, final ResponseCallBack callback) {
        // The whole Consultation is serialized with a new Gson instance and sent as the JSON
        // request body.
        VolleyRequestManager.getInstance().postJsonBody("https://app.consult.example/v3/referral/createReferral",
                jsonObject -> {
                    // Passing the server check is not enough. The reply must also carry a
                    // non-empty data.transConsultationId; otherwise the caller gets a fixed
                    // failure text instead of success.
                    if (isSuccess(jsonObject, new ReferralEngineObjectResponseTypeA(this).getType())) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optJSONObject returns null when data is missing or is not an object, and
                        // that case is handled like an empty id.
                        String id = data == null ? "" : data.optString("transConsultationId");
                        if (AppUtils.isEmpty(id)) {
                            callback.failCallBack("转诊创建失败");
                        } else {
                            callback.successCallBack(id);
                        }
                    } else {
                        callback.failCallBack(jsonObject.optString("message"));
                    }
                },
                error -> {
                    LogUtils.parseVolleyError(ReferralEngine.class, error);
                    callback.failCallBack(error.getMessage());
                },
                new Gson().toJson(consultation));
    }

    /**
     * 提交（修改）转诊申请
     */
    public void modifyReferral(Consultation consultation, final ResponseCallBack callback) {
        // reply reports success with an empty string, so callers of modify, delete and
        // addAttachments get no data back.
        VolleyRequestManager.getInstance().postJsonBody("https://app.consult.example/v3/referral/modifyReferral",
                jsonObject -> reply(jsonObject, new ReferralEngineObjectResponseTypeC(this).getType(), callback),
                error -> {
                    LogUtils.parseVolleyError(ReferralEngine.class, error);
                    callback.failCallBack(error.getMessage());
                },
                new Gson().toJson(consultation));
    }

    public void deleteReferral(String transConsultationId, final ResponseCallBack callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("transConsultationId", transConsultationId);
        VolleyRequestManager.getInstance().postObject("https://app.consult.example/v3/referral/deleteReferral",
                jsonObject -> reply(jsonObject, new ReferralEngineObjectResponseTypeE(this).getType(), callback),
                error -> {
                    LogUtils.parseVolleyError(ReferralEngine.class, error);
                    callback.failCallBack(error.getMessage());
                },
                map);
    }

    /**
     * 上传转诊附件
     */
    public void addAttachments(ArrayList<Attachment> attachments, final ResponseCallBack callback) {
        VolleyRequestManager.getInstance().postJsonBody("https://app.consult.example/v3/referral/addAttachments",
                jsonObject -> reply(jsonObject, new ReferralEngineObjectResponseTypeG(this).getType(), callback),
                error -> {
                    LogUtils.parseVolleyError(ReferralEngine.class, error);
                    callback.failCallBack(error.getMessage());
                },
                new Gson().toJson(attachments));
    }

    /**
     * 获取转诊详情，成功时回调Consultation
     */
    public void getReferralInfo(String transConsultationId, final ResponseCallBack callback) {
        String url = "https://app.consult.example/v3/referral/getReferralInfo/" + transConsultationId;
        VolleyRequestManager.getInstance().post(url, jsonObject -> {
                    if (isSuccess(jsonObject, new ReferralEngineObjectResponseTypeF(this).getType())) {
                        // The data field is read as text and parsed by Gson into a Consultation.
                        // The same text and the bean are then passed to
                        // JsonBeanUtils.fillConsultationBasic before the callback runs.
                        String jsonStr = jsonObject.optString("data");
                        Consultation con = new Gson().fromJson(jsonStr, new ReferralEngineConsultationType(this).getType());
                        JsonBeanUtils.fillConsultationBasic(jsonStr, con);
                        callback.successCallBack(con);
                    } else {
                        callback.failCallBack(jsonObject.optString("message"));
                    }
                },
                error -> {
                    LogUtils.parseVolleyError(ReferralEngine.class, error);
                    callback.failCallBack(error.getMessage());
                });
    }

    /**
     * type 0 时 state 为 0 查询发起的转诊，为 1 查询收到的转诊；type 1 查询所选医院中该患者的转诊；成功时回调List&lt;Consultation&gt;
     */
    public void getReferral(int type, String userId, int pageNo, int pageSize, int state, String patientId, final ResponseCallBack callback) {
        // This default URL serves only type 0. State 0 selects referrals the user created, and any
        // other state selects referrals the user received.
        String url = "https://app.consult.example/v3/referral/getReferral/" + userId + "/" + (state == 0 ? "create" : "received")
                + "/" + pageNo + "/" + pageSize;
        // Type 1 rebuilds the URL from the selected hospital's org code in SelectedHospitalCache
        // and the patient id. Type 2 uses patientId as the path id, in the same URL shape as
        // getMedicalReferral. In both cases userId and state are ignored. For example, type 0,
        // userId "u", state 1, pageNo 2 and pageSize 10 give a path ending in u/received/2/10.
        if (type == 1) {
            url = "https://app.consult.example/v3/referral/getPatientReferral/" + SelectedHospitalCache.getOrgCode() + "/" + patientId + "/" + pageNo + "/" + pageSize;
        } else if (type == 2) {
            url = "https://app.consult.example/v3/referral/getMedicalReferral/" + patientId + "/" + pageNo + "/" + pageSize;
        }
        requestList(url, callback);
    }

    public void getMedicalReferral(String medicalId, int pageNo, int pageSize, final ResponseCallBack callback) {
        // Sends the same list request as getReferral with type 2, but takes the medical id
        // directly.
        requestList("https://app.consult.example/v3/referral/getMedicalReferral/" + medicalId + "/" + pageNo + "/" + pageSize, callback);
    }

    public void getPatientReferral(String patientSno, String orgCode, int pageNo, int pageSize, final ResponseCallBack callback) {
        // Unlike getReferral with type 1, the caller supplies the org code instead of it being
        // read from SelectedHospitalCache.
        requestList("https://app.consult.example/v3/referral/getPatientReferral/" + orgCode + "/" + patientSno + "/" + pageNo + "/" + pageSize, callback);
    }

    private void requestList(String url, final ResponseCallBack callback) {
        VolleyRequestManager.getInstance().post(url, jsonObject -> {
                    LogUtils.logClassMessage(ReferralEngine.class, jsonObject.toString());
                    // Here success is checked on the raw JSON fields, without parsing into a
                    // ResponseMessage first.
                    if ("success".equals(jsonObject.optString("message")) && "OK".equals(jsonObject.optString("code"))) {
                        List<Consultation> list = new Gson().fromJson(jsonObject.optString("data"),
                                new ReferralEngineConsultationListType(this).getType());
                        // A null parse result is replaced by an empty list, so the success branch
                        // always delivers a list.
                        callback.successCallBack(list == null ? new ArrayList<Consultation>() : list);
                    } else {
                        callback.failCallBack(jsonObject.optString("message"));
                    }
                },
                error -> {
                    LogUtils.parseVolleyError(ReferralEngine.class, error);
                    callback.failCallBack(error.getMessage());
                });
    }

    /**
     * Logs the raw reply and parses it with the endpoint's TypeToken. Only code "OK" together with
     * message "success" counts as success.
     */
    private boolean isSuccess(JSONObject jsonObject, Type type) {
        LogUtils.logClassMessage(ReferralEngine.class, jsonObject.toString());
        ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, type);
        return "OK".equals(responseMessage.getCode()) && "success".equals(responseMessage.getMessage());
    }

    private void reply(JSONObject jsonObject, Type type, ResponseCallBack callback) {
        if (isSuccess(jsonObject, type)) {
            callback.successCallBack("");
        } else {
            callback.failCallBack(jsonObject.optString("message"));
        }
    }
}
