/*
 * Wraps the server calls for hospital data accounts, organization info and organization contacts
 * behind one eagerly built singleton. Requests go through VolleyRequestManager. Most replies are
 * passed to deliver, which parses them into a ResponseMessage using the TypeToken for that
 * endpoint and then takes the callback's success or failure branch. Network errors are logged and
 * their message passed to failCallBack. modifyDataAccount only logs its result, and isSpecialOrg
 * is a local check against fixed organization codes.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 医院（机构）业务：数据账号、机构信息、机构通讯录
 */
public class HospitalEngine {

    /**
     * The instance is created when the class loads, so getInstance needs no locking.
     */
    private static final HospitalEngine instance = new HospitalEngine();

    private HospitalEngine() {
    }

    public static HospitalEngine getInstance() {
        return instance;
    }

    /**
     * 获取用户绑定的所有医院数据账号，成功时回调List&lt;NewHospitalBean&gt;
     */
    public void getAllDataAccount(String userId, final ResponseCallBack callBack) {
        // The user id goes into the path as given, without URL encoding.
        String url = "https://app.consult.example/v3/users/getAllDataAccount/" + userId;
        // The anonymous TypeToken subclass keeps the List<NewHospitalBean> argument at runtime, so
        // deliver returns a list of beans rather than generic maps.
        VolleyRequestManager.getInstance().post(url,
                jsonObject -> deliver(jsonObject, new TypeToken<ResponseMessage<List<NewHospitalBean>>>() {}.getType(), callBack),
                error -> {
                    LogUtils.parseVolleyError(HospitalEngine.class, error);
                    callBack.failCallBack(error.getMessage());
                });
    }

    /**
     * 获取用户在指定医院的数据账号，成功时回调NewHospitalBean
     */
    public void getDataAccount(String orgCode, String userId, final ResponseCallBack callBack) {
        String url = "https://app.consult.example/v3/users/getDataAccount/" + userId + "/" + orgCode;
        VolleyRequestManager.getInstance().post(url,
                jsonObject -> deliver(jsonObject, new TypeToken<ResponseMessage<NewHospitalBean>>() {}.getType(), callBack),
                error -> {
                    LogUtils.parseVolleyError(HospitalEngine.class, error);
                    callBack.failCallBack(error.getMessage());
                });
    }

    /**
     * 修改数据账号的免责声明阅读状态
     */
    public void modifyDataAccount(String userId, String orgCode, String isReadDisclaimer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orgCode", orgCode);
        params.put("isReadDisclaimer", isReadDisclaimer);
        // No callback is taken. The reply is only logged, and a failure is logged without being
        // reported to the caller.
        VolleyRequestManager.getInstance().postObject("https://app.consult.example/v3/users/modifyDataAccount",
                jsonObject -> LogUtils.logClassMessage(HospitalEngine.class, jsonObject.toString()),
                error -> LogUtils.parseVolleyError(HospitalEngine.class, error),
                params);
    }

    /**
     * 获取机构信息（含机构配置），成功时回调NewHospitalBean
     */
    public void getOrgInfo(String orgCode, final ResponseCallBack callBack) {
        String url = "https://app.consult.example/v3/org/getOrgInfo/" + orgCode;
        VolleyRequestManager.getInstance().post(url,
                jsonObject -> deliver(jsonObject, new TypeToken<ResponseMessage<NewHospitalBean>>() {}.getType(), callBack),
                error -> {
                    LogUtils.parseVolleyError(HospitalEngine.class, error);
                    callBack.failCallBack(error.getMessage());
                });
    }

    /**
     * 获取当前用户在指定医院的数据账号和机构配置，成功时回调NewHospitalBean
     */
    public void getHospitalByOrgCode(String orgCode, final ResponseCallBack callBack) {
        // Delegates to getDataAccount using the logged-in user's id from SessionCache, so the
        // callback receives the same NewHospitalBean.
        getDataAccount(orgCode, SessionCache.getUserId(), callBack);
    }

    /**
     * 按名称查询机构是否存在，存在时回调成功
     */
    public void checkHospitalExists(String orgName, final ResponseCallBack callBack) {
        String url;
        try {
            // The name is percent-encoded because it becomes a path segment and may contain spaces
            // or non-ASCII characters.
            url = "https://app.consult.example/v3/org/searchOrg/" + URLEncoder.encode(orgName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run. If it does, it still reports the error and stops before any request is made.
            callBack.failCallBack(e.getMessage());
            return;
        }
        // Unlike the other calls, this one uses GET and its network errors are not logged. Success
        // depends only on code "OK" and a non-empty list; the message does not have to be
        // "success".
        VolleyRequestManager.getInstance().get(url, jsonObject -> {
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject,
                            new TypeToken<ResponseMessage<List<NewHospitalBean>>>() {}.getType());
                    List data = (List) responseMessage.getData();
                    if ("OK".equals(responseMessage.getCode()) && data != null && data.size() > 0) {
                        // Only the first match is delivered, so a search that returns several
                        // organizations reports just the first.
                        callBack.successCallBack(data.get(0));
                    } else {
                        callBack.failCallBack(responseMessage.getMessage());
                    }
                },
                error -> callBack.failCallBack(error.getMessage()));
    }

    /**
     * 获取用户的机构通讯录（有同事的机构），成功时回调List&lt;OrgContactBean&gt;
     */
    public void getContactList(String userId, final ResponseCallBack callBack) {
        String url = "https://app.consult.example/v3/users/getOrgContactList/" + userId;
        VolleyRequestManager.getInstance().post(url,
                jsonObject -> deliver(jsonObject, new OrgContactListResponseType().getType(), callBack),
                error -> {
                    LogUtils.parseVolleyError(HospitalEngine.class, error);
                    callBack.failCallBack(error.getMessage());
                });
    }

    /**
     * 获取机构的同事列表，成功时回调List&lt;OrgFriendBean&gt;
     */
    public void getOrgFriends(String orgCode, final ResponseCallBack callBack) {
        String url = "https://app.consult.example/v3/users/getOrgCodeContact/" + orgCode;
        VolleyRequestManager.getInstance().post(url,
                jsonObject -> deliver(jsonObject, new OrgFriendListToken().getType(), callBack),
                error -> {
                    LogUtils.parseVolleyError(HospitalEngine.class, error);
                    callBack.failCallBack(error.getMessage());
                });
    }

    /**
     * 病历以PDF列表展示的机构
     */
    public boolean isSpecialOrg(NewHospitalBean hospitalBean, int businessType) {
        if (hospitalBean == null) {
            return false;
        }
        String orgCode = hospitalBean.getOrgCode();
        // Only these three organization codes give true, and a null bean gives false.
        return "455861990-H".equals(orgCode) || "455942045".equals(orgCode) || "4510020017".equals(orgCode);
    }

    private void deliver(JSONObject jsonObject, Type type, ResponseCallBack callBack) {
        LogUtils.logClassMessage(HospitalEngine.class, jsonObject.toString());
        ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, type);
        // Both code "OK" and message "success" are required. A reply with code OK but any other
        // message goes to failCallBack carrying that message.
        if ("OK".equals(responseMessage.getCode()) && "success".equals(responseMessage.getMessage())) {
            callBack.successCallBack(responseMessage.getData());
        } else {
            callBack.failCallBack(responseMessage.getMessage());
        }
    }
}
