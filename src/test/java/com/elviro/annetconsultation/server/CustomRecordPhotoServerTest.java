/*
 * Creates a custom record on the server and opens CustomRecordPhotoActivity with only the stored
 * bean. It checks the summary fields, that the doodle and same-screen bar is hidden, and that back
 * finishes the screen. closeDialogs dismisses any dialogs and settles after the test.
 */
package com.elviro.annetconsultation.server;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.customrecordphoto.CustomRecordPhotoActivity;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A custom medical record opened on its own (not from a consultation): its summary from the server, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class CustomRecordPhotoServerTest {

    @After
    public void closeDialogs() {
        DialogUtils.dismissDialogs();
        TestSupport.settle();
    }

    @Test
    public void recordOpenedByItsBeanShowsTheStoredSummaryWithoutSameScreenControls() throws Exception {
        Await.signedInHospital();
        MedicalRecordBean record = new MedicalRecordBean();
        record.setPatientName("孙三");
        // Gender "1" must be shown as 男 on the screen.
        record.setPatientGender("1");
        record.setOverView("右膝关节疼痛一月");
        Result created = new Result();
        MedicalRecordEngine.getInstance().createMedical(record, created);
        // The bean returned by createMedical, not the local one, is passed on, so the screen shows
        // what the server stored.
        MedicalRecordBean stored = (MedicalRecordBean) created.await().data;

        CustomRecordPhotoActivity screen = open(CustomRecordPhotoActivity.class,
                new Intent().putExtra("medicalRecordBean", stored));
        TextView name = screen.findViewById(R.id.tv_record_name);
        // The name is waited for; the sex and description are then read at once.
        assertTrue(Await.until(() -> "孙三".equals(name.getText().toString())));
        assertEquals("男", ((TextView) screen.findViewById(R.id.tv_record_sex)).getText().toString());
        assertEquals("右膝关节疼痛一月", ((TextView) screen.findViewById(R.id.tv_record_detailed_description)).getText().toString());
        // With no consultation in the intent, the doodle and same-screen controls must be GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_custom_record_doodle_and_same_screen).getVisibility());
        screen.findViewById(R.id.iv_custom_record_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
