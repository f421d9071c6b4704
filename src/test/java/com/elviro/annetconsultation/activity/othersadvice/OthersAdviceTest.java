/*
 * Builds one non-drug order on the entry screen and checks what is handed to the confirm screen.
 * pick() clicks a row and checks that the expected picker was started for a result. It then feeds
 * back a prepared result, so the class and frequency pickers never run. The executing department
 * comes from the hospital bean's focus patient. A toggle row switches the order type label.
 */
package com.elviro.annetconsultation.activity.othersadvice;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.activity.selectadviceclass.SelectAdviceClassActivity;
import com.elviro.annetconsultation.activity.selectadvicefrequency.SelectAdviceFrequencyActivity;
import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Entering a non-drug order and handing it to the confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class OthersAdviceTest {

    private static void pick(OthersAdviceActivity a, int row, Class<?> picker, int resultCode, Intent data) {
        a.findViewById(row).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(picker.getName(), sent.intent.getComponent().getClassName());
        // receiveResult delivers the result against the same intent that was sent, so the request
        // code the screen used is matched.
        shadowOf(a).receiveResult(sent.intent, resultCode, data);
    }

    private static String text(OthersAdviceActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedClassFrequencyAndTextsMakeOneOrderForConfirmation() {
        NewHospitalBean hospital = new NewHospitalBean();
        // A fresh bean's getFocusPatient is used directly, so it must return a patient that is not
        // null.
        hospital.getFocusPatient().setDeptName("心内科");
        OthersAdviceActivity a = open(OthersAdviceActivity.class, new Intent().putExtra("hospitalBean", hospital));
        assertEquals("心内科", text(a, R.id.tv_advice_execute_dept));

        Gson gson = new Gson();
        // Result code 200 with an adviceClassBean is the class picker's reply. Choosing the class
        // sets both the type and the type-name labels.
        pick(a, R.id.ll_select_advice_type, SelectAdviceClassActivity.class, 200, new Intent().putExtra("adviceClassBean",
                gson.fromJson("{\"orderName\":\"描述医嘱\"}", AdviceClassBean.class)));
        assertEquals("描述医嘱", text(a, R.id.tv_advice_type));
        assertEquals("嘱托临嘱", text(a, R.id.tv_advice_type_name));
        // Result code 600 carries the frequency. The screen shows its code, while the built order
        // uses its name.
        pick(a, R.id.ll_advice_frequency, SelectAdviceFrequencyActivity.class, 600, new Intent().putExtra("frequencyBean",
                gson.fromJson("{\"freqCode\":\"QD\",\"freqName\":\"每日一次\"}", FrequencyBean.class)));
        assertEquals("QD", text(a, R.id.tv_advice_frequency_code));

        ((EditText) a.findViewById(R.id.et_advice_name)).setText(" 卧床休息 ");
        // The remark editor is opened, filled and saved in that order. The save click applies the
        // text.
        a.findViewById(R.id.ll_other_add_advice_remark).performClick();
        ((EditText) a.findViewById(R.id.et_advice_remark)).setText("两周");
        a.findViewById(R.id.tv_save_advice_remark).performClick();
        // One toggle must switch the type-name label from the one the class pick set to the other.
        a.findViewById(R.id.ll_other_advice_change_type).performClick();
        assertEquals("嘱托长嘱", text(a, R.id.tv_advice_type_name));
        // Adding the order must start the confirm screen, with the order list as an extra.
        a.findViewById(R.id.tv_add_advice).performClick();

        Intent confirm = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmAdviceActivity.class.getName(), confirm.getComponent().getClassName());
        List<AdviceModelBean> orders = (List<AdviceModelBean>) confirm.getSerializableExtra("adviceModelBeanList");
        assertEquals(1, orders.size());
        AdviceModelBean order = orders.get(0);
        // The typed name loses its surrounding spaces. The order uses the frequency name, not its
        // code. The department comes from the focus patient, and the order flag is 1 after the
        // toggle.
        assertEquals("卧床休息|每日一次|心内科|1", order.getDrugName() + "|" + order.getOrderFrequence() + "|"
                + order.getDrugDept() + "|" + order.getOrderFlag());
        // The start time is filled in by the screen; only that it is not empty is checked.
        assertTrue(order.getStartTime().length() > 0);
    }
}
