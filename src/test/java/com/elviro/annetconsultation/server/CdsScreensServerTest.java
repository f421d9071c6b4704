/*
 * Opens three screens that read the focused patient ZY0001 from the hospital: the anesthesia
 * document list, the patient summary and past consultations. focusPatient signs in and sets that
 * patient before each test, so every screen and CdsService call works on the same patient. Started
 * activities are drained before a click, so the next started intent is the one that click
 * produced.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.anesthesiaweb.AnesthesiaWebActivity;
import com.elviro.annetconsultation.activity.baseinfo.BaseInfoActivity;
import com.elviro.annetconsultation.activity.consultationrecord.ConsultationRecordActivity;
import com.elviro.annetconsultation.bean.ConsultationDetails;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Screens that read the focused patient's hospital data: documents, summary and past consultations. */
@RunWith(RobolectricTestRunner.class)
public class CdsScreensServerTest {

    @Before
    public void focusPatient() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
    }

    @Test
    public void aLinkedDocumentOpensAsPdf() throws Exception {
        // Adds a linked document row for ZY0001, which brings the file list to three entries.
        Await.server("add", "documents", "{\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0001\",\"RECORDID\":\"A7001\",\"FILETITLE\":"
                + "\"麻醉记录单\",\"FILEHEADLINE\":\"麻醉记录单\",\"FILEPATH\":\"A7001\",\"FILEPATHTYPE\":\"2\"}", null);
        ActivityController<AnesthesiaWebActivity> opening = Robolectric.buildActivity(AnesthesiaWebActivity.class, new Intent()).create();
        ListView files = opening.get().findViewById(R.id.lv_anesthesia_file_list);
        assertEquals(0, files.getAdapter().getCount()); // the list loads off the main thread
        // The lifecycle is completed before the wait, and the adapter must then reach a count of
        // three.
        AnesthesiaWebActivity screen = opening.start().resume().visible().get();
        assertTrue(Await.until(() -> files.getAdapter().getCount() == 3));
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        // The loop above drains earlier starts. Row 0 must start nothing, while row 2 starts a
        // screen carrying fileLink, fileName and PATIENTSNO.
        files.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        files.performItemClick(null, 2, 2);
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        // The started intent's link and name are passed to downloadPatientMedicalFile with a path
        // under anesthesiaPdfDir; code 0 means the download succeeded.
        assertEquals(0, CdsService.getInstance().downloadPatientMedicalFile(0, pdf.getStringExtra("fileLink"),
                StoragePaths.anesthesiaPdfDir + "/" + pdf.getStringExtra("fileName")).getCode());
        assertEquals("ZY0001", pdf.getStringExtra("PATIENTSNO"));
    }

    @Test
    public void theSummaryCountsTheDownloadedRecords() throws Exception {
        CdsService cds = CdsService.getInstance();
        // Patient info, lab data and imaging data are fetched first, so the summary screen has
        // downloaded records to count.
        assertEquals(0, cds.getPatientInfo(2, "", 0).getCode());
        assertEquals(0, cds.getLisData(2, "", 0).getCode());
        assertEquals(0, cds.getPacsReport(2, "", 0).getCode());
        BaseInfoActivity screen = TestSupport.open(BaseInfoActivity.class, new Intent());
        TextView name = screen.findViewById(R.id.tv_patient_name);
        assertTrue(Await.until(() -> name.getText().toString().contains("赵一")));
        // The imaging check count must contain 1, and the birthday line is checked as its full
        // formatted text.
        assertTrue(((TextView) screen.findViewById(R.id.tv_image_check_times)).getText().toString().contains("1"));
        assertEquals("出生日期：1970-03-02", TestSupport.text(screen.findViewById(R.id.tv_patient_birthday)));
        // The phone and ID card lines are checked only after clicking iv_basehead_right.
        screen.findViewById(R.id.iv_basehead_right).performClick();
        assertEquals("电话：13900000001", TestSupport.text(screen.findViewById(R.id.tv_patient_phone)));
        assertEquals("身份证号：110101197003020011", TestSupport.text(screen.findViewById(R.id.tv_patient_id_card)));
    }

    @Test
    public void pastConsultationsOpenTheirReport() throws Exception {
        ConsultationRecordActivity screen = TestSupport.open(ConsultationRecordActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_consultation_record);
        // One past consultation is expected. Its row must mention 放射科, and a tap starts a screen
        // carrying ConsultationDetails under ConsultationDetailsKey.
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(TestSupport.text(TestSupport.row(list, 0)).contains("放射科"));
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        TestSupport.row(list, 0).performClick();
        assertTrue(Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null));
        ConsultationDetails details = (ConsultationDetails) shadowOf(screen).getNextStartedActivity().getSerializableExtra("ConsultationDetailsKey");
        assertEquals("建议冠脉造影", details.getConsultationOpinion());
    }
}
