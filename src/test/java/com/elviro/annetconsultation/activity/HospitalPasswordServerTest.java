/*
 * Drives the hospital data-account screens under Robolectric and checks, through Await.server,
 * what each action leaves in the dataAccounts records and in the cached selected hospital.
 * account() reads back the "wangys" record as text, and modifyPage() carries the manage page into
 * the password-change page with the new password typed twice. The first test chains these: a
 * refused change, an accepted one, then deletion of the binding using the new token. The other
 * tests cover a version-one hospital picked from the hospital list, a VPN hospital whose submit
 * button waits for its connection, a VPN hospital without data-account permissions, and a sync
 * against records that no longer carry the user's id.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bound hospital data account: its password changed at the hospital and on the server, then the binding deleted. */
@RunWith(RobolectricTestRunner.class)
public class HospitalPasswordServerTest {

    /**
     * Returns the dataAccounts records whose dataAccount is "wangys" as raw text; callers search
     * it for fragments such as the dataToken pair or "userId" rather than parsing it.
     */
    private static String account() throws Exception {
        return Await.server("where", "dataAccounts", new String[]{"dataAccount", "wangys"});
    }

    /** From the hospital's manage page, opens the password change (showing the account) with the new password typed twice. */
    private static ModifyHospitalPasswordActivity modifyPage(DeleteHospitalActivity manage, String account) {
        // The click only records an intent, so the page is built by open() from
        // getNextStartedActivity() and receives exactly the extras the manage page sent.
        manage.findViewById(R.id.tv_btn_modify_password).performClick();
        ModifyHospitalPasswordActivity modify = open(ModifyHospitalPasswordActivity.class, shadowOf(manage).getNextStartedActivity());
        // A different account here would mean the manage page passed on another hospital's
        // binding.
        assertEquals(account, text(modify.findViewById(R.id.et_current_hospital_account)));
        ((EditText) modify.findViewById(R.id.et_new_hospital_password)).setText("Passw0rd2");
        ((EditText) modify.findViewById(R.id.et_repeat_hospital_password)).setText("Passw0rd2");
        // The current-password field is left empty, so each caller can type a wrong or a right one
        // before submitting.
        return modify;
    }

    @Test
    public void passwordIsChangedThenTheBindingDeleted() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        // Lets sign-in work finish before the started-activity queue is cleared; otherwise
        // getNextStartedActivity() in modifyPage could return an activity started during sign-in.
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        DeleteHospitalActivity manage = open(DeleteHospitalActivity.class, new Intent().putExtra("hospital", hospital));
        ModifyHospitalPasswordActivity modify = modifyPage(manage, "wangys");
        ((EditText) modify.findViewById(R.id.et_current_hospital_pwd)).setText("wrongpass");
        modify.findViewById(R.id.tv_btn_submit).performClick();
        // A wrong current password ends in a dialog carrying power_verify_fail. settleUntil keeps
        // running queued work until the condition holds, and returns false if it never does.
        assertTrue(settleUntil(() -> dialog() != null && text(dialog().getWindow().getDecorView()).contains(modify.getString(R.string.power_verify_fail))));
        // Closed so it does not stay in front of the page for the second submission.
        dialog().dismiss();

        ((EditText) modify.findViewById(R.id.et_current_hospital_pwd)).setText("password");
        modify.findViewById(R.id.tv_btn_submit).performClick();
        assertTrue(settleUntil(() -> modify.getString(R.string.modify_password_success).equals(toastText())));
        // The stored token is the MD5 hex of the plain new password, so the expected value is
        // computed with the same helper instead of being written out.
        String newToken = AppUtils.md5Hex("Passw0rd2");
        assertTrue(account().contains("\"dataToken\":\"" + newToken + "\""));
        // The change must reach both the server record and the cached selected hospital.
        assertEquals(newToken, SelectedHospitalCache.getSelectedHospital().getUserDataAccount().getDataToken());

        // The bean was read before the change and still holds the old token, so it is updated to
        // match before it is passed to the delete page.
        hospital.getUserDataAccount().setDataToken(newToken);
        DeleteHospitalActivity delete = open(DeleteHospitalActivity.class, new Intent().putExtra("hospital", hospital));
        ((EditText) delete.findViewById(R.id.et_delete_hospital_password)).setText("password");
        delete.findViewById(R.id.tv_btn_delete_hospital).performClick();
        settle();
        // The old plain password is refused once the token has changed.
        assertEquals(delete.getString(R.string.password_error), toastText());
        ((EditText) delete.findViewById(R.id.et_delete_hospital_password)).setText(newToken);
        delete.findViewById(R.id.tv_btn_delete_hospital).performClick();
        // Deletion asks for confirmation in a dialog before doing anything.
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        // the hospital verifies the account off the UI thread, the waiting dialog shown meanwhile
        assertTrue(dialog() != null && text(dialog().getWindow().getDecorView()).contains("正在删除关联账号"));
        assertTrue(settleUntil(delete::isFinishing));
        // Result code 1001 with deleteSuccess true tells the caller that the binding is gone.
        assertEquals(1001, shadowOf(delete).getResultCode());
        assertTrue(shadowOf(delete).getResultIntent().getBooleanExtra("deleteSuccess", false));
        // The "wangys" record still exists but has lost its userId, so only the link to the user
        // is removed. The record text is the failure message.
        assertTrue(account(), account().contains("wangys") && !account().contains("\"userId\""));
    }

    @Test
    public void passwordOfAVersionOneHospitalIsChangedAtTheHospital() throws Exception {
        Await.signedInHospital();
        // Adds a third hospital to the list, which the count of 3 below waits for.
        Await.versionOneHospital();
        ControlHospitalActivity hospitals = open(ControlHospitalActivity.class, new Intent());
        ListView list = hospitals.findViewById(R.id.lv_control_hospital);
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 3));
        // Rows are searched for org code ZD100001 rather than assumed to be at a fixed position;
        // the scan starts at row 1.
        int row = 1;
        while (!"ZD100001".equals(((NewHospitalBean) list.getAdapter().getItem(row)).getOrgCode())) row++;
        list.performItemClick(null, row, 0);
        DeleteHospitalActivity manage = open(DeleteHospitalActivity.class, shadowOf(hospitals).getNextStartedActivity());
        ModifyHospitalPasswordActivity modify = modifyPage(manage, "wang1");
        ((EditText) modify.findViewById(R.id.et_current_hospital_pwd)).setText("password");
        modify.findViewById(R.id.tv_btn_submit).performClick();
        assertTrue(settleUntil(() -> modify.getString(R.string.modify_password_success).equals(toastText())));
        // Only the server record is checked for this hospital.
        assertTrue(Await.server("where", "dataAccounts", new String[]{"dataAccount", "wang1"})
                .contains("\"dataToken\":\"" + AppUtils.md5Hex("Passw0rd2") + "\""));
    }

    @Test
    public void aVpnHospitalsPasswordIsSubmittedOnceItsVpnIsConnected() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        // Marks the bean as a VPN hospital before the page reads it.
        hospital.getOrganizationConfig().setIsVpn("1");
        // created only: the VPN's answer is still queued
        ModifyHospitalPasswordActivity modify = Robolectric.buildActivity(ModifyHospitalPasswordActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ModifyHospitalPasswordActivity.class).putExtra("hospital", hospital)).create().get();
        ((EditText) modify.findViewById(R.id.et_current_hospital_pwd)).setText("password");
        ((EditText) modify.findViewById(R.id.et_new_hospital_password)).setText("Passw0rd2");
        ((EditText) modify.findViewById(R.id.et_repeat_hospital_password)).setText("Passw0rd2");
        // All three fields are filled, yet submit stays disabled, so the gate is the VPN answer
        // and not the input.
        assertFalse(modify.findViewById(R.id.tv_btn_submit).isEnabled());
        // Running the queued work delivers the VPN answer, which enables submit.
        assertTrue(settleUntil(() -> modify.findViewById(R.id.tv_btn_submit).isEnabled()));
    }

    @Test
    public void aVpnHospitalWithoutDataAccountPermissionsKeepsDeletionDisabled() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        hospital.getOrganizationConfig().setIsVpn("1");
        // Both flags are set on the bean passed in the intent.
        hospital.getOrganizationConfig().setDisableDataAccountPermissions("1");
        DeleteHospitalActivity manage = open(DeleteHospitalActivity.class, new Intent().putExtra("hospital", hospital));
        // Queued work runs first, so any later enabling of the button would already have happened.
        settle();
        assertFalse(manage.findViewById(R.id.tv_btn_delete_hospital).isEnabled());
    }

    @Test
    public void syncingAnAccountTheHospitalHoldsNoInfoOnEndsWithAMessage() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        // the hospital keeps the doctor's accounts there, but none is linked to the doctor any more
        String[] linked = {"userId", "100001", "orgCode", "ZA020603"};
        // The linked records are read before removal, so they can be put back without their
        // userId.
        String rows = Await.server("where", "dataAccounts", linked);
        Await.server("remove", "dataAccounts", linked);
        // Each record goes back minus its userId; the hospital keeps the accounts, but none is
        // tied to user 100001.
        for (JsonElement row : JsonParser.parseString(rows).getAsJsonArray()) {
            row.getAsJsonObject().remove("userId");
            Await.server("add", "dataAccounts", row.toString(), null);
        }
        DeleteHospitalActivity manage = open(DeleteHospitalActivity.class, new Intent().putExtra("hospital", hospital));
        manage.findViewById(R.id.tv_btn_sync_hospital).performClick();
        settle();
        // The sync ends with this toast, and no dialog is left open.
        assertEquals("获取信息失败，请重试。", toastText());
        assertNull(dialog());
    }
}
