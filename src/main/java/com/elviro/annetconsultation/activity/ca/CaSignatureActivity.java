/*
 * Runs an electronic-signature authorization flow in a web view and optionally produces a signed
 * image for a consultation. onCreate reads the intent extras and may finish at once from cached
 * authorization. Otherwise fetchAccessToken obtains a token, then either startOauth or
 * uploadSignature runs. startOauth loads the authorization page and polls checkOauthStatus every
 * three seconds until the server reports success. checkOauthStatus then stores the returned
 * credentials in the "ca_info" preferences that uploadSignature reads. The accessToken and
 * transactionId fields carry state between these requests, so each request depends on the one
 * before it having filled them.
 */
package com.elviro.annetconsultation.activity.ca;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.Base64Codec;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.FileUploader;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util.RapidClickGuard;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.X5WebView;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class CaSignatureActivity extends BaseActivity {

    /**
     * Holds userPhone, userId, authKEY and authEndTime from a successful authorization, which
     * outlive this activity and let later launches skip authorization or sign directly.
     */
    private SharedPreferences caPreferences;
    private X5WebView webView;
    /**
     * Chosen once in onCreate from the "isSignature" extra: true means sign the consultation
     * opinion, false means only authorize.
     */
    private boolean isSignature;
    private String transactionId;
    private String accessToken;
    private String checkPhone;

    /**
     * Every later request sends the token from this call as a query parameter, so it must succeed
     * first. A non-"0" status, a missing data object or a network error ends the activity.
     */
    private void fetchAccessToken() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("appid", "YOUR_APP_ID");
        paramMap.put("appkey", "YOUR_APP_KEY");
        String accessTokenUrl = "https://ca-sign.example/api/v1.0/getAccessToken";
        VolleyRequestManager.getInstance().postObject(accessTokenUrl, response -> {
            if ("0".equals(response.optString("status"))) {
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    accessToken = jsonObject.optString("accessToken");
                    // An empty token leaves the activity open with no further request.
                    if (!TextUtils.isEmpty(accessToken)) {
                        if (isSignature) {
                            uploadSignature();
                        } else {
                            startOauth();
                        }
                    }
                } else {
                    LogUtils.logDebug(response);
                    ToastUtil.showToast("数据异常");
                    finish();
                }
            } else {
                LogUtils.logDebug(response);
                ToastUtil.showToast(response.optString("message"));
                finish();
            }
        }, error -> {
            LogUtils.logDebug(error);
            ToastUtil.showToast("网络异常");
            finish();
        }, paramMap);
    }

    /**
     * Requires accessToken to be set. The response supplies the transactionId that polling needs,
     * so checkOauthStatus must not run before this succeeds.
     */
    private void startOauth() {
        String url = MessageFormat.format("https://ca-sign.example/api/v1.0/auth/oauth?accessToken={0}", accessToken);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("oauthMethod", "3");
        paramMap.put("imageType", "png");
        VolleyRequestManager.getInstance().postObject(url, response -> {
            if ("0".equals(response.optString("status"))) {
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    transactionId = jsonObject.optString("transactionId");
                    String oauthWindowURL = jsonObject.optString("oauthWindowURL");
                    // The returned window URL may point at an internal address; map it to the public host
                    oauthWindowURL = oauthWindowURL.replace("http://192.168.99.55:8091", "https://ca-sign.example");
                    webView.loadUrl(oauthWindowURL);
                    // Polling starts only after the page is loaded; the user completes
                    // authorization in the web view while the checks run.
                    scheduleOauthStatusCheck();
                } else {
                    LogUtils.logDebug(response);
                    ToastUtil.showToast("数据异常");
                    finish();
                }
            } else {
                LogUtils.logDebug(response);
                ToastUtil.showToast(response.optString("message"));
                finish();
            }
        }, error -> {
            LogUtils.logDebug(error);
            ToastUtil.showToast("网络异常");
            finish();
        }, paramMap);
    }

    /**
     * Each check schedules at most one follow-up, so only one poll is pending per chain.
     */
    private void scheduleOauthStatusCheck() {
        webView.postDelayed(this::checkOauthStatus, 3000);
    }

    /**
     * A null transactionId means startOauth never succeeded, so polling cannot identify the
     * session and the activity ends.
     */
    private void checkOauthStatus() {
        if (transactionId == null) {
            ToastUtil.showToast("数据异常");
            finish();
            return;
        }
        String checkUrl = MessageFormat.format("https://ca-sign.example/doctor/api/v1.0/auth/getOauthStatus?accessToken={0}", accessToken);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("transactionId", transactionId);
        VolleyRequestManager.getInstance().postObject(checkUrl, response -> {
            if ("0".equals(response.optString("status"))) {
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    // Any oauthStatus other than "1" is treated as still pending and polled again
                    // in three seconds.
                    if (jsonObject.optString("oauthStatus").equals("1")) {
                        String userPhone = jsonObject.optString("userPhone");
                        // optString returns "" rather than null, so a missing "checkPhone" extra
                        // (null) never matches and always takes the mismatch branch.
                        if (Objects.equals(checkPhone, userPhone)) {
                            // Credentials are saved before the upload because uploadSignature
                            // reads userId and authKEY back from these preferences, not from this
                            // response.
                            caPreferences.edit().putString("userPhone", userPhone)
                                    .putString("userId", jsonObject.optString("userId"))
                                    .putString("authKEY", jsonObject.optString("authKEY"))
                                    .putString("authEndTime", jsonObject.optString("authEndTime")).apply();
                            if (isSignature) {
                                uploadSignature();
                            } else {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            ToastUtil.showToast("用户手机不一致,请重新登录");
                            finish();
                        }
                    } else {
                        scheduleOauthStatusCheck();
                    }
                } else {
                    LogUtils.logDebug(response);
                    ToastUtil.showToast("解析数据异常");
                    finish();
                }
            } else {
                LogUtils.logDebug(response);
                ToastUtil.showToast(response.optString("message"));
                finish();
            }
        }, error -> {
            // Network errors while polling do not end the activity; the check simply retries after
            // the usual delay.
            scheduleOauthStatusCheck();
            LogUtils.logDebug(error);
            ToastUtil.showToast("网络异常");
        }, paramMap);
    }

    /**
     * Sends the "consultationOpinion" extra with the stored userId and authKEY. Both default to ""
     * when nothing has been stored yet.
     */
    private void uploadSignature() {
        String signaturePicUrl = MessageFormat.format("https://ca-sign.example/doctor/api/v1.0/sign/signdata?accessToken={0}", accessToken);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", caPreferences.getString("userId", ""));
        paramMap.put("authKEY", caPreferences.getString("authKEY", ""));
        paramMap.put("data", getIntent().getStringExtra("consultationOpinion"));
        VolleyRequestManager.getInstance().postObject(signaturePicUrl, response -> {
            if ("0".equals(response.optString("status"))) {
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    String signatureStr = jsonObject.optString("signatureImg");
                    // An empty image means the server has no usable signature for this user, so
                    // nothing is saved or uploaded.
                    if (TextUtils.isEmpty(signatureStr)) {
                        ToastUtil.showToast("获取用户签名失败,请完善签名");
                        finish();
                        return;
                    }
                    byte[] bytes = Base64Codec.decode(signatureStr);
                    String path = StoragePaths.getConsultationUploadDir().toString() + "/";
                    String cachePath = path + SystemClock.currentThreadTimeMillis() + "--signaturePic.png";
                    FileUploader.saveBytes(bytes, cachePath);

                    String consultationId = getIntent().getStringExtra("consultationId");
                    File file = new File(cachePath);
                    String fileType = FileUtils.getFileExtension(file.getName());
                    String attachmentName = consultationId + "_" + new SimpleDateFormat("HHmmssSS").format(new Date());
                    String filePath = FileUploader
                            .buildAttachmentPath(new SimpleDateFormat("yyyyMMdd").format(new Date()), attachmentName, fileType);
                    Attachment attachment = new Attachment("2", filePath, cachePath, "", "");
                    attachment.setConsultationId(consultationId);
                    attachment.setFlag("1");
                    attachment.setAttachmentOwner(SessionCache.getUserId());
                    attachment.setAttachmentAttribute("3");
                    // The loading dialog stays up until SignatureUploadCallback dismisses it on
                    // success or failure; upload progress is ignored.
                    DialogUtils.showLoading(this, AppUtils.getStringById(R.string.handwritten_upload));
                    FileUploader.uploadBytes(filePath, bytes,
                            (request, currentSize, totalSize) -> {
                            },
                            new SignatureUploadCallback(this, attachment));
                } else {
                    LogUtils.logDebug(response);
                    ToastUtil.showToast("解析数据异常");
                    finish();
                }
            } else {
                // Any non-"0" status is handled as an expired key. Authorization restarts, and its
                // successful poll stores new credentials and calls uploadSignature again.
                startOauth();
                ToastUtil.showToast("授权密钥过期,请重新授权");
                LogUtils.logDebug(response);
            }
        }, error -> {
            // After a network error the flow falls back to polling. If transactionId is set and
            // the status is "1", that poll calls uploadSignature again.
            scheduleOauthStatusCheck();
            LogUtils.logDebug(error);
            ToastUtil.showToast("网络异常");
        }, paramMap);
    }

    @Override
    public void onBackPressed() {
        // Leaving only happens when RapidClickGuard.isRapidClick() returns true; otherwise a toast
        // prompts the user to press back again.
        if (RapidClickGuard.isRapidClick()) {
            super.onBackPressed();
        } else {
            ToastUtil.showToast("再次返回退出");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_signature);
        // The preferences are opened before the intent is checked because both branches below and
        // the network callbacks read them.
        caPreferences = getSharedPreferences("ca_info", Context.MODE_PRIVATE);
        Intent intent = getIntent();

        if (intent != null) {
            checkPhone = intent.getStringExtra("checkPhone");
            isSignature = intent.getBooleanExtra("isSignature", false);
            webView = findViewById(R.id.oauth_web_view);

            // Signature mode skips the cached-expiry shortcut and always fetches a new token.
            if (!isSignature) {
                String authEndTime = caPreferences.getString("authEndTime", null);
                if (!TextUtils.isEmpty(authEndTime)) {
                    boolean isCa = false;
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        Date authDate = simpleDateFormat.parse(authEndTime);
                        // If the stored end time is later than now, the activity returns RESULT_OK
                        // without any network call. A past time or a parse failure falls through
                        // to the expiry toast and re-authorization.
                        if (authDate.after(new Date())) {
                            isCa = true;
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Authorization is still valid: no re-authentication
                    if (isCa) {
                        return;
                    }
                    ToastUtil.showToast("认证过期,请重新认证");
                }
            }

            fetchAccessToken();
        } else {
            finish();
        }
    }
}
