/*
 * Three screen flows are checked against the test server: frequency rows load and the picked one
 * is returned, a usage from the popup fills the advice, and extra prescriptions are refused until
 * a diagnosis has been submitted. Lists and dialogs change only after asynchronous replies, so
 * each step waits with Await.until.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity;
import com.elviro.annetconsultation.activity.addprescriptionlist.AddPrescriptionListActivity;
import com.elviro.annetconsultation.activity.advicefrequencyselect.AdviceFrequencySelectActivity;
import com.elviro.annetconsultation.activity.confirmprescription.ConfirmPrescriptionActivity;
import com.elviro.annetconsultation.activity.createconsulationadvice.CreateConsulationAdviceActivity;
import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Advice pickers fed by the server, and a patient's diagnosis sent to the doctor-advice service before prescribing. */
@RunWith(RobolectricTestRunner.class)
public class AdviceScreensServerTest {

    @Test
    public void frequenciesComeFromTheServerAndThePickIsReturned() throws Exception {
        AdviceFrequencySelectActivity screen = TestSupport.open(AdviceFrequencySelectActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_advice_frequency_select);
        // The adapter fills only when the server answers, so the test waits for the three rows
        // instead of reading it at once.
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 3));
        assertTrue(TestSupport.text(list.getAdapter().getView(1, null, list)).contains("每天两次"));
        // Position 1 is the second row, the one showing 每天两次, so the returned bean must carry the
        // code BID.
        list.performItemClick(null, 1, 1);
        assertEquals(2000, shadowOf(screen).getResultCode());
        AdviceFrequencyBean picked = (AdviceFrequencyBean) shadowOf(screen).getResultIntent().getSerializableExtra("adviceFrequencyBean");
        assertEquals("BID", picked.getFrequencyCode());
    }

    @Test
    public void usagesComeFromTheServerAndFillTheAdvice() throws Exception {
        CreateConsulationAdviceActivity screen = TestSupport.open(CreateConsulationAdviceActivity.class, new Intent());
        TestSupport.settle();
        screen.findViewById(R.id.ll_advice_usage).performClick();
        // The usage list sits in a popup window rather than in the activity, so it is found
        // through the application's latest popup.
        ListView usages = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select_usage);
        assertTrue(Await.until(() -> usages.getAdapter().getCount() == 2));
        usages.performItemClick(null, 1, 1);
        assertEquals("静脉滴注", ((TextView) screen.findViewById(R.id.tv_advice_usage_desc)).getText().toString());
    }

    @Test
    public void aDiagnosisIsAddedBeforePrescribing() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0002");
        ConfirmPrescriptionActivity confirm = TestSupport.open(ConfirmPrescriptionActivity.class, new Intent());
        TestSupport.settle();
        confirm.findViewById(R.id.ll_other_prescription).performClick();
        // With no diagnosis yet, the other-prescription row only shows this toast and starts no
        // prescription screen.
        assertTrue(Await.until(() -> "请先开诊断".equals(TestSupport.toastText())));
        while (shadowOf(confirm).getNextStartedActivity() != null) ;
        // Started activities were drained just before, so the next one seen must come from this
        // click.
        confirm.findViewById(R.id.ll_add_diagnosis).performClick();
        assertTrue(Await.until(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        assertEquals(AddDiagnosisListActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // The diagnosis is added in memory to the screen's list before confirming, so the confirm
        // click sends exactly this one main diagnosis for ZY0002.
        AddDiagnosisListActivity add = TestSupport.open(AddDiagnosisListActivity.class, new Intent());
        Diagnosis diagnosis = new Diagnosis();
        diagnosis.setMain_flag("1");
        diagnosis.setInpatient_no("ZY0002");
        diagnosis.setDiag_name("高血压");
        add.getDiagnosisList().add(diagnosis);
        add.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Await.until(() -> TestSupport.dialog() != null && TestSupport.text(TestSupport.dialog().getWindow().getDecorView()).contains("提交数据成功")));

        ConfirmPrescriptionActivity again = TestSupport.open(ConfirmPrescriptionActivity.class, new Intent());
        TestSupport.settle();
        // A new prescription screen reloads the diagnoses, and the dimmed add-diagnosis row is
        // taken as the sign that the submitted one was found.
        assertTrue(Await.until(() -> again.findViewById(R.id.ll_add_diagnosis).getAlpha() < 1f));
        again.findViewById(R.id.ll_other_prescription).performClick();
        assertEquals(AddPrescriptionListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
