/*
 * Binds the signed-in user to a hospital data account and handles related account checks. Token
 * verification goes through native DcmtkJni calls on a newly started thread, and a good result
 * string is turned into a DoctorBean by XmlBeanParser. The bind record itself is posted over HTTP
 * through Volley, with the user id taken from SessionCache. autoSelectHospital reads and may set
 * the shared SelectedHospitalCache, then opens a long connection through CdsRemoteApi. Every
 * method reports through ResponseCallBack, and in the threaded methods that callback runs on the
 * background thread, not the caller's.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Eager singleton created at class load; the private constructor leaves getInstance as the only
 * entry, and no per-call state is kept.
 */
public class HospitalBindEngine {
    private static final HospitalBindEngine instance = new HospitalBindEngine();
    private HospitalBindEngine(){}
    public static HospitalBindEngine getInstance() {
        return instance;
    }

    /**
     * 医院绑定后台接口
     */
    public void bindHospital(NewHospitalBean hospitalEntity, DoctorBean doctor, String dataAccount, String dataToken, ResponseCallBack responseCallBack) {
        // Delegates with an empty phone and isTokenMd5 false, so dataToken is treated as plain and
        // digested before sending; bindHospitalWithPhone does the same with a caller-supplied
        // phone.
        bindHospitalWithPhone(hospitalEntity, doctor, dataAccount, dataToken, "", responseCallBack);
    }

    public void bindHospitalWithPhone(NewHospitalBean hospitalEntity, DoctorBean doctor, String dataAccount, String dataToken, String phone, ResponseCallBack responseCallBack) {
        bindHospitalInternal(hospitalEntity, doctor, dataAccount, dataToken, phone,false, responseCallBack);
    }

    /**
     * Success needs code "OK" and a message of exactly "success"; any other reply passes the
     * server message to failCallBack, and a network error passes the Volley message. isTokenMd5 is
     * unboxed, so it must not be null.
     */
    public void bindHospitalInternal(NewHospitalBean hospitalEntity, DoctorBean doctor, String dataAccount, String dataToken, String phone,Boolean isTokenMd5, ResponseCallBack responseCallBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", SessionCache.getUserId());
        params.put("orgCode", hospitalEntity.getOrgCode());
        params.put("orgName", hospitalEntity.getOrgName());
        params.put("dataAccount", dataAccount);
        // 令牌未加密时先做摘要
        if(!isTokenMd5){
            // Example: with isTokenMd5 false, a plain token "abc" is sent as md5Hex("abc"); with
            // true it is sent unchanged, so an already digested token passed with false would be
            // digested twice.
            dataToken = AppUtils.md5Hex(dataToken);
        }
        params.put("dataToken", dataToken);
        params.put("gender", doctor.getGender());
        params.put("name", doctor.getName());
        // Server names differ from the bean's: getOffice feeds deptCode, getOfficeName feeds
        // deptName, and getRole feeds office.
        params.put("deptCode", doctor.getOffice());
        params.put("deptName", doctor.getOfficeName());
        params.put("office", doctor.getRole());
        params.put("goodAt", doctor.getGoodAt());
        params.put("idNumber", doctor.getIdNumber());
        params.put("licenceNo", doctor.getLicenceNo());
        params.put("phone", phone);

        String url = "https://app.consult.example/v3/users/addDataAccount";
        VolleyRequestManager.getInstance().postObject(url,
                (JSONObject jsonObject) -> {
                    LogUtils.logInfoMessage("绑定医院后台接口：" +jsonObject.toString());
                    // The parsed data is ignored; only code and message decide the outcome, and
                    // success passes null.
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new BindHospitalResponseType().getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        responseCallBack.successCallBack(null);
                    } else {
                        responseCallBack.failCallBack( responseMessage.getMessage());
                    }
                },
                (VolleyError error) -> responseCallBack.failCallBack(error.getMessage()),
                params);
    }


    /**
     * Never blocks the caller. pwdNeedSecurity takes priority over secondVersionTag, and
     * VerifyDataTokenC is used only when both are false. The Boolean flags are unboxed inside the
     * thread, so a null one throws there and is reported by the catch below.
     */
    public void verifyDataTokenAndBind(String dataAccount, String dataToken, String cdsIp, int cdsPort,Boolean retry, Boolean secondVersionTag,Boolean pwdNeedSecurity, ResponseCallBack responseCallBack) {
        new Thread(() -> {
            String userId = SessionCache.getUserId();
            String md5Token = AppUtils.md5Hex(dataToken);
            String tokenSample = dataAccount + ";" + md5Token + ";";
            // Example: account "a1" and token "p" give key md5Hex("a1;" + md5Hex("p") + ";");
            // modifyPassword derives its key the same way.
            String key = AppUtils.md5Hex(tokenSample);
            // The argument named language receives the current time in milliseconds as a decimal
            // string, here and in bindHospitalDefault and modifyPassword.
            String language = "" + System.currentTimeMillis();
            DcmtkJni dcmtkJni = new DcmtkJni();
            // One-element out-parameter: the native call writes its error code into index 0, which
            // stays 0 unless the call changes it.
            int[] errorCodeInt = new int[1];
            try {
                long start = System.currentTimeMillis();
                String checkResultJson = "";
                if(pwdNeedSecurity){
                    String userPhone = SessionCache.getCachedPhone();
                    // This variant also sends the raw token and the phone cached in SessionCache;
                    // VerifyDataTokenD sends the raw token without the phone.
                    checkResultJson = dcmtkJni.VerifyDataTokenE(24567,cdsIp, cdsPort, key, language, userId, dataAccount, dataToken,userPhone,retry,errorCodeInt);
                }else if (secondVersionTag) {
                    checkResultJson = dcmtkJni.VerifyDataTokenD(24567,cdsIp, cdsPort, key, language, userId, dataAccount, dataToken,retry,errorCodeInt);
                }else{
                    // Only the derived key carries the token here; the raw token is not passed.
                    checkResultJson = dcmtkJni.VerifyDataTokenC(24567,cdsIp, cdsPort, key, language, userId, dataAccount,retry,errorCodeInt);
                }
                LogUtils.logInfoMessage("调用CDS---- 绑定医院耗时："+(System.currentTimeMillis()-start));
                // A code of 0 with an empty result is still a failure, reported through
                // getMessageByCode(0); a null parse result becomes a parse-failure message.
                if (errorCodeInt[0] == 0 && !AppUtils.isEmpty(checkResultJson)) {
                    DoctorBean doctor = XmlBeanParser.parseDoctor(checkResultJson);
                    if (null != doctor) {
                        responseCallBack.successCallBack(doctor);
                    } else {
                        responseCallBack.failCallBack("绑定医院数据解析失败");
                    }
                } else {
                    responseCallBack.failCallBack(AppUtils.getMessageByCode(errorCodeInt[0]));
                }
            } catch (Exception ex) {
                // Any exception, whether from the native call, the parser or the callback itself,
                // lands here with its message appended to a fixed prefix.
                responseCallBack.failCallBack( "绑定医院 失败 ex：" + ex.getMessage());
            }
        }).start();
    }

    // 使用固定的 CDS 地址绑定，传入的账号和令牌不参与校验
    public void bindHospitalDefault(String dataAccount, String dataToken, ResponseCallBack responseCallBack) {
        // Same thread, result check and failure reporting as verifyDataTokenAndBind, but always
        // through VerifyDataTokenF, with two empty string arguments and true in the position where
        // the other variants pass retry.
        new Thread(() -> {
            String userId = SessionCache.getUserId();
            String language = "" + System.currentTimeMillis();
            DcmtkJni dcmtkJni = new DcmtkJni();
            int[] errorCodeInt = new int[1];
            try {
                long start = System.currentTimeMillis();
                String checkResultJson = "";
                String cdsIp = "cds.hospital.example";
                int cdsPort = 9878;
                String userPhone = SessionCache.getCachedPhone();
                checkResultJson = dcmtkJni.VerifyDataTokenF(24567,cdsIp, cdsPort, "",language, userId,"" ,userPhone,true,errorCodeInt);
                LogUtils.logInfoMessage("调用CDS---- 绑定医院耗时："+(System.currentTimeMillis()-start));
                if (errorCodeInt[0] == 0 && !AppUtils.isEmpty(checkResultJson)) {
                    DoctorBean doctor = XmlBeanParser.parseDoctor(checkResultJson);
                    if (null != doctor) {
                        responseCallBack.successCallBack(doctor);
                    } else {
                        responseCallBack.failCallBack("绑定医院数据解析失败");
                    }
                } else {
                    responseCallBack.failCallBack(AppUtils.getMessageByCode(errorCodeInt[0]));
                }
            } catch (Exception ex) {
                responseCallBack.failCallBack( "绑定医院 失败 ex：" + ex.getMessage());
            }
        }).start();
    }




    /**
     *
     * 自动选中
     */
    public void autoSelectHospital(String orgCode, ResponseCallBack responseCallBack) {
        // Fast path: if the selected hospital already has this orgCode, success(true) is reported
        // with no network call.
        if ((null != SelectedHospitalCache.getSelectedHospital()) && SelectedHospitalCache.getSelectedHospital().getOrgCode().equals(orgCode)) {
            responseCallBack.successCallBack(true);
            return;
        }

        // Any fetch failure collapses into the same "no binding" message, and the original error
        // is dropped.
        HospitalEngine.getInstance().getAllDataAccount(SessionCache.getUserId(),new ResponseCallBack() {
            @Override
            public void failCallBack(String error) {
                responseCallBack.failCallBack("无绑定信息");
            }

            @Override
            public void successCallBack(Object response) {
                // Unchecked cast; a null or empty list, or a list with no matching orgCode, ends
                // in the "no binding" failure.
                List<NewHospitalBean> hospitalList = (List<NewHospitalBean>) response;
                if (null == hospitalList || hospitalList.size() < 1) {
                    responseCallBack.failCallBack("无绑定信息");
                    return;
                }
                for (NewHospitalBean hospital : hospitalList) {
                    if (hospital.getOrgCode().equals(orgCode)) {
                        // The cache is written only when nothing is selected; if a different
                        // hospital is already selected, it stays selected and success(true) is
                        // still reported.
                        if (null == SelectedHospitalCache.getSelectedHospital() ) {
                            SelectedHospitalCache.setSelectedHospital(hospital);

                            LogUtils.logDebug("自动选择医院开始切换长连接");
                            // Fire-and-forget: the connection outcome is only logged, and success
                            // is reported below without waiting for it.
                            CdsRemoteApi.connectHospital(hospital, new ResponseCallBack() {
                                @Override
                                public void successCallBack(Object response) {
                                    LogUtils.logDebug("切换长连接：成功");
                                }

                                @Override
                                public void failCallBack(String error) {
                                    LogUtils.logDebug("切换长连接：失败" + error);
                                }
                            });
                        }
                        responseCallBack.successCallBack(true);
                        return;
                    }
                }
                responseCallBack.failCallBack("无绑定信息");
            }
        });
    }


    // 由 CDS 校验密码强度：0 不可用，1 弱，2 适中
    public void checkPasswordStrength(String pwd, ResponseCallBack responseCallBack) {
        // Runs synchronously on the calling thread; any level outside 0 to 2 is treated as unknown
        // and reported as a failure.
        DcmtkJni dcmtkJni = new DcmtkJni();
        int checkResult = dcmtkJni.CheckPasswordSafetyLevel(pwd);

        if (checkResult == 0) {
            responseCallBack.failCallBack( "密码过于简单，不可用，请修改密码");
        } else if (checkResult == 1) {
            responseCallBack.successCallBack("密码弱，但可用");
        } else if (checkResult == 2) {
            responseCallBack.successCallBack("密码强度适中，可用");
        } else {
            responseCallBack.failCallBack("校验密码结果未知，请查看具体CDS日志");
        }
    }

    /**
     * 是否需要绑定手机，由机构配置决定
     */
    public Boolean isBindUserPhone(NewHospitalBean hospitalEntity) {
        // Only the exact string "1" gives true; a null hospital, a null config value or any other
        // value gives false.
        if (null == hospitalEntity) {
            return false;
        } else {
            if ("1".equals(hospitalEntity.getOrganizationConfig().getBindUserPhone())) {
                return true;
            } else {
                return false;
            }
        }
    }



    /**
     * 修改密码
     */
    public void modifyPassword(NewHospitalBean hospitalEntity, String pwd, String newPwd, boolean mdf, ResponseCallBack responseCallBack) {
        String language = "" + System.currentTimeMillis();

        String newPwdMd5 = AppUtils.md5Hex(newPwd);

        int result = -1;
        String oldPwdMd5 = "";
        String account = hospitalEntity.getUserDataAccount().getDataAccount();
        String accountWithPwdMd5 = "";
        // mdf 为 true 时直接使用已保存的加密令牌
        if (mdf) {
            // pwd is ignored on this path; both branches then build the account key from the old
            // digest as verifyDataTokenAndBind does, and the new password is always sent as
            // md5Hex(newPwd).
            oldPwdMd5 = hospitalEntity.getUserDataAccount().getDataToken();
            String tokenSample = account + ";" + oldPwdMd5 + ";";
            accountWithPwdMd5 = AppUtils.md5Hex(tokenSample);
        } else {
            // Example: pwd "p" gives oldPwdMd5 md5Hex("p") and key md5Hex(account + ";" +
            // md5Hex("p") + ";").
            oldPwdMd5 = AppUtils.md5Hex(pwd);
            String tokenSample = account + ";" + oldPwdMd5 + ";";
            accountWithPwdMd5 = AppUtils.md5Hex(tokenSample);
        }

        // A CDS version of 2.0 or above uses ModifyUserPasswordA, which also sends the session
        // user id; exactly 1.0 uses ModifyUserPassword. Any other version, such as 1.5, makes no
        // call, so result stays -1 and failCallBack receives "-1".
        if (hospitalEntity.getOrganizationConfig().getCdsVersion() >= 2.0) {
            DcmtkJni dcmtkJni = new DcmtkJni();
            result = dcmtkJni.ModifyUserPasswordA(hospitalEntity.getOrganizationConfig().getCdsIp(), hospitalEntity.getOrganizationConfig().getCdsPort(),
                    accountWithPwdMd5, language, SessionCache.getUserId(), account, oldPwdMd5, newPwdMd5);
        } else if (hospitalEntity.getOrganizationConfig().getCdsVersion() == 1.0) {
            DcmtkJni dcmtkJni = new DcmtkJni();
            result = dcmtkJni.ModifyUserPassword(hospitalEntity.getOrganizationConfig().getCdsIp(), hospitalEntity.getOrganizationConfig().getCdsPort(),
                    accountWithPwdMd5, language, account, oldPwdMd5, newPwdMd5);
        }
        // Non-zero codes reach failCallBack as their decimal string, not as a readable message.
        if (result == 0) {
            responseCallBack.successCallBack(null);
        } else {
            responseCallBack.failCallBack(result+"");
        }
    }
}
