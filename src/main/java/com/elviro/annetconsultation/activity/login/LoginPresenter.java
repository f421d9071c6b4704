/*
 * Runs phone/password and Wechat-code login for a LoginView, then sets up the local session for
 * the signed-in user. Phone login picks a protocol type from the app name and builds plain or
 * RSA-encrypted, signed parameters. It posts them, and for one app it first waits for
 * CaSignatureActivity to return RESULT_OK. The response is handled on a new background thread,
 * with view callbacks posted to the main thread. Success then saves the user, may reset the
 * message database, logs into the IM session, may connect a VPN and may remember credentials. Each
 * step re-checks view for null because the view can detach while requests are pending.
 */
package com.elviro.annetconsultation.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.android.volley.toolbox.AuthJsonObjectRequest;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ca.CaSignatureActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserInfoBean;
import com.elviro.annetconsultation.bean.vpn.SangforVPNConfig;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.RsaUtils;
import com.elviro.annetconsultation.util.DeviceIdUtils;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.SharedPrefs;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.MainThreadHandler;
import com.elviro.annetconsultation.util2.SessionToken;
import com.elviro.annetconsultation.util2.StringCodec;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.tencent.ImSessionManager;
import com.elviro.annetconsultation.tencent.TencentMessageHandler;
import com.elviro.annetconsultation.tools.result.ActivityResultHelper;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginView>{
  /**
   * Null until initDatas runs, so both login paths call initDatas right before saveUser.
   */
  public UserBaseInfoDao accountRepository;
  /** 默认使用的v2协议id */
  public int phoneV2Type = 0;
  /** 指定应用使用的v3协议id */
  public int phoneV3Type = 1;

  public void initDatas() {
    accountRepository = AccountManager.getInstance().getUserBaseInfoDao();
  }

  /**
   * A database init failure is only logged, so login still continues; the handler singleton's
   * return value is discarded.
   */
  public void initMsgDb(){
    try {
      DataManager.getInstance().initDatabase();
    } catch (Exception e) {
      LogUtils.logExceptionMessage(e);
    }
    TencentMessageHandler.getInstance();
  }

  /**
   * Wipes stored user rows, the cache table and the in-memory SessionCache; runs on the worker
   * thread before the new user is saved.
   */
  private void clearSession() {
    AccountManager.getInstance().getUserBaseInfoDao().deleteAll();
    AccountManager.getInstance().getCacheDao().clearCache();
    SessionCache.clear();
  }

  /**
   * 按应用选择登录协议版本后用手机号和密码登录
   * @param phone
   * @param password
   * @param clearSessionFlag
   * @param pwdEncodeOrNot
   * @param skipSave
   */
  public void login(String phone, String password, Boolean clearSessionFlag, boolean pwdEncodeOrNot, boolean skipSave) {
    // With no view attached nothing is sent and no callback fires.
    if (view == null) return;
    // That one app uses type 1 (v3), and every other app name uses type 0 (v2).
    if (CCPApplication.getAppName().equals("样例应用甲")){
      loginByPhone(phone, password, clearSessionFlag, pwdEncodeOrNot, skipSave, phoneV3Type);
    }else {
      loginByPhone(phone, password, clearSessionFlag, pwdEncodeOrNot, skipSave, phoneV2Type);
    }
  }

  /**
   * 手机号密码登录
   * @param phone
   * @param password
   * @param clearSessionFlag
   * @param pwdEncodeOrNot
   * @param skipSave
   * @param type 登录协议版本
   */
  private void loginByPhone(final String phone, final String password, final Boolean clearSessionFlag, boolean pwdEncodeOrNot, boolean skipSave, int type) {
    LogUtils.logInfo("登录流程时间戳："+System.currentTimeMillis()+"loginByPhone");
    String url = "";
    if (type == phoneV2Type){
      url = "https://app.mdt-service.example/v3/users/loginByPhone2";
    } else if (type == phoneV3Type){
      url = "https://app.mdt-service.example/v3/users/loginByPhone3";
    }
    Map<String, String> params = new HashMap<>();
    params.put("phone", phone);
    params.put("device", DeviceIdUtils.getDeviceId(CCPApplication.getInstance()));

    // When pwdEncodeOrNot is true the password is encoded as given; otherwise its MD5 hex is
    // encoded.
    String encryptedPwd;
    if (pwdEncodeOrNot){
      encryptedPwd = StringCodec.encodeString(password);
    }else {
      encryptedPwd = StringCodec.encodeString(AppUtils.md5Hex(password));
    }

    if(type == phoneV2Type){
      params.put("password", encryptedPwd);
    }else if(type == phoneV3Type){
      //v3协议再用公钥加密并签名
      encryptedPwd = RsaUtils.encryptWithPublicKey(encryptedPwd,
              "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAowB6r5rZ4DVkqAdVt2PsFnFzfu+/8PQH5nmj53lBaUF874N+s0KRXHInbw/+xo4wmy9YfyNBSjQxJtOOyaZmZNdqCuSA2sGpnXWI1H88IBdt6RgiZ5oXnyvOxkXLpymxWI9yT7xDEyreMX4KgvLHDK8ZwkWFoattg3km2g/1PxfZ2ivsGNugsBeb/jLuq5Dthg8iK+vt5PEMTCDZz5t4N9OIpIBY5AkR/k3N2zJxdRotPjLjpJ/IuIEgBdMaEwgad55oEk9UJyCQwdiO3D+pkCnh9+7rvQDmFW3v+lJ0jw+KPI3HmoJQhd1ikxCIA7NWhOMFGVoDtUvdVkO7D/DJwQIDAQAB");
      LogUtils.logInfoMessage("afterencrypt");

      params.put("password",encryptedPwd);
      Long time = System.currentTimeMillis();
      params.put("time",""+time);
      // The sign reads back the already-encrypted password from params, so it must come after the
      // put above; for phone 13800000000, password P, device D, time 1000 it is
      // md5("13800000000;P;D;1000;") with the trailing semicolon.
      params.put("sign",AppUtils.md5Hex(params.get("phone")+";"+params.get("password")+";"+params.get("device")+";"+time+";"));
    }

    // pwd keeps the raw password, not the encrypted one; the strength check and the saved
    // credentials both use it.
    final String pwd = password;
    final boolean encodeOrNot = pwdEncodeOrNot;
    String finalUrl = url;
    VolleyRequestManager.getInstance().postObjectWithCache(finalUrl, object -> {
      // For this app a successful response is held until the CA activity returns, and clearing the
      // session also wipes the "ca_info" preferences.
      if ("样例应用乙".equals(CCPApplication.getAppName())){
        //该应用需要做CA认证
        if (clearSessionFlag) {
          //清空CA证书信息
          CCPApplication.getInstance().getSharedPreferences("ca_info", Context.MODE_PRIVATE)
                  .edit()
                  .clear()
                  .apply();
        }
        if (view == null) return;
        Intent intent = new Intent(view.getContext(), CaSignatureActivity.class);
        intent.putExtra("checkPhone", phone);
        // The view's context must be a FragmentActivity; any result other than RESULT_OK drops the
        // response and reports an authentication failure.
        ActivityResultHelper.startForResult((FragmentActivity) view.getContext(), intent, 30119, (requestCode, resultCode, data) -> {
          if (resultCode == Activity.RESULT_OK) {
            handleLoginResponse(phone, pwd, clearSessionFlag, encodeOrNot, skipSave, object);
          } else {
            view.showLoginError("", "认证失败");
          }
        });
      }else {
        handleLoginResponse(phone, pwd, clearSessionFlag, encodeOrNot, skipSave, object);
      }
    }, error -> {
      LogUtils.parseVolleyErrorBody(error);
      if (view == null) return;
      // The error message is passed as both the code and the message arguments.
      view.showLoginError(error.getMessage(), error.getMessage());
    }, params, false);
  }
  /**
   * Parses on the calling thread, then does the rest on a new thread; with clearSessionFlag set
   * the session is cleared even when the response is a failure. Success needs both code "OK" and
   * message "success".
   */
  private void handleLoginResponse(String phone, String pwd, Boolean clearSessionFlag, boolean encodeOrNot, boolean skipSave, JSONObject object) {
    LogUtils.logInfo("登录流程时间戳："+System.currentTimeMillis()+"loginByPhoneresponse");
    ResponseMessage response = JsonBeanUtils.parseResponseMessage(object, new TypeToken<ResponseMessage<Object>>() {}.getType());
    new Thread(() -> {
      if (view == null) return;
      if (clearSessionFlag) {
        clearSession();
      }
      if (response.getCode().equals("OK") && response.getMessage().equals("success")) {
        UserInfoBean userInfoBean = JsonBeanUtils.parseUserInfo(object);
        String userId = userInfoBean.getUserBaseInfoBean().getUserId();
        if (!CCPApplication.getAppName().equals("样例应用丙")) {
          SessionToken sessionToken = new SessionToken();
          // A failed check shows a toast and dismisses dialogs but calls no view method and saves
          // nothing.
          boolean validToken = sessionToken.isValidFor(AuthJsonObjectRequest.getToken(), userId);
          if (!validToken) {
            ToastUtil.showToast("登录认证失败，请在安全环境下登录");
            DialogUtils.dismissDialogs();
            return;
          }
        }
        // The user id is set before the strength check, so it stays set even when the
        // password-change path returns early.
        SessionCache.setUserId(userId);
        // 验证密码强度
        if (clearSessionFlag) {
          DcmtkJni dcmtkJni = new DcmtkJni();
          // A level below 1 ends login here: the view gets the phone, raw password and user id for
          // a forced change, and the user is neither saved nor logged into IM.
          if (dcmtkJni.CheckPasswordSafetyLevel(pwd) < 1) {
            MainThreadHandler.getHandler().post(() -> {
              if (view != null) view.showPasswordChange(phone, pwd, userId);
            });
            return;
          }
        }

        LogUtils.logInfo("登录流程时间戳："+System.currentTimeMillis()+"loginByPhoneresponse1");
        UserBaseInfoBean userBaseInfoBean = userInfoBean.getUserBaseInfoBean();
        LogUtils.logInfo("登录流程时间戳："+System.currentTimeMillis()+"initDatas");
        initDatas();
        accountRepository.saveUser(userBaseInfoBean);
        if (clearSessionFlag) {
          initMsgDb();
        }
        LogUtils.logInfo("登录流程时间戳："+System.currentTimeMillis()+"initMsgDB");
        ImSessionManager.getInstance().login();
        // Uses whichever hospital is currently cached as selected; a null hospital simply skips
        // the VPN.
        startVpnIfNeeded(SelectedHospitalCache.getSelectedHospital());
        // onDataReady is posted before the preferences below are written, so the view may run
        // before they exist.
        MainThreadHandler.getHandler().post(()-> {
          if (view != null) view.onDataReady();
        });
        if (!skipSave) {
          SharedPrefs prefs = SharedPrefs.getInstance();
          prefs.init(CCPApplication.getInstance(), "user_info");
          prefs.putString("userName", phone);
          //未编码的密码先做md5再保存
          prefs.putString("password", encodeOrNot?pwd:AppUtils.md5Hex(pwd));
          prefs.putBoolean("login_state", true);
        }
      } else {
        LogUtils.logInfoMessage("annetConsultation login fail: " + response.getMessage());
        MainThreadHandler.getHandler().post(() -> {
          if (view != null) view.showLoginError(response.getCode(), response.getMessage());
        });
      }
    }).start();
  }

  /**
   * Returns after logging if the hospital or its config is null; connects only when getIsVpn is
   * true, on the main thread, and needs the view's context to be an Activity.
   */
  private void startVpnIfNeeded(NewHospitalBean hospitalBean) {
    if (hospitalBean == null) {
      LogUtils.logInfoMessage("mHospital == null");
      return;
    }
    NewHospitalBean.OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
    if (organizationConfig == null) {
      LogUtils.logInfoMessage("organizationConfig == null");
      return;
    }
    if (organizationConfig.getIsVpn()) {
      LogUtils.logInfoMessage("登录VPN医院：" + hospitalBean.getOrgName());
      SangforVPNConfig config = SangforVPNConfig.builder()
              .ip(organizationConfig.getVpnIp())
              .port(organizationConfig.getVpnPort())
              .userName(organizationConfig.getVpnUsername())
              .password(organizationConfig.getVpnPassword())
              .build();
      MainThreadHandler.getHandler().post(() -> {
        if (view != null) VpnLoginManager.getInstance().connect((Activity) view.getContext(), config);
      });
    }
  }

  /**
   * Unlike phone login, success needs only code "OK", with no token or password-strength check.
   * The session is not cleared first, and the message database is always initialised. View
   * callbacks run directly inside the request callbacks.
   */
  public void loginByWechat(String code) {
    String url = "https://app.mdt-service.example/v3/users/registerLoginByWechat";
    VolleyRequestManager.getInstance().postJsonBody(url, object -> {
      LogUtils.logInfoMessage(object.toString());
      ResponseMessage response  = JsonBeanUtils.parseResponseMessage(object,
              new WechatLoginTypeToken(this).getType());

      if (response.getCode().equals("OK")) {
        LogUtils.logInfoMessage("annetConsultation login success!");
        UserInfoBean userInfoBean = JsonBeanUtils.parseUserInfo(object);
        SessionCache.setUserId(userInfoBean.getUserBaseInfoBean().getUserId());
        UserBaseInfoBean userBaseInfoBean = userInfoBean.getUserBaseInfoBean();
        initDatas();
        String userId = SessionCache.getUserId();
        LogUtils.logClassMessage(LoginActivity.class, "loginByWeChat = " + userId);
        accountRepository.saveUser(userBaseInfoBean);
        initMsgDb();
        ImSessionManager.getInstance().login();
        if (view != null) {
          view.onLoginSuccess();
        }
      } else {
        // Failure goes to onLoginFail with a toast, not to showLoginError as in phone login.
        ToastUtil.showToast("登陆失败：" + response.getMessage());
        if (view != null){
          view.onLoginFail(response.getCode(), response.getMessage());
        }
      }
    }, error -> {
      LogUtils.parseVolleyErrorBody(error);
      if (view != null) {
        view.showLoginError(error.getMessage(), error.getMessage());
      }
    }, code);
  }


}
