/*
 * Checks a consultation's other material against the test server in two tests. One covers
 * condition photos stored for the seeded patient; the other covers a custom medical record with an
 * image attachment. Each test first creates its data through the app's own engines, waits on a
 * Result callback, then opens the consultation screen through consultation() and reads the views
 * it fills. The photo test also follows a tap into the image viewer and checks the URL list it
 * receives.
 */
package com.elviro.annetconsultation.server;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.engine.PhotoAttachmentEngine;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A consultation's other material: the patient's condition photos, and a custom record with its attachments. */
@RunWith(RobolectricTestRunner.class)
public class PatientMaterialServerTest {

    /**
     * Runs after every test so that a dialog a test leaves open cannot cover views in the next
     * one.
     */
    @After
    public void closeDialogs() {
        DialogUtils.dismissDialogs();
        TestSupport.settle();
    }

    /**
     * Builds a consultation for one patient, named by number type and number, with an empty member
     * list, and opens the main screen on it. A null hospital leaves the hospital extra out, which
     * the custom-record test uses.
     */
    private static ConsultationMedicalMainActivity consultation(String snoType, String sno, NewHospitalBean hospital) {
        Consultation consultation = new Consultation();
        consultation.setPatientSnoType(snoType);
        consultation.setPatientSno(sno);
        consultation.setPatientName("赵一");
        consultation.setOrgCode("ZA020603");
        consultation.setMembers(new ArrayList<>());
        Intent intent = new Intent().putExtra("medicalType", 1005).putExtra("consultation", consultation);
        return open(ConsultationMedicalMainActivity.class, hospital == null ? intent : intent.putExtra("hospital", hospital));
    }

    @Test
    public void conditionPhotosOfThePatientAreShownAndOpenTheViewer() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        PhotoModeAttachment photo = new PhotoModeAttachment();
        photo.setOrgCode("ZA020603");
        photo.setPatientSno("ZY0001");
        photo.setAttachmentUrl("https://files.example/photo/zy0001-1.jpg");
        // The engine answers through this callback, and await fails the test with "no answer" if
        // neither success nor failure arrives.
        Result created = new Result();
        PhotoAttachmentEngine.getInstance().createPhotoAttachment(photo, created);
        // A null failure means the server accepted the photo.
        assertEquals(null, created.await().failure);

        ConsultationMedicalMainActivity screen = consultation("2", "ZY0001", hospital);
        // The photo list exists only after the other-material section is opened, so the wait
        // checks that the view exists before reading its adapter.
        screen.findViewById(R.id.ll_con_other).performClick();
        // Two photos are expected: the one seeded on the server and the one created above.
        assertTrue(Await.until(() -> screen.findViewById(R.id.rv_show_photo) != null
                && ((RecyclerView) screen.findViewById(R.id.rv_show_photo)).getAdapter().getItemCount() == 2));
        // Row 1 is tapped, yet the viewer must receive both URLs in list order, with the seeded
        // server path first.
        TestSupport.row(screen.findViewById(R.id.rv_show_photo), 1).performClick();
        Intent viewer = RecordTabsServerTest.started(ChatBigImgActivity.class);
        assertEquals(Arrays.asList("photoAttachment/20261214/photo_zy0001.jpg", "https://files.example/photo/zy0001-1.jpg"), viewer.getStringArrayListExtra("imgUrl"));
    }

    @Test
    public void customRecordShowsItsSummaryAndImageGroups() throws Exception {
        Await.signedInHospital();
        MedicalRecordBean record = new MedicalRecordBean();
        record.setPatientName("钱二");
        record.setPatientGender("2");
        record.setOverView("反复头晕两周");
        Result created = new Result();
        MedicalRecordEngine.getInstance().createMedical(record, created);
        // The server returns the new record in the success data; its id links the attachment and,
        // below, the consultation.
        String id = ((MedicalRecordBean) created.await().data).getMedicalId();
        Attachment image = new Attachment();
        image.setMedicalId(id);
        image.setAttachmentType("2");
        image.setAttachmentAttribute("1");
        image.setAttachmentUrl("https://files.example/record/ct.jpg");
        Result added = new Result();
        // Attachments go in as a list, here of one image tied to the new record's id.
        MedicalRecordEngine.getInstance().addAttachments(Arrays.asList(image), added);
        assertEquals(null, added.await().failure);

        // Number type 10 with the record id and no hospital extra opens the consultation on the
        // record created above.
        ConsultationMedicalMainActivity screen = consultation("10", id, null);
        TextView name = screen.findViewById(R.id.tv_record_name);
        // Waits on the name because the fields fill only after the record is fetched; the sex and
        // summary are then read directly.
        assertTrue(Await.until(() -> "钱二".equals(name.getText().toString())));
        // The stored gender value 2 must be shown as its display label, not as the raw value.
        assertEquals("女", ((TextView) screen.findViewById(R.id.tv_record_sex)).getText().toString());
        assertEquals("反复头晕两周", ((TextView) screen.findViewById(R.id.tv_record_detailed_description)).getText().toString());
        android.widget.AdapterView<?> tabs = screen.findViewById(R.id.hlv_top_tab);
        // The image-group strip is expected to hold two tabs.
        assertEquals(2, tabs.getAdapter().getCount());
    }
}
