/*
 * Checks how the app's WeChat callback screens react to WeChat's answers under Robolectric. The
 * helper answer sets an answer code through WXAPIFactory, sends a request and builds the screen
 * from the intent that gets started. Sign-in answers must open the login screen and finish the
 * entry screen. A cancelled payment must reach the pay callback as a failure and close its screen.
 */
package com.elviro.annetconsultation.wxapi;

import static com.elviro.annetconsultation.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.bean.WechatOrderBean;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The screens WeChat opens with its answers: sign-in goes back to login, an unpaid order is reported failed. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    @After
    public void noWeChat() {
        // Runs after each test, so a later test never inherits the WeChat setting and answer code
        // an earlier one set.
        WXAPIFactory.setWeChatApp(false, BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    /** The screen WeChat opens after answering the request with the given code. */
    private static <T extends Activity> T answer(Class<T> screen, BaseReq request, int errCode) {
        WXAPIFactory.setWeChatApp(true, errCode);
        WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID", false).sendReq(request);
        // Takes the intent started as a result of sendReq. The assertion below only checks that
        // its class name ends with the expected screen's simple name.
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(fromWeChat.getComponent().getClassName().endsWith(screen.getSimpleName()));
        // setup() runs the screen through create, start and resume, and it handles the incoming
        // answer during those steps.
        return Robolectric.buildActivity(screen, fromWeChat).setup().get();
    }

    @Test
    public void signInAnswersReturnToTheLoginScreenWithTheCode() {
        BaseReq signIn = new BaseReq() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_SENDAUTH;
            }
        };
        // Tries both a successful and a cancelled sign-in. Only ERR_OK should pass a "code" extra
        // on to the login screen.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            WXEntryActivity entry = answer(WXEntryActivity.class, signIn, errCode);
            Intent login = shadowOf(entry).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(errCode == BaseResp.ErrCode.ERR_OK, login.hasExtra("code"));
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void unpaidOrderIsReportedFailedAndTheScreenCloses() {
        List<String> results = new ArrayList<>();
        WXPayEntryActivity.requestWechatPay(RuntimeEnvironment.getApplication(), new WechatOrderBean(), new WXPayEntryActivity.PayCallback() {
            @Override
            public void onPaySuccess() {
                results.add("paid");
            }

            @Override
            public void onPayFailed(String errCode) {
                results.add("failed " + errCode);
            }
        });
        settle();
        WXPayEntryActivity entry = answer(WXPayEntryActivity.class, new PayReq(), BaseResp.ErrCode.ERR_USER_CANCEL);
        // ERR_USER_CANCEL is -2, so the one expected entry is "failed -2". Any "paid" entry or a
        // second answer would break equality.
        assertEquals(List.of("failed -2"), results);
        assertTrue(entry.isFinishing());
    }
}
