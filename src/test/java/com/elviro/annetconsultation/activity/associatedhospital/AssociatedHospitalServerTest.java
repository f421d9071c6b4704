/*
 * Binds a hospital data account after picking the hospital through `SearchHospitalActivity`, whose
 * result is passed back by hand. A wrong password must show the refusal dialog and the right one a
 * success toast. The server must then hold only the newly bound account for the user. A second
 * flow first unbinds the signed-in hospital's account, then binds another account with a weak
 * password, and must be told to change it.
 */
package com.elviro.annetconsultation.activity.associatedhospital;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.DeleteHospitalActivity;
import com.elviro.annetconsultation.activity.searchhospital.SearchHospitalActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Linking a hospital data account: find the hospital, enter its account; a wrong password is refused, the right one is bound. */
@RunWith(RobolectricTestRunner.class)
public class AssociatedHospitalServerTest {

    /** The binding screen with 演示机构 picked through the hospital search. */
    private static AssociatedHospitalActivity demoHospitalPicked() {
        // Builds the search screen from the requested intent, types a query with exactly one hit,
        // and returns its result to the binding screen.
        AssociatedHospitalActivity screen = open(AssociatedHospitalActivity.class, new Intent());
        screen.findViewById(R.id.ll_search_hospital).performClick();
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SearchHospitalActivity.class.getName(), search.intent.getComponent().getClassName());
        Activity finder = Robolectric.buildActivity(SearchHospitalActivity.class, search.intent).setup().get();
        ((EditText) finder.findViewById(R.id.et_search_hospital)).setText("演示");
        ListView found = finder.findViewById(R.id.lv_search_hospital);
        assertTrue(Await.until(() -> found.getAdapter().getCount() == 1));
        // Clicks the single result at position 0, which sets the search screen's result.
        found.performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(search.intent, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        assertEquals("演示机构", text(screen.findViewById(R.id.tv_hospital_name)));
        return screen;
    }

    @Test
    public void aFoundHospitalsAccountIsVerifiedAndBound() throws Exception {
        Await.signedInHospital();
        AssociatedHospitalActivity screen = demoHospitalPicked();
        ((EditText) screen.findViewById(R.id.et_hospital_account)).setText("zhaoys");
        ((EditText) screen.findViewById(R.id.et_hospital_password)).setText("Wrong@2024");
        screen.findViewById(R.id.tv_btn_associated).performClick();
        // Messages are compared with the app's own strings, not literals.
        String refused = screen.getString(R.string.identify_confirm);
        assertTrue(Await.until(() -> dialog() != null && text(dialog().getWindow().getDecorView()).contains(refused)));
        // Dismissed so the next wait cannot match this old dialog.
        dialog().dismiss();

        ((EditText) screen.findViewById(R.id.et_hospital_password)).setText("Zhao@2024");
        screen.findViewById(R.id.tv_btn_associated).performClick();
        String bound = screen.getString(R.string.binding_hospital_success);
        assertTrue(Await.until(() -> bound.equals(toastText())));
        // Lists the user's data accounts: the new account with the hospital's org code, and not
        // the account from before.
        String accounts = Await.server("where", "dataAccounts", new String[]{"userId", "100001"});
        assertTrue(accounts, accounts.contains("\"dataAccount\":\"zhaoys\"") && accounts.contains("\"orgCode\":\"ZA020603\"")
                && !accounts.contains("wangys"));
    }

    @Test
    public void anUnboundHospitalsAccountIsVerifiedAgain() throws Exception {
        // `signedInHospital` returns the hospital already bound, which the unbind screen takes as
        // its "hospital" extra.
        NewHospitalBean hospital = Await.signedInHospital();
        DeleteHospitalActivity unbind = open(DeleteHospitalActivity.class, new Intent().putExtra("hospital", hospital));
        unbind.findViewById(R.id.tv_btn_delete_hospital).performClick();
        assertEquals("确定解除绑定该账号吗？", text(dialog().findViewById(R.id.tv_dialog_content)));
        // Confirming the dialog unbinds the account, and the screen finishes only after that.
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        assertTrue(Await.until(unbind::isFinishing));

        AssociatedHospitalActivity screen = demoHospitalPicked();
        ((EditText) screen.findViewById(R.id.et_hospital_account)).setText("wangys");
        ((EditText) screen.findViewById(R.id.et_hospital_password)).setText("password");
        screen.findViewById(R.id.tv_btn_associated).performClick();
        // verified by the hospital: its weak password is to be changed before the account is bound
        String weak = screen.getString(R.string.password_is_bad);
        // The dialog appears only after the hospital accepts the account, so it proves the unbound
        // account was checked again rather than rejected.
        assertTrue(Await.until(() -> dialog() != null && text(dialog().getWindow().getDecorView()).contains(weak)));
    }
}
