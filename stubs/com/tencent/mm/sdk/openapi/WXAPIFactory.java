// Stand-in for the WeChat Open SDK, old package (com.tencent.mm.sdk.openapi): WeChat is not installed and nothing is paid unless a test calls setWeChatApp;
// sign-in is answered from the start (unless a test sets another answer), handing out the code of the WeChat account signed in on the phone (the server stand-in's wechatCodes).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_COMMAND = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String SIGNED_IN_CODE = "wx-code-0001";

    private static boolean installed = false;
    private static int answerErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    /** For tests only: whether WeChat is installed, and the error code WeChat answers requests with. */
    public static void setWeChatApp(boolean isInstalled, int errCode) {
        installed = isInstalled;
        answerErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            /** Like WeChat, answers by starting the app's wxapi entry screen with the response. */
            @Override
            public boolean sendReq(BaseReq req) {
                boolean signIn = req.getType() == ConstantsAPI.COMMAND_SENDAUTH;
                if (!installed && !signIn) {
                    return false;
                }
                int errCode = installed ? answerErrCode : BaseResp.ErrCode.ERR_OK;
                String screen = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
                Intent intent = new Intent()
                        .setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + screen))
                        .putExtra(EXTRA_COMMAND, req.getType())
                        .putExtra(EXTRA_ERR_CODE, errCode)
                        .putExtra(EXTRA_CODE, signIn && errCode == BaseResp.ErrCode.ERR_OK ? SIGNED_IN_CODE : null)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_COMMAND)) {
                    return false;
                }
                BaseResp resp = intent.getIntExtra(EXTRA_COMMAND, 0) == ConstantsAPI.COMMAND_PAY_BY_WX ? new PayResp() : new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                if (resp instanceof SendAuth.Resp) ((SendAuth.Resp) resp).code = intent.getStringExtra(EXTRA_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
