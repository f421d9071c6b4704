/*
 * Opens PrescriptionDetailsActivity with a Prescription extra and the focus patient of a hospital
 * put into SelectedHospitalCache, with no server involved. It checks the patient and prescription
 * fields and which flag markers are shown.
 */
package com.elviro.annetconsultation.activity.prescriptiondetails;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionDetailsTest {

    /**
     * Returns a view's text only when it is VISIBLE and "-" otherwise, so shown and hidden fields
     * compare in one joined string.
     */
    private static String text(PrescriptionDetailsActivity a, int id) {
        TextView v = a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "-";
    }

    @Test
    public void showsTheFocusedPatientAndThePrescriptionWithItsMarkers() {
        NewHospitalBean hospital = new NewHospitalBean();
        // A fresh bean's getFocusPatient is used directly, so it must already hold a patient
        // object.
        hospital.getFocusPatient().setPatientName("李四");
        hospital.getFocusPatient().setBedNo("12");
        // An empty age leaves tv_age not visible, which is the "-" in the expected string.
        hospital.getFocusPatient().setAge("");
        SelectedHospitalCache.setSelectedHospital(hospital);
        Prescription p = new Prescription();
        p.setItem_name("阿莫西林");
        // limit_flag "2" shows tv_limit_flagv, while urgent_flag "1" still leaves tv_urgent_flag
        // gone.
        p.setLimit_flag("2");
        p.setUrgent_flag("1");
        p.setTimes("TID");
        p.setDoctor_name("王医生");
        PrescriptionDetailsActivity a = open(PrescriptionDetailsActivity.class, new Intent().putExtra("Prescription", p));

        assertEquals("李四|12床|-", text(a, R.id.tv_name) + "|" + text(a, R.id.tv_bed) + "|" + text(a, R.id.tv_age));
        // No recipe type is set on the prescription, and the type field reads 其他.
        assertEquals("阿莫西林|其他|TID|王医生", text(a, R.id.tv_item_name) + "|" + text(a, R.id.tv_recipe_type) + "|"
                + text(a, R.id.tv_times) + "|" + text(a, R.id.tv_doctor_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_limit_flagv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_urgent_flag).getVisibility());
        // No skin-test value is set, so that marker stays gone.
        assertEquals(View.GONE, a.findViewById(R.id.tv_skin_test).getVisibility());
    }
}
