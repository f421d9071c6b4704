/*
 * Opens the drug order form with a drug, a hospital whose focused patient has a department, and
 * isTempAdvice false. It fills the form through pickers and fields, then checks the returned
 * AdviceModelBean. The frequency picker uses request code 500 and is answered with 600; the usage
 * picker uses 300 and is answered with 400. The dose is typed, the remark saved, and skin test
 * clicked once. Add then finishes with result 1002.
 */
package com.elviro.annetconsultation.activity.createadvice;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Composing one drug order from the drug, the picked frequency and usage, dose and remark. */
@RunWith(RobolectricTestRunner.class)
public class CreateAdviceTest {

    @Test
    public void fillsTheFormFromPickersAndReturnsTheOrder() {
        Gson gson = new Gson();
        // packQty here is "2", the same value the returned order's total dose is expected to have.
        AdviceDrugBean drug = gson.fromJson("{\"drugName\":\"头孢呋辛\",\"drugType\":\"西药\",\"specs\":\"0.75g\","
                + "\"packQty\":\"2\",\"packUnit\":\"支\",\"baseDose\":\"0.75\",\"doseUnit\":\"g\"}", AdviceDrugBean.class);
        PatientBean patient = new PatientBean();
        patient.setDeptName("呼吸科");
        NewHospitalBean hospital = new NewHospitalBean();
        hospital.setFocusPatient(patient);
        CreateAdviceActivity screen = open(CreateAdviceActivity.class, new Intent().putExtra("adviceDrugBean", drug)
                .putExtra("hospitalBean", hospital).putExtra("isTempAdvice", false));
        assertEquals("头孢呋辛", ((TextView) screen.findViewById(R.id.tv_drug_name)).getText().toString());
        // The executing department comes from the focused patient's deptName, not from the drug.
        assertEquals("呼吸科", ((TextView) screen.findViewById(R.id.tv_advice_execute_dept)).getText().toString());

        screen.findViewById(R.id.ll_advice_frequency).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(500, pick.requestCode);
        // Each picker is answered with a result code different from its request code: 600 for
        // frequency and 400 for usage.
        shadowOf(screen).receiveResult(pick.intent, 600, new Intent().putExtra("frequencyBean",
                gson.fromJson("{\"freqCode\":\"bid\",\"freqName\":\"每日两次\"}", FrequencyBean.class)));
        screen.findViewById(R.id.ll_advice_usage).performClick();
        pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(300, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, 400, new Intent().putExtra("adviceUsageBean",
                gson.fromJson("{\"usageName\":\"静脉滴注\"}", AdviceUsageBean.class)));
        ((EditText) screen.findViewById(R.id.et_advice_per_dosage)).setText("1.5");
        screen.findViewById(R.id.tv_advice_remark).performClick();
        ((EditText) screen.findViewById(R.id.et_advice_remark)).setText("皮试后使用");
        screen.findViewById(R.id.tv_save_advice_remark).performClick();
        // One click on the skin-test row must leave the order's skinTest as "皮试".
        screen.findViewById(R.id.ll_skin_test).performClick();

        screen.findViewById(R.id.tv_add_advice).performClick();
        assertEquals(1002, shadowOf(screen).getResultCode());
        AdviceModelBean order = (AdviceModelBean) shadowOf(screen).getResultIntent().getSerializableExtra("adviceModelBean");
        assertEquals("头孢呋辛", order.getDrugName());
        assertEquals("1.5", order.getOnceDosage());
        assertEquals("每日两次", order.getOrderFrequence());
        assertEquals("静脉滴注", order.getUsage());
        assertEquals("2", order.getTotalDose());
        // With isTempAdvice false the order flag is "1", the flag the confirm screen counts as 长嘱.
        assertEquals("1", order.getOrderFlag());
        assertEquals("皮试", order.getSkinTest());
        // After add, the remark label still shows the saved remark.
        assertEquals("皮试后使用", ((TextView) screen.findViewById(R.id.tv_advice_remark)).getText().toString());
    }
}
