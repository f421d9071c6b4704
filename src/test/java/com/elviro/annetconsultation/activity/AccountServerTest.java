/*
 * Each test starts signed in, opens an account screen with TestSupport.open, and then checks both
 * the screen and the server's data, read as JSON text through Await.server and matched with
 * contains. The phone test changes the bound phone and sets it back before it ends. The
 * pay-password test depends on its own order: setting the password must come before the
 * modify-mode check and before the confirm dialog.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account screens against the server stand-in: consultation fee, phone binding, payment password and its use. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

    @Before
    public void signIn() throws Exception {
        Await.signedInHospital();
        settle();
        // Activities started during sign-in are dropped, so that peekNextStartedActivity only sees
        // what the test itself triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static String user() throws Exception {
        // Reads the row of user 100001 from the users collection as JSON text.
        return Await.server("one", "users", new String[]{"userId", "100001"});
    }

    @Test
    public void consultationServiceShowsTheServerPriceAndAsksAFeeOnlyWhileSwitchedOn() {
        AccountConsulationOption a = open(AccountConsulationOption.class, new Intent());
        TextView price = a.findViewById(R.id.tv_consultation_consult_price);
        // The price arrives after loading, so the test waits until the times_money text for 80
        // appears.
        assertTrue(settleUntil(() -> String.format(a.getString(R.string.times_money), 80).equals(price.getText().toString())));
        a.findViewById(R.id.rl_account_consultation_consult_price).performClick();
        assertNotNull(dialog());
        dialog().dismiss();
        a.findViewById(R.id.rl_account_consultation_av_consult_price).performClick();
        settle();
        // The audio-video price row refuses to open while that service is off, and shows a toast
        // instead of a dialog.
        assertEquals(a.getString(R.string.please_open_consultation), toastText());
    }

    @Test
    public void phoneIsBoundWithTheSmsCode() throws Exception {
        AccountInstantIdentifyActivity a = open(AccountInstantIdentifyActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.et_account_identify_phone)).setText("13900000009");
        a.findViewById(R.id.tv_register_identifying).performClick();
        assertTrue(settleUntil(() -> a.getString(R.string.success_send_identify).equals(toastText())));

        ((EditText) a.findViewById(R.id.et_account_security_identify_code)).setText("654321");
        a.findViewById(R.id.btn_account_security_instant_identify).performClick();
        // A wrong SMS code only shows a toast and keeps the screen open.
        assertTrue(settleUntil(() -> "验证码错误".equals(toastText())));
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_account_security_identify_code)).setText("123456");
        a.findViewById(R.id.btn_account_security_instant_identify).performClick();
        assertTrue(settleUntil(a::isFinishing));
        // The new phone has to be saved both in the local account database and on the server.
        assertEquals("13900000009", AccountManager.getInstance().getUserDao().getUserById("100001").getPhone());
        assertTrue(user().contains("\"phone\":\"13900000009\""));
        AccountInstantIdentifyActivity back = open(AccountInstantIdentifyActivity.class, new Intent()); // the sign-in phone of the other tests
        ((EditText) back.findViewById(R.id.et_account_identify_phone)).setText("13800000001");
        ((EditText) back.findViewById(R.id.et_account_security_identify_code)).setText("123456");
        // The code 123456 is accepted again here, so restoring the phone works the same way as the
        // bind above.
        back.findViewById(R.id.btn_account_security_instant_identify).performClick();
        assertTrue(settleUntil(back::isFinishing));
    }

    @Test
    public void payPasswordIsSetThenChangeModeAndTheDialogChecksIt() throws Exception {
        AccountSecurityActivity security = open(AccountSecurityActivity.class, new Intent());
        assertEquals(AppUtils.maskPhoneNumber("13800000001"), text(security.findViewById(R.id.tv_account_bound_phone)));
        security.findViewById(R.id.ll_account_security_modify_pay_password).performClick();
        assertTrue(settleUntil(() -> shadowOf(security).peekNextStartedActivity() != null));
        Intent set = shadowOf(security).getNextStartedActivity();
        assertEquals(AccountModifyPayPasswordActivity.class.getName(), set.getComponent().getClassName());
        // With no pay password yet, the screen opens in set mode, not in modify mode.
        assertFalse(set.getBooleanExtra("isModifyMode", true));

        AccountModifyPayPasswordActivity a = open(AccountModifyPayPasswordActivity.class, set);
        ((EditText) a.findViewById(R.id.et_account_new_password)).setText("246810");
        ((EditText) a.findViewById(R.id.et_account_confirm_password)).setText("246811");
        a.findViewById(R.id.btn_account_modify_password).performClick();
        settle();
        // Different entries are rejected on the client before anything is sent.
        assertEquals(a.getString(R.string.two_password_no_uniformity), toastText());
        ((EditText) a.findViewById(R.id.et_account_confirm_password)).setText("246810");
        a.findViewById(R.id.btn_account_modify_password).performClick();
        assertTrue(settleUntil(a::isFinishing));
        // The server keeps the MD5 hex of the password, not the digits themselves.
        assertTrue(user().contains(AppUtils.md5Hex("246810")));

        security.findViewById(R.id.ll_account_security_modify_pay_password).performClick();
        assertTrue(settleUntil(() -> shadowOf(security).peekNextStartedActivity() != null));
        // getNextStartedActivity removed the earlier intent from the queue, so this is the launch
        // after the password was set, now in modify mode.
        assertTrue(shadowOf(security).getNextStartedActivity().getBooleanExtra("isModifyMode", false));

        Intent pay = new Intent().putExtra("shareUserId", "100003").putExtra("payNum", "10");
        PassWordConfirmDialog confirm = open(PassWordConfirmDialog.class, pay);
        EditText digits = (EditText) ((ViewGroup) confirm.findViewById(R.id.view_password)).getChildAt(0);
        digits.setText("135790");
        assertTrue(settleUntil(() -> confirm.getString(R.string.password_input_error).equals(toastText())));
        // After a wrong password the dialog shows a toast and clears the digits, ready for another
        // try.
        assertEquals("", digits.getText().toString());
        digits.setText("246810");
        // Entering the six right digits completes the payment without a button press.
        assertTrue(settleUntil(confirm::isFinishing));
        Intent chat = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the payee, shareUserId, as its session.
        assertEquals("100003", chat.getStringExtra("sessionId"));
    }

    @Test
    public void wechatRecordFeeIsOrderedAndStaysUnpaid() throws Exception {
        MedicalRecordBean record = new Gson().fromJson("{\"medicalRedirectId\":\"7001\"}", MedicalRecordBean.class);
        CreateRecordSwitchPayDialog a = open(CreateRecordSwitchPayDialog.class, new Intent().putExtra("payNum", "10")
                .putExtra("totalBalance", "0").putExtra("shareUserId", "100003").putExtra("medicalRecordBean", record));
        assertEquals(a.getString(R.string.balance_show_unit) + "10.00", text(a.findViewById(R.id.tv_pay_money_num)));
        a.findViewById(R.id.tv_confirm_pay).performClick();
        // BooleanSupplier cannot throw checked exceptions, so the exception from Await.server is
        // rethrown as an AssertionError.
        assertTrue(settleUntil(() -> {
            try {
                return Await.server("where", "payOrders", new String[]{"productId", "7001"}).contains("\"state\":\"NOTPAY\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertTrue(Await.server("where", "payOrders", new String[]{"productId", "7001"}).contains("\"orderCreater\":\"" + SessionCache.getUserId()));
        // Creating the order starts no screen and leaves the pay dialog open.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
