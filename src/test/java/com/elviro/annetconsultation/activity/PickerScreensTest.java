/*
 * Checks screens that let the user pick a value and hand it back. Results are read with
 * Robolectric's shadow: the result code and intent set by a finished screen, the intent of a
 * screen started for a result, and a result fed back in with `receiveResult`. The picks cover the
 * parts of a record to authorise, the hospital to apply to and an appointment date.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchhospital.SearchHospitalActivity;
import com.elviro.annetconsultation.bean.AuthorizeBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.SelectedHospital;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens that pick something and hand it back: record authorisation, hospital to apply to, appointment time. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest {

    @Test
    public void authorisationChoiceIsReturnedAsBeanAndSectionString() {
        PatientBean patient = new PatientBean();
        patient.setPatientName("Wang");
        Intent intent = new Intent().putExtra("consultationId", "c1").putExtra("patient", patient)
                .putExtra("isReferralMode", "isReferralMode").putExtra("authorizeBean", new AuthorizeBean(true));
        AuthorizeRecordActivity a = open(AuthorizeRecordActivity.class, intent);
        a.findViewById(R.id.iv_emr_option).performClick();      // all EMR off
        a.findViewById(R.id.rl_emr_in_hospital).performClick(); // in-hospital record on
        a.findViewById(R.id.iv_pacs_option).performClick();     // all PACS off
        a.findViewById(R.id.rl_pacs_us).performClick();
        a.findViewById(R.id.rl_pacs_ct).performClick();
        a.findViewById(R.id.iv_authorize_advice).performClick(); // orders off
        // Going back ends the screen with `RESULT_OK`, and the current choice is the result.
        a.findViewById(R.id.iv_basehead_back).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // One entry per group still on, joined by commas: lab details stay whole, EMR keeps only
        // the in-hospital code, and exams keep CT and US joined by a dot. CT comes first though US
        // was picked first, so the screen fixes the order. Orders are off and add nothing.
        assertEquals("PROC_OR_GETLABDETAIL,proc_emr_get_all:3013001,PROC_OR_GETEHRCOMMEXAM:CT.US",
                result.getStringExtra("strSection"));
        AuthorizeBean bean = (AuthorizeBean) result.getSerializableExtra("authorizeBean");
        assertTrue(bean.getAuthorizeEmrBean().isInHospital() && !bean.getAuthorizeEmrBean().isOther());
        assertTrue(bean.getIsExamineAll() && !bean.getIsAdviceAll());
    }

    @Test
    public void applyPermissionSearchesAHospitalAndShowsTheChosenOne() {
        ApplyPermissionActivity a = open(ApplyPermissionActivity.class, new Intent());
        a.findViewById(R.id.ll_search_hospital).performClick();
        Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SearchHospitalActivity.class.getName(), search.getComponent().getClassName());

        SelectedHospital chosen = new Gson().fromJson("{\"orgCode\":\"H1\",\"orgName\":\"City Hospital\"}",
                SelectedHospital.class);
        // The search screen is not run; its answer is fed back under request code 200 with a
        // hospital built from JSON.
        shadowOf(a).receiveResult(search, 200, new Intent().putExtra("hospital", chosen));
        TextView name = a.findViewById(R.id.et_hospital_name);
        assertEquals("City Hospital", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        // Once a hospital is chosen, its name replaces the search icon.
        assertEquals(View.GONE, a.findViewById(R.id.iv_search_icon).getVisibility());

        a.findViewById(R.id.tv_btn_associated).performClick();
        settle();
        // Applying shows the toast and leaves the screen open.
        assertEquals(a.getString(R.string.immediately_apply), toastText());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void appointmentShowsThePickedDateAndClosesOnConfirm() {
        AppointmentActivity a = open(AppointmentActivity.class, new Intent());
        ((DatePicker) a.findViewById(R.id.date_picker)).updateDate(2024, 2, 9);
        assertEquals("2024年3月9日", ((TextView) a.findViewById(R.id.tv_appointment_date)).getText().toString());
        a.findViewById(R.id.tv_appointment_define).performClick();
        assertTrue(a.isFinishing());
    }
}
