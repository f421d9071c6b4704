/*
 * Opens the profile screens without any server round trip and checks what they hand back. The
 * result code and extra that each write screen returns are what its caller reads. The hospital
 * screen is checked only for the bound account's fields in its visible text.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile's write screens (expertise, summary) and the bound-hospital details. */
@RunWith(RobolectricTestRunner.class)
public class AccountWriteTest {

    @Test
    public void expertiseIsEditedAndReturnedWithResult1003() {
        AccountExpertWriteActivity a = open(AccountExpertWriteActivity.class,
                new Intent().putExtra("strAccountExpert", "Cardiology"));
        EditText field = a.findViewById(R.id.et_account_expert_write);
        View save = a.findViewById(R.id.tv_basehead_right_text);
        assertEquals("Cardiology", field.getText().toString());
        field.setText("");
        // The save action is hidden, not removed, while the field is empty, and it comes back as
        // soon as text is entered.
        assertEquals(View.INVISIBLE, save.getVisibility());
        field.setText("Heart failure");
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        assertTrue(a.isFinishing());
        // The result code 1003 and the extra name strAccountExpert must match what the opening
        // screen expects.
        assertEquals(1003, shadowOf(a).getResultCode());
        assertEquals("Heart failure", shadowOf(a).getResultIntent().getStringExtra("strAccountExpert"));
    }

    @Test
    public void summaryIsReturnedWithResult1005EvenOnBack() {
        AccountSummaryWriteActivity a = open(AccountSummaryWriteActivity.class, new Intent());
        EditText field = a.findViewById(R.id.et_account_summary_write);
        field.setText("Twenty years in surgery");
        // Leaving with the back arrow still returns the typed summary, with code 1005.
        a.findViewById(R.id.iv_basehead_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(1005, shadowOf(a).getResultCode());
        assertEquals("Twenty years in surgery", shadowOf(a).getResultIntent().getStringExtra("strAccountSummary"));
    }

    @Test
    public void hospitalInfoShowsTheBoundAccount() {
        NewHospitalBean hospital = new NewHospitalBean();
        hospital.setOrgName("City Hospital");
        hospital.getUserDataAccount().setName("Dr Li");
        hospital.getUserDataAccount().setOffice("Chief physician");
        hospital.getUserDataAccount().setDeptName("Cardiology");
        hospital.getUserDataAccount().setDataAccount("li01");
        AccountHospitalInfoActivity a = open(AccountHospitalInfoActivity.class,
                new Intent().putExtra("newHospitalBean", hospital));
        // text() collects only visible text, so each field must actually be shown; the assertion
        // message prints everything that was found.
        String shown = text(a.getWindow().getDecorView());
        for (String s : new String[] {"Dr Li", "City Hospital", "Chief physician", "Cardiology", "li01"}) {
            assertTrue(shown, shown.contains(s));
        }
        a.findViewById(R.id.iv_account_hospital_info_back).performClick();
        assertTrue(a.isFinishing());
    }
}
