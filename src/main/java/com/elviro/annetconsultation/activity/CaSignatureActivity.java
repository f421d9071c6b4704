/*
 * Runs a certificate-authority signing authorization in three remote steps: obtain an access
 * token, start an authorization that returns a transaction id and a page URL, then poll the
 * authorization status every three seconds while that page is shown in the embedded web view. The
 * token and transaction id fields carry state from one step to the next. The screen ends with
 * RESULT_OK only when the authorized user's phone equals the checkPhone extra; other outcomes show
 * a toast and finish, and the back key is ignored, so leaving depends on these outcomes.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.X5WebView;
import com.elviro.annetconsultation.yxys.R;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class CaSignatureActivity extends BaseActivity {

    private String checkPhone; //待校验的用户手机号
    /**
     * Set by startOauth and sent with each status poll.
     */
    private String transactionId;
    /**
     * Set by requestAccessToken and substituted into the URLs of the later requests.
     */
    private String accessToken;
    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_signature);
        Intent intent = getIntent();
        if (null != intent) {
            checkPhone = intent.getStringExtra("checkPhone");
            webView = findViewById(R.id.oauth_web_view);
            requestAccessToken();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    private void requestAccessToken() {
        String url = "https://ca-sign.example/api/v1.0/getAccessToken";

        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("appkey", "YOUR_APP_KEY");

        // A status of "0" means success; only a non-empty token returns early into startOauth, and
        // every other branch falls through to finish.
        VolleyRequestManager.getInstance().postObject(url, response -> {
            String status = response.optString("status");
            if ("0".equals(status)) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    accessToken = data.optString("accessToken");
                    if (!TextUtils.isEmpty(accessToken)) {
                        startOauth();
                        return;
                    }
                    LogUtils.logDebug(response);
                    ToastUtil.showToast("数据异常");
                } else {
                    LogUtils.logDebug(response);
                    ToastUtil.showToast("数据异常");
                }
            } else {
                LogUtils.logDebug(response);
                ToastUtil.showToast(response.optString("message"));
            }
            finish();
        }, (error) -> {
            LogUtils.logDebug(error);
            ToastUtil.showToast("网络异常");
            finish();
        }, params);
    }

    /**
     * Poll step: oauthStatus "1" means authorized and triggers the phone comparison, while any
     * other status schedules another poll in three seconds. Network errors also reschedule, so
     * polling continues through transient failures, whereas a non-success status or missing data
     * finishes the screen.
     */
    private void checkOauthStatus() {
        if (transactionId == null) {
            ToastUtil.showToast("数据异常");
            finish();
        }
        String url = MessageFormat.format("https://ca-sign.example/doctor/api/v1.0/auth/getOauthStatus?accessToken={0}", accessToken);
        HashMap<String, String> params = new HashMap<>();
        params.put("transactionId", transactionId);
        VolleyRequestManager.getInstance().postObject(url, response -> {

            String status = response.optString("status");
            if ("0".equals(status)) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    String oauthStatus = data.optString("oauthStatus");
                    if (oauthStatus.equals("1")) {
                        String userPhone = data.optString("userPhone");
                        // optString yields an empty string for a missing phone, which never equals
                        // a null checkPhone, so without a checkPhone extra the result is never
                        // RESULT_OK.
                        if (Objects.equals(checkPhone, userPhone)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showToast("用户信息不一致,请重新登录");
                            finish();
                        }
                    } else {
                        scheduleStatusCheck();
                    }
                    return;
                } else {
                    LogUtils.logDebug(response);
                    ToastUtil.showToast("解析数据异常");
                }
            } else {
                LogUtils.logDebug(response);
                ToastUtil.showToast(response.optString("message"));
            }
            finish();


        }, (error) -> {
            scheduleStatusCheck();
            LogUtils.logDebug(error);
            ToastUtil.showToast("网络异常");

        }, params);

    }

    /**
     * Requests oauth method 1 with png images; the returned transaction id is stored for polling,
     * the window URL is loaded into the web view, and the first status check is scheduled.
     */
    private void startOauth() {
        String url = MessageFormat.format("https://ca-sign.example/api/v1.0/auth/oauth?accessToken={0}", accessToken);

        HashMap<String, String> params = new HashMap<>();
        params.put("oauthMethod", "1");
        params.put("imageType", "png");

        VolleyRequestManager.getInstance().postObject(url, response -> {
            String status = response.optString("status");
            if ("0".equals(status)) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    transactionId = data.optString("transactionId");
                    String oauthWindowUrl = data.optString("oauthWindowURL");
                    // A fixed host prefix in the returned URL is replaced with the signing service
                    // host before the page is loaded.
                    oauthWindowUrl = oauthWindowUrl.replace("http://192.168.99.55:8091", "https://ca-sign.example");
                    webView.loadUrl(oauthWindowUrl);
                    scheduleStatusCheck();
                    return;
                } else {
                    LogUtils.logDebug(response);
                    ToastUtil.showToast("数据异常");
                }
            } else {
                LogUtils.logDebug(response);
                ToastUtil.showToast(response.optString("message"));
            }

            finish();
        }, (error) -> {
            LogUtils.logDebug(error);
            ToastUtil.showToast("网络异常");
            finish();
        }, params);

    }

    private void scheduleStatusCheck() {
        // postDelayed runs the check on the main thread after 3000 ms; each check schedules at
        // most one follow-up, so polls do not multiply.
        webView.postDelayed(this::checkOauthStatus, 3000);
    }

}
