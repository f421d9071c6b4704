/*
 * Sends consultation requests to the backend through VolleyRequestManager and reports results to
 * caller-supplied callbacks: members are added or removed, and consultations are created, edited,
 * signed, accepted, deleted, listed, graded and priced. Each method builds a HashMap body or a
 * path URL, posts it, and parses the reply with JsonBeanUtils.parseResponseMessage using a
 * TypeToken subclass. A call counts as successful only when the code is "OK" and the message is
 * "success". One eagerly built instance is reached through getInstance; it keeps only the last
 * create and action callbacks as fields. Creation goes through createConsultationChecked, which
 * may first check the user's role before calling createConsultationFromHospital.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.DataAccountBaseInfoBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.ShortNumBean;
import com.elviro.annetconsultation.bean.image.ConUserGrade;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 会诊业务服务
 */
public class ConsultationService {

    /**
     * Holds the callback last passed to createConsultationFromHospital and is overwritten on each
     * call that gets past its null checks.
     */
    private ConsultationCreateCallback createCallback;
    /**
     * Holds the callback last passed to modifyConsultation, including null, because it is assigned
     * before that method's null checks.
     */
    private ConsultationActionCallback actionCallback;

    /**
     * Built when the class loads, so getInstance never returns null and every caller shares this
     * one object.
     */
    static ConsultationService instance = new ConsultationService();

    /**
     * Private so that other code must reach the service through getInstance.
     */
    private ConsultationService() {

    }

    /**
     * Static, so it can be called without the instance. It posts the consultation id and the
     * member list, and the server message is passed to the callback on both outcomes.
     */
    public static void addMembers(String conId, List<ConsultationMember> members, final ResponseCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("consultationId", conId);
        params.put("members", members);
        VolleyRequestManager.getInstance().postObject("https://app.medplatform.example/v3/consultation/addConsultationMember",
                jsonObject -> {
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new TypeToken<ResponseMessage<String>>() {}.getType());
                    // With code "OK" but a message other than "success", the reply still counts as
                    // a failure. getCode().equals throws if the reply has a null code.
                    if (!responseMessage.getCode().equals("OK") || !"success".equals(responseMessage.getMessage())) {
                        callBack.failCallBack(responseMessage.getMessage());
                    } else {
                        callBack.successCallBack(responseMessage.getMessage());
                    }
                },
                error -> {
                    // A network error calls failCallBack with the Volley error message before the
                    // error is logged.
                    callBack.failCallBack(error.getMessage());
                    LogUtils.parseVolleyError(ConsultationService.class, error);
                },
                params);
    }

    /**
     * Same flow as addMembers, but the ids go under "userIds" so that those members are removed
     * from the consultation.
     */
    public static void deleteMembers(String conId, List<String> mIds, final ResponseCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("consultationId", conId);
        params.put("userIds", mIds);
        VolleyRequestManager.getInstance().postObject("https://app.medplatform.example/v3/consultation/deleteConsultationMember", jsonObject -> {
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new TypeToken<ResponseMessage<String>>() {}.getType());
                    if (!responseMessage.getCode().equals("OK") || !"success".equals(responseMessage.getMessage())) {
                        callBack.failCallBack(responseMessage.getMessage());
                    } else {
                        callBack.successCallBack(responseMessage.getMessage());
                    }
                },
                error -> {
                    callBack.failCallBack(error.getMessage());
                    LogUtils.parseVolleyError(ConsultationService.class, error);
                },
                params);
    }

    public static ConsultationService getInstance() {
        return instance;
    }

    /**
     * Nothing is sent when callback or consultation is null. Otherwise every member role is
     * converted before the whole consultation is posted, and one of onSuccess or onFailure runs
     * for each request.
     */
    public void modifyConsultation(Consultation consultation, final ConsultationActionCallback callback) {
        actionCallback = callback;
        if (callback != null && consultation != null) {
            ArrayList<ConsultationMember> members = consultation.getMembers();
            // 将成员职称转换为编码
            if (members != null) {
                for (ConsultationMember member : members) {
                    // Overwrites role on the caller's own member objects, so after this returns
                    // the passed Consultation holds role codes instead of titles.
                    member.setRole(AppUtils.jobTitleToCode(member.getRole()));
                }
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("consultationId", consultation.getConsultationId());
            params.put("title", consultation.getTitle());
            params.put("consultationType", consultation.getConsultationType());
            params.put("appointmentTime", consultation.getAppointmentTime());
            params.put("purpose", consultation.getPurpose());
            params.put("diagnosis", consultation.getDiagnosis());
            params.put("memberCount", consultation.getMemberCount());
            params.put("sessionId", consultation.getSessionId());
            params.put("token", consultation.getToken());
            params.put("state", consultation.getState());
            params.put("members", members);
            params.put("consultationBelongs", consultation.getConsultationCenterBelongs());
            params.put("ignoreController", consultation.getIgnoreController());
            // The user id comes from SessionCache, not from the consultation, so it names the
            // signed-in user who makes the change.
            params.put("userId", SessionCache.getUserId());
            params.put("location", consultation.getLocation());
            params.put("consultationEntrance", consultation.getConsultationEntrance());
            VolleyRequestManager.getInstance().postObject("https://app.medplatform.example/v3/consultation/modifyConsultation", jsonObject -> {
                        LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                        ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new ModifyConsultationResponseType(ConsultationService.this).getType());
                        if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                            ToastUtil.showToast("会诊创建成功");
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    },
                    error -> {
                        // A network error is logged and then reported as onFailure, so the caller
                        // sees one outcome on every path.
                        LogUtils.parseVolleyError(ConsultationService.class, error);
                        callback.onFailure();
                    },
                    params);
        }
    }

    /**
     * Asks the server to save a short number for the consultation and passes the ShortNumBean from
     * the reply to successCallBack. Network errors are only logged, and no callback method runs
     * for them.
     */
    public void requestShortNumber(String conId, final ResponseCallBack callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("consultationId", conId);
        VolleyRequestManager.getInstance().postObject("https://app.medplatform.example/v3/consultation/saveShortNumber",
                jsonObject -> {
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new ShortNumberResponseType(ConsultationService.this).getType());
                    if (!responseMessage.getCode().equals("OK") || !"success".equals(responseMessage.getMessage())) {
                        callback.failCallBack(responseMessage.getMessage());
                    } else {
                        // The parsed data must really be a ShortNumBean. Any other type, including
                        // null data, turns an "OK"/"success" reply into a failure with a fixed
                        // message.
                        if ((responseMessage.getData() instanceof ShortNumBean)) {
                            callback.successCallBack((ShortNumBean) responseMessage.getData());
                        } else {
                            callback.failCallBack("responseMessage.getData() instanceof ShortNumBean 对象转换失败！");
                        }

                    }
                },
                error -> LogUtils.parseVolleyError(ConsultationService.class, error),
                params);
    }

    /**
     * 确认签到
     *
     * @param userId 用户ID
     * @param signTime 签到时间
     * @param consultation 会诊
     * @param callback 回调
     */
    public void signConsultation(String userId, String signTime, Consultation consultation, final ConsultationActionCallback callback) {
        // Returns without a request when callback or consultation is null. userId must be
        // non-null, because equals is called on it below.
        if (callback == null || consultation == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("consultationId", consultation.getConsultationId());
        // isCreated is "1" only when the signing user is the creator. For example, userId "u7"
        // with consultation.getUserId() "u7" sends "1", and any other id sends "0".
        if (userId.equals(consultation.getUserId())){
            //判断是否是会诊发起人(创建人)
            map.put("isCreated", "1");
        }else {
            map.put("isCreated", "0");
        }
        map.put("signTime", signTime);
        VolleyRequestManager.getInstance().postObject("https://app.medplatform.example/v3/consultation/signed", jsonObject -> {
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new SignResponseType(ConsultationService.this).getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                        // The code and message are only logged, because onFailure carries no
                        // detail to the caller.
                        LogUtils.logInfoMessage("签到失败 code"+responseMessage.getCode()+" message"+responseMessage.getMessage());
                    }
                },
                error -> {
                    // Errors here are logged with parseVolleyErrorBody, and then onFailure is
                    // called.
                    LogUtils.parseVolleyErrorBody(error);
                    callback.onFailure();
                },
                map);
    }

    /**
     * 接受拒绝会诊
     *
     * @param conId 会诊ID
     * @param userId 用户ID
     * @param isAccept 是否接受
     * @param refuseReason 拒绝原因
     * @param callback 回调
     */
    public void acceptConsultation(String conId, String userId, String isAccept, String refuseReason, final ResponseCallBack callback) {
        // A null callback means no request is sent. Both outcomes pass an empty string to the
        // callback, so callers cannot read the server message from it.
        if (callback == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // This endpoint takes the id under "conId", while the other calls here use
        // "consultationId".
        map.put("conId", conId);
        map.put("userId", userId);
        map.put("isAccept", isAccept);
        map.put("refuseReason", refuseReason);
        VolleyRequestManager.getInstance().postObject("https://app.medplatform.example/v3/consultation/isAccept", jsonObject -> {
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new AcceptResponseType(ConsultationService.this).getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        callback.successCallBack("");
                    } else {
                        callback.failCallBack("");
                        LogUtils.logInfoMessage("接受拒绝会诊失败 code"+responseMessage.getCode()+" message"+responseMessage.getMessage());
                    }
                },
                error -> {
                    LogUtils.parseVolleyErrorBody(error);
                    callback.failCallBack("");
                },
                map);
    }

    /**
     * Receives the Consultation built from a successful create reply, which has only its id and
     * diagnosis set.
     */
    public interface ConsultationCreateCallback {

        public void onCreated(Consultation newConsultation);

    }

    /**
     * Result hook with no payload, used by modifyConsultation and signConsultation.
     */
    public interface ConsultationActionCallback {

        public void onSuccess();

        public void onFailure();

    }

    /**
     * 指定医院先根据userid去远端查询该用户职称(是否为主治及以上级别)，
     * 如果为主治及以上级别，则能够创建会诊，否则不能创建
     */
    public void createConsultationChecked(final NewHospitalBean hospitalBean, final ConsultationCreateCallback callback) {
        // Only the hospital with this org code goes through the remote role check; every other org
        // creates directly. hospitalBean must be non-null here, because getOrgCode runs before
        // createConsultationFromHospital's own null check.
        if (!hospitalBean.getOrgCode().equals("12320583467170249F")){
            createConsultationFromHospital(hospitalBean,callback,null); //其他医院默认能够发起会诊。
            return;
        }

        // Looks up the signed-in user's base info remotely. The success payload is cast to String
        // and parsed into a list of DataAccountBaseInfoBean.
        CdsRemoteApi.getUserBaseInfo(SessionCache.getUserId(), new ResponseCallBack() {
            @Override
            public void successCallBack(Object response) {
                String responseStr=(String)response;
                if(AppUtils.isEmpty(responseStr)){
                    DialogUtils.dismissDialogs();
                    ToastUtil.showToast("获取会诊成员信息失败，请重试。");
                    return;
                }
                List<DataAccountBaseInfoBean> userInfoList= JsonBeanUtils.parseUserBaseInfos(responseStr);
                // A null or empty parse result ends the flow with the dialog closed and a toast
                // shown; the create callback is never called.
                if (userInfoList==null||userInfoList.size()==0){
                    DialogUtils.dismissDialogs();
                    ToastUtil.showToast("获取会诊成员信息失败，请重试。");
                    return; //未获取到用户信息，直接返回
                }
                // Only the first returned record decides whether the user may create.
                DataAccountBaseInfoBean mUserInfoBean =  userInfoList.get(0);
                //根据医务系统接口返回的字段值，判定是否有发起会诊权限。
                String officeCode = mUserInfoBean.getRole();
                // Only role values "1", "2" or "3" pass. For example, "4" or a null role falls to
                // the else branch, which closes the dialog and shows the toast.
                boolean hasRight = ("1".equals(officeCode)|| "2".equals(officeCode)||
                        "3".equals(officeCode));
                if (hasRight){
                    // The waiting dialog stays open here, because createConsultationFromHospital
                    // closes it when its own request finishes.
                    createConsultationFromHospital(hospitalBean,callback,null);
                }else {
                    DialogUtils.dismissDialogs();
                    ToastUtil.showToast("主治医师及或以上级别可发起会诊");
                }
            }

            @Override
            public void failCallBack(String failMsg) {
                // A failed lookup ends the same way as an empty reply: dialog closed, toast shown,
                // no creation.
                DialogUtils.dismissDialogs();
                ToastUtil.showToast("获取会诊成员信息失败，请重试。");
            }
        });

    }

    /**
     * Builds the create request from the hospital bean's user account and focus patient. On
     * success it hands a new Consultation to callback.onCreated. It returns without a request when
     * callback or hospitalBean is null.
     */
    public void createConsultationFromHospital(NewHospitalBean hospitalBean, final ConsultationCreateCallback callback,final Object obj) {
        if (callback == null || hospitalBean == null) {
            return;
        }
        LogUtils.logInfoMessage("创建会诊：" + hospitalBean.toString());
        createCallback = callback;
        HashMap<String, Object> map = new HashMap<>();
        // getUserDataAccount and getFocusPatient are each called many times below and must return
        // non-null objects.
        map.put("userId", hospitalBean.getUserDataAccount().getUserId());
        map.put("name", hospitalBean.getUserDataAccount().getName());
        map.put("orgCode", hospitalBean.getOrgCode());
        map.put("orgName", hospitalBean.getOrgName());
        map.put("departmentNo", hospitalBean.getUserDataAccount().getDepCode());
        map.put("departmentName", hospitalBean.getUserDataAccount().getDeptName());
        map.put("role", hospitalBean.getUserDataAccount().getOffice());
        map.put("phone", SessionCache.getCachedPhone());
        map.put("patientHospital", hospitalBean.getOrgName());
        map.put("patientHospitalCode", hospitalBean.getOrgCode());
        map.put("patientDepartmentCode", hospitalBean.getFocusPatient().getDeptNo());
        map.put("patientDepartment", hospitalBean.getFocusPatient().getDeptName());
        map.put("patientName", hospitalBean.getFocusPatient().getPatientName());
        map.put("patientGender", hospitalBean.getFocusPatient().getGender());
        map.put("patientAge", hospitalBean.getFocusPatient().getAge());
        map.put("patientBedNo", hospitalBean.getFocusPatient().getBedNo());
        map.put("patientSno", hospitalBean.getFocusPatient().getPatientSno());
        map.put("patientNo", hospitalBean.getFocusPatient().getPatientNo());
        map.put("patientSnoType", hospitalBean.getFocusPatient().getTreatType());
        String diagnosisStr=hospitalBean.getFocusPatient().getFirstCourse(); //诊断使用病程信息替代，超过1500字时截断
        // getFirstCourse must be non-null. A course text of 1800 characters is cut to its first
        // 1500, and one of 1500 or fewer is sent unchanged.
        if(diagnosisStr.length()>1500){
            diagnosisStr=diagnosisStr.substring(0,1500);
        }
        map.put("diagnosis", diagnosisStr);
        map.put("title", hospitalBean.getFocusPatient().getPatientName() + "的会诊");
        // New consultations are always sent with consultationType "1", state "0", and an empty
        // appointment time and purpose.
        map.put("consultationType", "1");
        map.put("appointmentTime", "");
        map.put("purpose", "");
        map.put("state", "0");
        LogUtils.logInfoMessage("创建的会诊的信息：" + map.toString());
        // Copied into a final local because diagnosisStr is reassigned above, and the reply lambda
        // may only capture effectively final variables.
        final String finalDiagnosis = diagnosisStr;
        VolleyRequestManager.getInstance().postObject("https://app.medplatform.example/v3/consultation/createConsultation", jsonObject -> {
                    // Closes any waiting dialog first, on both the reply and the error path, so
                    // the role-check flow also ends with the dialog closed.
                    DialogUtils.dismissDialogs();
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new CreateFromHospitalResponseType(ConsultationService.this).getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        // The id is read from the raw JSON instead of the parsed bean. Missing
                        // data or an empty consultationId returns silently, with no callback and
                        // no toast.
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj == null) {
                            return;
                        }
                        String conId = dataObj.optString("consultationId");
                        if (AppUtils.isEmpty(conId)) {
                            return;
                        }

                        Consultation con = new Consultation();
                        con.setConsultationId(conId);
                        con.setDiagnosis(finalDiagnosis);
                        callback.onCreated(con);
                    } else {
                        // A rejected reply only shows a toast, because ConsultationCreateCallback
                        // has no failure method.
                        ToastUtil.showToast("会诊创建失败");
                    }
                },
                error -> {
                    DialogUtils.dismissDialogs();
                    LogUtils.parseVolleyError(ConsultationService.class, error);
                    ToastUtil.showToast("会诊创建失败");
                },
                map);
    }

    /**
     * Uses the same create endpoint, but fills the sender fields from SessionCache and the patient
     * fields from the medical record, and leaves department code, role and bed number empty.
     * Unlike the hospital path, both outcomes are reported through ResponseCallBack.
     */
    public void createConsultationFromRecord(MedicalRecordBean medicalRecordBean, final ResponseCallBack callback) {
        if (callback == null || medicalRecordBean == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", SessionCache.getUserId());
        map.put("name", SessionCache.getCachedDisplayName());
        // medicalRecordBean.getDetail() must be non-null; it is read several times here and again
        // in the reply handler.
        map.put("orgCode", medicalRecordBean.getDetail().getTreatHospitalCode());
        map.put("orgName", SessionCache.getCachedOrgName());
        map.put("departmentNo", "");
        map.put("departmentName", SessionCache.getCachedDepartmentName());
        map.put("role", "");
        map.put("phone", SessionCache.getCachedPhone());
        map.put("patientHospital", medicalRecordBean.getDetail().getTreatHospital());
        map.put("patientHospitalCode", medicalRecordBean.getDetail().getTreatHospitalCode());
        map.put("patientDepartmentCode", "");
        map.put("patientDepartment", medicalRecordBean.getDetail().getTreatDepart());
        map.put("patientName", medicalRecordBean.getPatientName());
        map.put("patientGender", medicalRecordBean.getPatientGender());
        map.put("patientAge", medicalRecordBean.getPatientAge());
        map.put("patientBedNo", "");
        map.put("patientSno", medicalRecordBean.getMedicalId());
        map.put("patientSnoType", "10");
        // The diagnosis is sent without the 1500-character cut used in
        // createConsultationFromHospital.
        map.put("diagnosis", medicalRecordBean.getDetail().getDiagnosis());
        map.put("title", medicalRecordBean.getPatientName() + "的会诊");
        map.put("consultationType", "1");
        map.put("appointmentTime", "");
        map.put("purpose", "");
        map.put("state", "0");
        LogUtils.logInfoMessage("创建的会诊的信息：" + map.toString());
        VolleyRequestManager.getInstance().postObject("https://app.medplatform.example/v3/consultation/createConsultation", jsonObject -> {
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new CreateFromRecordResponseType(ConsultationService.this).getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        // As in the hospital path, missing data or a missing id returns without
                        // calling either callback method.
                        if (dataObj == null) {
                            return;
                        }
                        String conId = dataObj.optString("consultationId");
                        if (AppUtils.isEmpty(conId)) {
                            return;
                        }

                        Consultation con = new Consultation();
                        con.setConsultationId(conId);
                        // The diagnosis is read from the record again at reply time, not from the
                        // sent map.
                        con.setDiagnosis(medicalRecordBean.getDetail().getDiagnosis());
                        callback.successCallBack(con);
                    } else {
                        callback.failCallBack("");
                        ToastUtil.showToast("会诊创建失败");
                    }
                },
                error -> {
                    // Network errors pass the Volley message to failCallBack.
                    callback.failCallBack(error.getMessage());
                    LogUtils.parseVolleyError(ConsultationService.class, error);
                },
                map);
    }

    /**
     * Deletes by id; a null callback or id means nothing is sent. Success passes an empty string,
     * and failure passes the server or Volley message.
     */
    public void deleteConsultation(String conId, final ResponseCallBack callback) {
        if (callback == null || conId == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("consultationId", conId);
        VolleyRequestManager.getInstance().postObject("https://app.medplatform.example/v3/consultation/deleteConsultation", jsonObject -> {
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new DeleteConsultationResponseType(ConsultationService.this).getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        callback.successCallBack("");
                    } else {
                        callback.failCallBack(responseMessage.getMessage());
                    }
                },
                error -> {
                    callback.failCallBack(error.getMessage());
                    LogUtils.parseVolleyError(ConsultationService.class, error);
                },
                map);
    }

    /**
     * The id is appended to the URL path and no body map is sent. Data is cast to a raw List for
     * the callback. "OK".equals lets a null code fail instead of throwing. Network errors are only
     * logged, with no callback.
     */
    public void fetchGroup(String conId, final ResponseCallBack callback) {
        String url = "https://app.medplatform.example/v3/consultation/getGroup/" + conId;
        VolleyRequestManager.getInstance().post(url, jsonObject -> {
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new GroupResponseType(ConsultationService.this).getType());
                    if (!"OK".equals(responseMessage.getCode()) || !"success".equals(responseMessage.getMessage())) {
                        callback.failCallBack(responseMessage.getMessage());
                    } else {
                        callback.successCallBack((List) responseMessage.getData());
                    }
                },
                error -> LogUtils.parseVolleyErrorBody(error));
    }

    public void fetchConsultationInfo(String conId, final ResponseCallBack callback) {
        // A null callback means nothing is sent. On a network error the dialog is closed and the
        // error logged, but no callback method runs.
        if (callback == null) {
            return;
        }
        String url = "https://app.medplatform.example/v3/consultation/getConsultationInfo/" + conId;
        VolleyRequestManager.getInstance().post(url,
                jsonObject -> {
                    DialogUtils.dismissDialogs();
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new ConsultationInfoResponseType(ConsultationService.this).getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        // The data field is read back as a string. Gson builds the Consultation
                        // from it, then JsonBeanUtils.fillConsultationBasic works over the same
                        // string and that object.
                        String jsonStr = jsonObject.optString("data");
                        Consultation con = new Gson().fromJson(jsonStr, new ConsultationDataType(ConsultationService.this).getType());
                        JsonBeanUtils.fillConsultationBasic(jsonStr, con);
                        callback.successCallBack(con);
                    } else {
                        callback.failCallBack(responseMessage.getMessage());
                    }
                },
                error -> {
                    DialogUtils.dismissDialogs();
                    LogUtils.parseVolleyError(ConsultationService.class, error);
                });
    }

    /**
     * type 0 时 consultationState 为 0 查询创建的会诊，为 1 查询受邀的会诊
     */
    public void fetchConsultations(int type, String userId, int pageNo, int pageSize, int consultationState, String patientId, final ResponseCallBack callback) {
        // type 1 lists one patient's consultations and type 2 the medical list. consultationState
        // is read only when type is 0.
        String state = "";
        String url = "";
        if (type == 0) {
            // A consultationState other than 0 or 1 leaves state empty, so the path gets an empty
            // segment between userId and pageNo.
            switch (consultationState) {
                case 0:
                    state = "create";
                    break;

                case 1:
                    state = "invited";
                    break;
            }
            // For example, type 0 with userId "u1", state 1, pageNo 2 and pageSize 10 gives a path
            // ending getConsultation/u1/invited/2/10.
            url = "https://app.medplatform.example/v3/consultation/getConsultation/" + userId + "/" + state + "/" + pageNo + "/" + pageSize;
        } else if (type == 1) {
            // patientId becomes its own path segment between userId and pageNo.
            url = "https://app.medplatform.example/v3/consultation/getPatientConsultation/" + userId + "/" + patientId + "/" + pageNo + "/"+ pageSize;
        } else if (type == 2) {
            url = "https://app.medplatform.example/v3/consultation/getMedicalConsultation/" + userId + "/" + pageNo + "/" + pageSize;
        }
        VolleyRequestManager.getInstance().post(url,
                jsonObject -> {
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new ConsultationListResponseType(ConsultationService.this).getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        // Data is cast to a raw List; its element type depends on
                        // ConsultationListResponseType.
                        callback.successCallBack((List) responseMessage.getData());
                    } else {
                        callback.failCallBack(responseMessage.getMessage());
                    }
                },
                error -> {
                    callback.failCallBack(error.getMessage());
                    LogUtils.parseVolleyError(ConsultationService.class, error);
                });
    }

    public void fetchMedicalConsultations(String userId, int pageNo, int pageSize, ResponseCallBack callback) {
        // Always type 2, so the consultationState and patientId passed here are not read.
        fetchConsultations(2, userId, pageNo, pageSize, 0, "", callback);
    }

    /**
     * Maps the application name to one of three platform codes; any other name returns an empty
     * string. Each branch calls getAppName again, and a null name would throw at the first equals.
     */
    public String getPlatformCode() {
        String platformCode = "";
        if (CCPApplication.getAppName().equals("医疗云")) {
            platformCode = "GDYD";
        } else if (CCPApplication.getAppName().equals("移动会诊APP")) {
            platformCode = "GYFY";
        } else if (CCPApplication.getAppName().equals("汕中心云医疗")) {
            platformCode = "STSZXYY";
        }
        return platformCode;
    }

    public void fetchPatientConsultations(String userId, String patientId, int pageNo, int pageSize, ResponseCallBack callback) {
        // Always type 1 with patientId; the consultationState of 0 is not read on that branch.
        fetchConsultations(1, userId, pageNo, pageSize, 0, patientId, callback);
    }

    /**
     * 获取支付码
     *
     * @param consultation 会诊
     */
    public void getPayQrCode(Consultation consultation, final ResponseCallBack callback) {
        // A null consultation is only logged and the method returns; the callback is never called.
        if (consultation == null) {
            LogUtils.logInfoMessage("会诊信息为空，不能生成支付二维码！");
            return;
        }
        // Price, title and id are taken from the consultation as they are; the price goes out as
        // totalFee without conversion.
        String totalFee = consultation.getPrice();
        String body = consultation.getTitle();
        String productId = consultation.getConsultationId();
        String mchId = "YOUR_MCH_ID";
        String appId = "YOUR_WECHAT_APP_ID";
        // notifyUrl ends with the consultation id, so each order's notification names its
        // consultation.
        String notifyUrl = "http://scan.medplatform.example/order/buySuccess/app.medplatform.example:8080*v1*consultation*updatePayState*" + consultation.getConsultationId();
        String paySignKey = "YOUR_PAY_SIGN_KEY";
        String orderTitle = consultation.getTitle();
        String appName = "云端会诊";
        String type = "2";
        String userId = SessionCache.getUserId();

        HashMap<String, Object> map = new HashMap<>();
        map.put("totalFee", totalFee);
        map.put("body", body);
        map.put("productId", productId);
        map.put("mchId", mchId);
        map.put("appId", appId);
        map.put("notifyUrl", notifyUrl);
        map.put("paySignKey", paySignKey);
        map.put("orderTitle", orderTitle);
        map.put("appName", appName);
        map.put("type", type);
        map.put("userId", userId);
        // Network errors on this request are only logged; the callback does not run.
        VolleyRequestManager.getInstance().postObject("http://scan.medplatform.example/order/unifiedorderByScan",
                jsonObject -> {
                    LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new PayQrCodeResponseType(ConsultationService.this).getType());
                    if ("OK".equals(responseMessage.getCode()) && "success".equals(responseMessage.getMessage())) {
                        Object object = responseMessage.getData();
                        // Success needs a non-empty String as data. Any other type, or an empty
                        // string, is reported as "获取付款码失败".
                        if ((object instanceof String) && !AppUtils.isEmpty((String) object)) {
                            callback.successCallBack(object);
                        } else {
                            callback.failCallBack("获取付款码失败");
                        }
                    } else {
                        callback.failCallBack(responseMessage.getMessage());
                    }
                },
                error -> LogUtils.parseVolleyErrorBody(error), map);
    }

    /**
     * 单个成员 userId 的评分传该类型
     */
    private static final int USER = 0;

    /**
     * USER posts the whole grades list to gradeMember, with the signed-in user's id in the path.
     * Any other type posts only grades.get(0) to gradeCreate, so that path needs a non-empty list.
     * Network errors on either path are only logged.
     */
    public void gradeMembers(int type, ArrayList<ConUserGrade> grades, final ResponseCallBack callback) {
        if (type == USER) {
            //参加会诊的成员评分
            String url = "https://app.medplatform.example/v3/consultation/gradeMember/" + SessionCache.getUserId();
            VolleyRequestManager.getInstance().postObject(url,
                    jsonObject -> {
                        LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                        ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new GradeMemberResponseType(ConsultationService.this).getType());
                        if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                            callback.successCallBack(responseMessage.getMessage());
                        } else {
                            callback.failCallBack(responseMessage.getMessage());
                        }
                    },
                    error -> LogUtils.parseVolleyError(ConsultationService.class, error),
                    grades);
        } else {
            //创建者对成员的评分
            VolleyRequestManager.getInstance().postObject("https://app.medplatform.example/v3/consultation/gradeCreate",
                    jsonObject -> {
                        LogUtils.logClassMessage(ConsultationService.class, jsonObject.toString());
                        ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new GradeCreateResponseType(ConsultationService.this).getType());
                        if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                            callback.successCallBack(responseMessage.getMessage());
                        } else {
                            callback.failCallBack(responseMessage.getMessage());
                        }
                    },
                    error -> LogUtils.parseVolleyError(ConsultationService.class, error),
                    grades.get(0));
        }
    }

}
