/*
 * Shows a dialog-style order screen for a cloud image study and starts a WeChat in-app payment for
 * it. loadIntentData takes the study bean and organisation from the intent, and bindViews copies
 * the study fields into the labels. The pay row posts an order request; the XML reply is parsed
 * into wechatPayBean, and a Handler message then builds a PayReq for the WeChat API that onCreate
 * registered. The first local broadcast with the wxapi action opens
 * ConsultationMedicalMainActivity and closes this screen. The receiver is unregistered in
 * onDestroy.
 */
package com.elviro.annetconsultation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.SelectedHospital;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;

import okhttp3.Call;

/**
 * Description : 云影像高级预约弹窗
 */
public class CloudImageAdvancedOrderActivity extends BaseActivity implements View.OnClickListener {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private View wechatPayLayout;
    private TextView imageTypeText;
    private TextView studyIdText;
    private TextView doctorText;
    private TextView hospitalText;
    private TextView departmentText;
    private TextView costsText;
    private ImageView closeButton;

    private PACSDetailedBean pacsDetailedBean;
    private String orgName;
    private String orgCode;
    /**
     * The activity itself, used by the broadcast receiver to start the next screen.
     */
    private final Context context = this;
    private WechatPayBean wechatPayBean;
    private IWXAPI wxApi;
    /**
     * Latch that makes the receiver act on the first broadcast only; later broadcasts are just
     * logged.
     */
    private boolean broadcastReceived = false;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Amount sent as the totlefee request parameter, as text; loadIntentData sets it to this same
     * value rather than reading it from the intent.
     */
    private String fee = "0.01";

    /**
     * Reads the extras by key; of these, only pacsDetailedBean, orgName and orgCode are kept in
     * fields, for bindViews and the order request.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // getSerializableExtra returns null when the key is absent, a case that bindViews checks
        // for.
        pacsDetailedBean = (PACSDetailedBean)intent.getSerializableExtra("pacsDetailedBean");
        orgName = intent.getStringExtra("orgName");
        orgCode = intent.getStringExtra("orgCode");
        SelectedHospital selectedHospital = (SelectedHospital)intent.getSerializableExtra("hospital");
        PatientBean mPatient = (PatientBean)intent.getSerializableExtra("patient");
        String sponsorUserId = intent.getStringExtra("consultationId");
        Consultation mConsultation = (Consultation)intent.getSerializableExtra("consultation");
        fee = "0.01";
    }

    private void registerBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // The flag lives on the activity, so a second broadcast that arrives before
                // finish() takes effect does not start a second ConsultationMedicalMainActivity.
                if (broadcastReceived) {
                    LogUtils.logClassMessage(CloudImageAdvancedOrderActivity.class, "拦截到广播");
                } else {
                    LogUtils.logClassMessage(CloudImageAdvancedOrderActivity.class, "接收到广播");
                    broadcastReceived = true;
                    Intent medicalMainIntent = new Intent();
                    // Mode 3 and type 1002 are passed unchanged to
                    // ConsultationMedicalMainActivity.
                    medicalMainIntent.putExtra("consultationMode", 3);
                    medicalMainIntent.putExtra("medicalType", 1002);
                    medicalMainIntent.setClass(CloudImageAdvancedOrderActivity.this.context, ConsultationMedicalMainActivity.class);
                    CloudImageAdvancedOrderActivity.this.context.startActivity(medicalMainIntent);
                    finish();
                }
            }
        };
        // Registered through LocalBroadcastManager, so only in-process broadcasts with exactly
        // this action reach the receiver.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter("com.elviro.annetconsultation.wxapi"));
    }

    private void bindViews() {
        wechatPayLayout = findViewById(R.id.ll_cloud_wechat_pay);
        wechatPayLayout.setOnClickListener(this);
        closeButton = (ImageView)findViewById(R.id.iv_cloud_order_close);
        closeButton.setOnClickListener(this);

        studyIdText = (TextView)findViewById(R.id.tv_study_id);
        doctorText = (TextView)findViewById(R.id.tv_image_doctor);
        imageTypeText = (TextView)findViewById(R.id.tv_image_type);
        departmentText = (TextView)findViewById(R.id.tv_department);
        hospitalText = (TextView)findViewById(R.id.tv_hospital);
        costsText = (TextView)findViewById(R.id.tv_consultations_costs);

        // Without a study bean the labels keep their layout text, while the listeners bound above
        // still let the close button work.
        if (pacsDetailedBean == null)
            return;
        String studyId = pacsDetailedBean.getFEXAMID();
        String doctor = pacsDetailedBean.getNAME();
        String imageType = pacsDetailedBean.getFEXAM_MODALITY();
        String department = pacsDetailedBean.getFSUB_DEPT_NAME();

        studyIdText.setText(studyId);
        doctorText.setText(doctor);
        imageTypeText.setText(imageType);
        departmentText.setText(department);
        // The hospital label shows orgName from the intent, not a field of the study bean.
        hospitalText.setText(orgName);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_image_advanced_orde_dialog);
        // The API object is created and registered with the app id before any path can reach
        // sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
        wxApi.registerApp(WECHAT_APP_ID);
        // Must come before bindViews, which reads pacsDetailedBean and orgName.
        loadIntentData();
        bindViews();
        registerBroadcastReceiver();
    }

    @Override protected void onDestroy() {
        // Unregistered before super.onDestroy; the field is then cleared, so this block runs at
        // most once per receiver.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroy();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cloud_wechat_pay:
                requestWechatPrepay();
                break;
            case R.id.iv_cloud_order_close:
                finish();
                break;
            case R.id.ll_wechat_qr_pay:
                ToastUtil.showToast(AppUtils.getStringById(R.string.qr_code_pay));
                break;
        }
    }

    /**
     * 微信下单
     */
    private void requestWechatPrepay() {
        // The order carries the signed-in user id from SessionCache, the intent's org code, the
        // fee, a localized description and the study id; appType is fixed at "WXAPP".
        String userId = SessionCache.getUserId();
        String orgCodeParam = orgCode;
        String totleFee = fee;
        String body = AppUtils.getStringById(R.string.cloud_image_fee);
        String studyId = pacsDetailedBean.getFEXAMID();
        OkHttpUtils.post()
                .url("http://203.0.113.10:80/HealthService/pay/wechatAppCloudImagePay")
                .addParams("userId", userId)
                .addParams("orgCode", orgCodeParam)
                .addParams("totlefee", totleFee)
                .addParams("body", body)
                .addParams("studyId", studyId)
                .addParams("appType", "WXAPP")
                .build()
                .execute(new StringCallback() {
                    @Override public void onResponse(String response, int id) {
                        LogUtils.logClassMessage(CloudImageAdvancedOrderActivity.class, "微信下单结果：" + response);
                        try {
                            // The body is treated as XML: it is turned into a stream and parsed,
                            // and any failure lands in the catch and shows a toast with the
                            // exception message.
                            InputStream is = AppUtils.toInputStream(response);
                            wechatPayBean = XmlBeanParser.parseWechatPay(is);
                            // wechatPayBean is set before message 1 is sent, so sendPayRequest
                            // reads the parsed order when the handler runs it.
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(AppUtils.getStringById(R.string.order_fail) + e.getMessage());
                        }
                    }

                    // A failed request only shows a toast and writes a log; nothing is retried.
                    @Override public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.net_request_error) + e.getMessage());
                        String errorMsg = e.getMessage();
                        String errorLog = String.valueOf(e);
                        LogUtils.logClassMessage(CloudImageAdvancedOrderActivity.class, "网络请求失败：" + errorMsg + errorLog);
                    }
                });
    }

    /**
     * Created during construction, so it is bound to the thread that built the activity; it
     * handles only message 1 and ignores every other code.
     */
    private final Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendPayRequest();
                    break;
            }
        }
    };

    /**
     * Copies each prepay field from the server reply into WeChat's PayReq unchanged, so the
     * server-computed sign still matches the values it covers.
     */
    private void sendPayRequest() {
        PayReq req = new PayReq();
        req.appId = wechatPayBean.getAppid();
        req.partnerId = wechatPayBean.getPartnerid();
        req.prepayId = wechatPayBean.getPrepayid();
        req.nonceStr = wechatPayBean.getNoncestr();
        req.timeStamp = wechatPayBean.getTimestamp();
        req.packageValue = wechatPayBean.getPackagee();
        req.sign = wechatPayBean.getSign();
        req.extData = "app data";
        // sendReq hands the request to the installed WeChat app; this method neither waits for nor
        // reads the payment result.
        wxApi.sendReq(req);
    }
}
