/*
 * Receives the WeChat login result. onCreate builds an API client, and handleIntent dispatches the
 * incoming intent to onResp. Every outcome opens LoginActivity and finishes this activity. Only a
 * successful result carries the authorization code.
 */
package com.elviro.annetconsultation.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录返回Activity
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    
    //IWXAPI 是第三方app和微信通信的openapi接口  
	private static IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wechat_transparent);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		
		api.handleIntent(getIntent(), this);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	
	@Override
	public void onResp(BaseResp resp) {
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// ERR_OK assumes the response is a SendAuth.Resp. Its code is passed to LoginActivity
			// under the extra "code".
			String code = ((SendAuth.Resp)resp).code;  
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("code", code);
			startActivity(intent);
            finish();
			break;
		// Cancel, denial and every other error code all return to LoginActivity without the "code"
		// extra and close this screen.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Intent cancelledIntent = new Intent(this, LoginActivity.class);
			startActivity(cancelledIntent);
            finish();
			break;			
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Intent deniedIntent = new Intent(this, LoginActivity.class);
			startActivity(deniedIntent);
            finish();
			break;
		default:
			Intent otherIntent = new Intent(this, LoginActivity.class);
			startActivity(otherIntent);
            finish();
			break;
		}
	}

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	
	
}
