/*
 * Shows an order summary for the consultation passed in the launching Intent and lets the user pay
 * for it through WeChat, either in the WeChat app or by a QR code. onCreate registers the WeChat
 * API, reads the extras and then fills the summary views from them. Tapping a payment row posts
 * the user id, payee, fee, description and consultation id to a pay endpoint. The app-pay reply is
 * parsed into a WechatPayBean and handed through the Handler to launchWechatPay. The QR reply's
 * code URL opens WechatQRCodeActivity and closes this screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.SelectedHospital;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.bean.WechatQROrder;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AdvancedOrderActivity extends BaseActivity implements View.OnClickListener {

    private View wechatQrPayLayout;
    private View wechatPayLayout;
    private ImageView closeButton;

    private TextView typeText;
    private TextView timeText;
    private TextView doctorText;
    private TextView hospitalText;
    private TextView departmentText;
    private TextView costText;

    /**
     * Amount sent as totlefee in both payment requests and shown in the cost view; set in
     * readIntentExtras, so it is null until onCreate has run that method.
     */
    private String fee;

    /**
     * Replaced by the "members" extra; bindViews reads only the first entry, for the hospital and
     * department names.
     */
    private List<ConsultationMember> members = new ArrayList<>();
    private IWXAPI wxApi;
    /**
     * Filled from the app-pay response and read by launchWechatPay; it must be set before message
     * 1 reaches the handler.
     */
    private WechatPayBean wechatPayBean;
    private Consultation consultation;
    private String consultationId;
    private WechatQROrder wechatQrOrder;
    /**
     * Bound to the looper of the thread that builds the activity. Message 1 is sent only after
     * wechatPayBean has been parsed, so launchWechatPay runs there with a filled bean.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) launchWechatPay();
        }
    };

    /**
     * Must run before bindViews, which reads the consultation, members and fee set here. The
     * hospital and patient extras are cast here but not stored.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        this.members = (List<ConsultationMember>) intent.getSerializableExtra("members");
        SelectedHospital selectedHospital = (SelectedHospital) intent.getSerializableExtra("hospital");
        PatientBean patient = (PatientBean) intent.getSerializableExtra("patient");
        this.consultationId = intent.getStringExtra("consultationId");
        this.consultation = (Consultation) intent.getSerializableExtra("consultation");

        this.fee = "0.01";
    }

    private void bindViews() {
        this.wechatQrPayLayout = findViewById(R.id.ll_wechat_qr_pay);
        this.wechatPayLayout = findViewById(R.id.ll_wechat_pay);
        this.closeButton = (ImageView) findViewById(R.id.iv_order_close);

        this.wechatQrPayLayout.setOnClickListener(this);
        this.wechatPayLayout.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);

        this.typeText = (TextView) findViewById(R.id.tv_types_consultations);
        this.timeText = (TextView) findViewById(R.id.tv_types_consultations_time);

        this.doctorText = (TextView) findViewById(R.id.tv_consultations_doctor);
        this.hospitalText = (TextView) findViewById(R.id.tv_consultations_hospital);
        this.costText = (TextView) findViewById(R.id.tv_consultations_costs);
        this.departmentText = (TextView) findViewById(R.id.tv_consultations_department);

        // Without a consultation the views keep their layout text, and no member or fee is shown.
        if (this.consultation == null) return;

        String typeTextValue;
        String timeTextValue;
        // Type "1" is an immediate consultation and shows its apply time. Any other type, null
        // included, is treated as an appointment and shows the appointment time. Both branches
        // make the time row visible.
        if ("1".equals(consultation.getConsultationType())) {
            typeTextValue = AppUtils.getStringById(R.string.immediately_consultation);
            timeTextValue = consultation.getApplyTime();
            timeText.setVisibility(View.VISIBLE);
        } else {
            typeTextValue = AppUtils.getStringById(R.string.order_consultation);
            timeTextValue = consultation.getAppointmentTime();
            timeText.setVisibility(View.VISIBLE);
        }

        this.typeText.setText(typeTextValue);
        this.timeText.setText(timeTextValue);

        // An empty member list leaves hospital, department and cost unset; when a member exists
        // the doctor text is cleared.
        if (this.members.size() > 0) {
            ConsultationMember member = members.get(0);
            this.doctorText.setText("");
            this.hospitalText.setText(member.getOrgName());
            this.departmentText.setText(member.getDepartmentName());
            this.costText.setText(this.fee);
        }
    }

    /**
     * Posts an app-type order for the consultation. On success the XML reply is parsed and message
     * 1 is sent, so the handler calls launchWechatPay. A parse failure shows an order-failure
     * toast, and nothing is sent to WeChat.
     */
    private void requestWechatAppPay() {
        String userId = SessionCache.getUserId();
        String totleFee = this.fee;
        String body = AppUtils.getStringById(R.string.qr_code_pay);
        String productId = this.consultationId;
        OkHttpUtils.post().url("http://203.0.113.10:80/medical/pay/wechatAppPay").addParams("pay", userId).addParams("payee", "samplepayee")
                .addParams("totlefee", totleFee).addParams("body", body).addParams("productId", productId)
                .addParams("appType", "WXAPP").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.net_request_error) + e.getMessage());
                Log.e(AppUtils.getStringById(R.string.net_request_error), e.getMessage() + e);
            }

            @Override
            public void onResponse(String response, int id) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.wechat_order_success) + response);
                Log.e("微信下单结果", response);
                try {
                    // Parsing must succeed before the message is sent, since launchWechatPay reads
                    // every payment field from this bean.
                    wechatPayBean = XmlBeanParser.parseWechatPay(AppUtils.toInputStream(response));
                    ToastUtil.showToast(wechatPayBean.toString());
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(AppUtils.getStringById(R.string.order_fail) + e.getMessage());
                }
            }
        });
    }

    /**
     * Posts a native-pay order with the same fields as the app-pay request but no appType. A
     * usable code_url in the reply opens WechatQRCodeActivity and finishes this screen. A null or
     * empty code_url only shows the failure toast and keeps this screen open.
     */
    private void requestWechatNativePay() {
        String userId = SessionCache.getUserId();
        String totleFee = this.fee;
        String body = AppUtils.getStringById(R.string.consultation_fee);
        String productId = this.consultationId;
        OkHttpUtils.post().url("http://203.0.113.10:80/medical/pay/wechatNativePay").addParams("pay", userId).addParams("payee", "samplepayee")
                .addParams("totlefee", totleFee).addParams("body", body).addParams("productId", productId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.order_fail) + e.getMessage());
                String message = e.getMessage();
                String msg = String.valueOf(e);
                LogUtils.logClassMessage(AdvancedOrderActivity.class, "网络请求失败:" + message + msg);
            }

            @Override
            public void onResponse(String response, int id) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.order_success) + response);
                try {
                    wechatQrOrder = XmlBeanParser.parseWechatQROrder(AppUtils.toInputStream(response));
                    String codeUrl = wechatQrOrder.getCode_url();
                    if (codeUrl == null || codeUrl.isEmpty()) {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.order_fail));
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(AdvancedOrderActivity.this, WechatQRCodeActivity.class);
                    intent.putExtra("CodeUrl", codeUrl);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(AppUtils.getStringById(R.string.order_fail) + e.getMessage());
                }
            }
        });
    }

    /**
     * Copies the server's prepay fields one to one into a PayReq and hands it to the registered
     * WeChat API; wxApi must already have been set by onCreate.
     */
    private void launchWechatPay() {
        PayReq request = new PayReq();
        request.appId = wechatPayBean.getAppid();
        request.partnerId = wechatPayBean.getPartnerid();
        request.prepayId = wechatPayBean.getPrepayid();
        request.nonceStr = wechatPayBean.getNoncestr();
        request.timeStamp = wechatPayBean.getTimestamp();
        request.packageValue = wechatPayBean.getPackagee();
        request.sign = wechatPayBean.getSign();
        request.extData = "app data";
        ToastUtil.showToast(AppUtils.getStringById(R.string.request_wechat_pay));
        wxApi.sendReq(request);
    }

    @Override
    public void onClick(View view) {
        // The app-pay row, the QR-pay row and the close button all route here; any other view id
        // is ignored.
        switch (view.getId()) {
            //微信支付
            case R.id.ll_wechat_pay:
                ToastUtil.showToast(AppUtils.getStringById(R.string.wechat_pay));
                this.requestWechatAppPay();
                break;
            //微信二维码支付
            case R.id.ll_wechat_qr_pay:
                ToastUtil.showToast(AppUtils.getStringById(R.string.qr_code_pay));
                this.requestWechatNativePay();
                break;
            case R.id.iv_order_close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_orde_dialog);
        // The API object is created and registered before any click can reach launchWechatPay,
        // which sends through it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        readIntentExtras();
        bindViews();
    }
}
