/*
 * Two tests of the PACS viewer. The first writes a report file holding two exams into the patient
 * home directory and opens ConsultationMedicalMainActivity with medicalType 1002. It then reads
 * the viewer fragment tagged "2006" and switches exams through the type popup. The second calls
 * AIResultMode.getLastAIImageNo directly on one group of abnormal slices.
 */
package com.elviro.annetconsultation.fragment.pacs;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.image.AIResultMode;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.TreeSet;

/** The native DICOM viewer on the PACS report the CDS left: the first exam's report, another exam picked from the type list. */
@RunWith(RobolectricTestRunner.class)
public class PacsViewerTest {

    private static String exam(String id, String modality, String part, String finding, String conclusion) {
        // Only the id, modality, body part, finding and conclusion vary between exams. Name, age,
        // time, department and reporter are the same, so both reports show patient 赵一.
        return "<response><FEXAMID>" + id + "</FEXAMID><NAME>赵一</NAME><GENDER>1</GENDER><AGE>56</AGE><FEXAM_MODALITY>" + modality
                + "</FEXAM_MODALITY><FEXAM_PART>" + part + "</FEXAM_PART><FEXAM_TIME>2026-12-10 09:00:00</FEXAM_TIME><FSUB_DEPT_NAME>心内科</FSUB_DEPT_NAME>"
                + "<FIMAGE_DESC>" + finding + "</FIMAGE_DESC><FEXAMDESC>" + conclusion + "</FEXAMDESC><FEXAM_REPORTOR>李医生</FEXAM_REPORTOR></response>";
    }

    @Test
    public void theReportIsShownAndAnotherExamIsPicked() throws Exception {
        // Marks external storage as mounted and clears UserReportFileCache before the report file
        // is written under StoragePaths.patientHomeDir.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        UserReportFileCache.clearCache();
        // The file name is the patient home directory, then the selected hospital's orgcode, then
        // "PACSREPORT.txt". The parent directories are created first so the write cannot fail for
        // a missing directory.
        File file = new File(StoragePaths.patientHomeDir + SelectedHospitalCache.getOrgCode() + "PACSREPORT.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<root>" + exam("E1001", "CT", "胸部", "双肺纹理清晰", "胸部CT平扫未见明显异常")
                + exam("E1002", "MR", "头颅", "脑实质信号均匀", "头颅MR未见异常") + "</root>").getBytes("UTF-8"));
        ConsultationMedicalMainActivity screen = open(ConsultationMedicalMainActivity.class, new Intent().putExtra("medicalType", 1002)
                .putExtra("consultationMode", 0));
        settle();
        View viewer = screen.getSupportFragmentManager().findFragmentByTag("2006").getView();
        String shown = text(viewer);
        // The first exam's report (CT, E1001) is expected on open, with its title, patient name
        // and conclusion.
        assertTrue(shown, shown.contains("CT  诊断报告") && shown.contains("患者姓名：赵一") && shown.contains("胸部CT平扫未见明显异常"));
        // E1001's images do not load here: the viewer offers its retry by name
        assertTrue(shown, shown.contains("刷新"));

        // Tapping the type header opens a popup, which is read through the application's latest
        // PopupWindow. The list order is not assumed, so the loop searches for the index of the MR
        // exam.
        viewer.findViewById(R.id.ll_pacs_top_type).performClick();
        ListView exams = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pacs_type_popup_list);
        int mr = 0;
        while (!"MR".equals(((PACSDetailedBean) exams.getAdapter().getItem(mr)).getFEXAM_MODALITY())) mr++;
        exams.performItemClick(null, mr, mr);
        settle();
        shown = text(viewer);
        // After the pick, the same viewer view shows the second exam's report, identified by its
        // exam number E1002.
        assertTrue(shown, shown.contains("MR  诊断报告") && shown.contains("检查号：E1002") && shown.contains("头颅MR未见异常"));
    }

    @Test
    public void thePreviousAiSliceOfAnOpenGroupIsTheNearestOneBelow() {
        // One group keyed "1" holds slices {3, 7}. From slice 8, both lie below, and 7 is the
        // nearer, so 7 is expected; slice 3 lies further away.
        TreeMap<String, TreeSet<Integer>> groups = new TreeMap<>();
        groups.put("1", new TreeSet<>(Arrays.asList(3, 7)));
        AIResultMode ai = new AIResultMode();
        ai.setAbnormalSlices(groups);
        ai.setAbnormalSlicesKey("1");
        assertEquals(7, ai.getLastAIImageNo(8));
    }
}
