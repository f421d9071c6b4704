/*
 * Runs a WeChat Pay flow in two halves that share static fields. requestWechatPay stores the
 * caller's callback and posts the order to the server. It parses the XML reply into pendingPayBean
 * and posts message 1 to handler, which builds and sends a PayReq through wxApi. WeChat then
 * starts this activity with the result, and onResp reports success or failure to the stored
 * callback. The callback is cleared before it is called, so each stored callback reports at most
 * once.
 */
package com.elviro.annetconsultation.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elviro.annetconsultation.bean.WechatOrderBean;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private final Context context = this;

	private String resultCode;

	private static IWXAPI wxApi;
	private static WechatPayBean pendingPayBean;
	private static PayCallback callback;

	/**
	 * Message 1 is the only one handled; it moves the parsed order from the network callback to
	 * sendPayRequest.
	 */
	static public Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what==1){
        		onOrderReady();
        	}
        }
    };

	static void onOrderReady() {
		sendPayRequest();
	}

	public static void requestWechatPay(Context context,WechatOrderBean orderBean,PayCallback paycallback){
		wxApi= WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",false);
		// 将该app注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		callback = paycallback;

		OkHttpUtils
				.post()
				.url("http://203.0.113.10:80/Medical/Pay/wechatPayOrder")
				//订单总金额
				.addParams("totlefee", orderBean.getTotlefee())
				//商户类型
				.addParams("mchType",orderBean.getMchType())
				//订单创建者
				.addParams("orderCreater", orderBean.getOrderCreater())
				.addParams("payee", orderBean.getPayee())
				//商品描述
				.addParams("body", orderBean.getBody())
				//支付类型
				.addParams("tradeType", orderBean.getTradeType())
				//商品ID
				.addParams("productId", orderBean.getProductId())
				//商品类型
				.addParams("productType", orderBean.getProductType())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response,int id) {
						//解析下单结果，拿到后调起支付
						Log.e("微信下单结果",response);
						try {
							// Any exception while parsing or logging the bean, including a null
							// result, reports failure with "-1" instead of sending a pay request.
							pendingPayBean = XmlBeanParser.parseWechatPay(AppUtils
									.toInputStream(response));
							LogUtils.logInfoMessage(pendingPayBean.toString());
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							notifyPayFailed("-1");
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.e("支付请求失败",e.getMessage() + e);
						notifyPayFailed("-1");
					}
				});
	}


	/**
	 * Taking and clearing the callback before calling it means a later result for the same request
	 * finds it null and is ignored.
	 */
	private static void notifyPayFailed(String errCode) {
		PayCallback cb = callback;
		callback = null;
		if (cb != null) {
			cb.onPayFailed(errCode);
		}
	}

	/**
	 * Reads pendingPayBean, so it must run only after requestWechatPay's response has set it.
	 */
	private static void sendPayRequest() {

		PayReq request = new PayReq();
		request.appId = pendingPayBean.getAppid();
		request.partnerId = pendingPayBean.getPartnerid();
		request.prepayId = pendingPayBean.getPrepayid();
		request.nonceStr = pendingPayBean.getNoncestr();
		request.timeStamp = pendingPayBean.getTimestamp();
		request.packageValue = pendingPayBean.getPackagee();
		request.sign = pendingPayBean.getSign();
		request.extData = "app data"; // optional

		boolean result = wxApi.sendReq(request);

		LogUtils.logInfoMessage("调起支付状态："
				+ result);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		// Replaces the static client from requestWechatPay with one created for this activity,
		// which reads the result intent.
		wxApi = WXAPIFactory.createWXAPI(WXPayEntryActivity.this,
				"YOUR_WECHAT_APP_ID",false);
		// 将该app注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current. handleIntent passes a result delivered to an already
		// open instance on to onResp.
		this.setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// With no stored callback, the result is logged and dropped, and the activity stays open.
		if(callback==null){
			LogUtils.logInfoMessage("WeChatPayCallBack is null");
			return;
		}
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			new AlertDialog.Builder(this);
			resultCode = String.valueOf(resp.errCode);
			// errCode 0 is success, while -1 and -2 are failures. Any other code reports nothing
			// and leaves the activity open. finish only schedules the close, so the callback still
			// runs after it.
			if("0".equals(resultCode)) {
				PayCallback cb = callback;
				callback = null;
				finish();
				cb.onPaySuccess();
			} else if("-2".equals(resultCode)||"-1".equals(resultCode)){
				finish();
				notifyPayFailed(resultCode);
			}
		}
	}
	public interface PayCallback {
		void onPaySuccess();
		void onPayFailed(String errCode);
	}
}
