/*
 * Tests the nursing and patient data paths of a signed-in doctor against the test server. Some
 * tests call the data APIs directly and read the returned text or the file they cache. The rest
 * open NurseActivity and check the list of nursing pages it builds. The nursingOf helper adds a
 * new hospital, a data account and one patient on the server, selects that hospital, focuses the
 * patient and opens NurseActivity through NurseActivity.start. The three hospital-specific tests
 * therefore differ only in org code, patient number and HIS id.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elviro.annetconsultation.R;
import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.nurse.NurseActivity;
import com.elviro.annetconsultation.activity.pdf.PDFShowActivity;
import com.elviro.annetconsultation.bean.DataAccountBaseInfoBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NurseDataServerTest {

    @Test
    public void nursingPdfIsListedAndDownloaded() throws Exception {
        Await.signedInHospital();
        PatientBean patient = new PatientBean();
        // The patient is passed both as a bean and as plain orgCode and patientSno extras.
        patient.setPatientSno("ZY0001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NurseActivity.class)
                .putExtra("patientBean", patient).putExtra("orgCode", "ZA020603").putExtra("patientSno", "ZY0001");
        NurseActivity screen = TestSupport.open(NurseActivity.class, intent);
        ListView list = screen.findViewById(R.id.tv_web_list);
        // Counted straight after opening, with no wait.
        assertEquals(1, list.getAdapter().getCount());
        NurseBean item = (NurseBean) list.getAdapter().getItem(0);
        assertEquals("护理记录单", item.getTitle());

        // Tapping the row must lead to PDFShowActivity with the saved file's path, which is waited
        // for.
        list.performItemClick(null, 0, 0);
        assertTrue(Await.until(() -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && PDFShowActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        String path = shadowOf(screen).getNextStartedActivity().getStringExtra("filePath");
        assertTrue(new File(path).isFile());
        // PdfReader pages start at 1; the first page must name the record and the patient.
        assertTrue(new PdfTextExtractor(new PdfReader(path)).getTextFromPage(1).contains("N5101 ZY0001"));
    }

    @Test
    public void patientBaseInfoIsCached() throws Exception {
        Await.signedInHospital();
        // The file is read right after the call with no wait; its name joins the patient home dir,
        // the selected org code and BASEINFO.txt.
        CdsService.cachePatientInfo("ZY0001", 0);
        File saved = new File(StoragePaths.patientHomeDir + SelectedHospitalCache.getOrgCode() + "BASEINFO.txt");
        String xml = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertEquals("赵一", XmlBeanParser.parsePatientInfo(xml).getName());
    }

    @Test
    public void doctorBaseInfoIsRead() throws Exception {
        Await.signedInHospital();
        Result info = new Result();
        CdsRemoteApi.getUserBaseInfo("100001", info);
        // The callback's data is JSON text whose first user entry is the doctor.
        DataAccountBaseInfoBean doctor = JsonBeanUtils.parseUserBaseInfos((String) info.await().data).get(0);
        assertEquals("王医生", doctor.getName());
        assertEquals("主任医师", doctor.getOffice());
        assertEquals("110000000001", doctor.getPhysLicence());
    }

    @Test
    public void aHospitalsGroupedNursingRecordsAreListed() throws Exception {
        String org = "12440000455350680K";
        // Two nursing records in different groups for the same inpatient are seeded for a new org
        // before the helper selects it.
        Await.server("add", "nurseRecords", "{\"orgCode\":\"" + org + "\",\"patientSno\":\"GD0001\",\"EMRNAME\":\"体温单\",\"GROUPID\":\"50079\","
                + "\"GROUPNAME\":\"体温单\",\"INPATIENTID\":\"IP778\",\"OUT\":\"0\",\"RECORDID\":\"R501\"}", null);
        Await.server("add", "nurseRecords", "{\"orgCode\":\"" + org + "\",\"patientSno\":\"GD0001\",\"EMRNAME\":\"一般护理记录单\",\"GROUPID\":\"50077\","
                + "\"GROUPNAME\":\"护理记录\",\"INPATIENTID\":\"IP778\",\"OUT\":\"0\",\"RECORDID\":\"R502\"}", null);
        ListView list = nursingOf(org, "GD0001", "");
        assertEquals(2, list.getAdapter().getCount());
        NurseBean chart = (NurseBean) list.getAdapter().getItem(0);
        assertEquals("体温单", chart.getTitle());
        // The two records get different icons: "1" for this chart and "2" for the record below.
        assertEquals("1", chart.getIcon());
        // The URL is built from the record's fields: INPATIENTID IP778, RECORDID R501 and OUT 0
        // give inpatientID=IP778&recordID=R501&Out=0.
        assertEquals("http://203.0.113.1:9673/MasterPage/WebEditorControl.aspx?inpatientID=IP778&recordID=R501&Out=0", chart.getUrl());
        NurseBean record = (NurseBean) list.getAdapter().getItem(1);
        assertEquals("一般护理记录单", record.getTitle());
        assertEquals("2", record.getIcon());
    }

    @Test
    public void aHospitalsNursingPagesUseItsHisPatientId() throws Exception {
        ListView list = nursingOf("LHFYBJ", "LH0001", "BR90017");
        // This hospital lists eight pages, each built on the HIS patient id BR90017 rather than
        // the patient number LH0001.
        assertEquals(8, list.getAdapter().getCount());
        NurseBean chart = (NurseBean) list.getAdapter().getItem(0);
        assertEquals("体温单", chart.getTitle());
        assertEquals("http://203.0.113.2:8979/web.tiwendan.chart/main?bingrenid=BR90017", chart.getUrl());
        assertTrue(((NurseBean) list.getAdapter().getItem(7)).getUrl().endsWith("hljld_nwk_table?bingrenid=BR90017"));
    }

    @Test
    public void aHospitalsBloodSugarReportIsForTheFocusedPatient() throws Exception {
        ListView list = nursingOf("49557309-6", "XT0001", "");
        NurseBean report = (NurseBean) list.getAdapter().getItem(1);
        assertEquals("血糖报告", report.getTitle());
        // The URL takes bed number 3 from the seeded patient and the focused patient's number,
        // followed by a fixed date range.
        assertTrue(report.getUrl(), report.getUrl().endsWith("Patient_FixedRecord.aspx?PatientBedNo=3&PatientCode="
                + SelectedHospitalCache.getFocusPatient().getPatientNo() + "&StartDate=2017-11-01&EndDate=3018-01-01&needAutoSearch=1"));
    }

    /** The doctor, given a data account in the hospital (with one patient), selects it, focuses the patient and opens its nursing records as NurseActivity.start does. */
    private static ListView nursingOf(String org, String sno, String hisPatientId) throws Exception {
        Await.signedInHospital();
        // Copies ZA020603's org record as JSON text, with every ZA020603 replaced by the new code
        // and a CDS host of its own; for example, LHFYBJ gets cds-lhfybj.hospital.example.
        Await.server("add", "orgs", Await.server("one", "orgs", new String[]{"orgCode", "ZA020603"})
                .replace("ZA020603", org).replace("cds.hospital.example", "cds-" + org.toLowerCase() + ".hospital.example"), null);
        // The data account ties doctor 100001 to the new org, so the engine call below returns
        // that hospital.
        Await.server("add", "dataAccounts", "{\"userId\":\"100001\",\"orgCode\":\"" + org + "\",\"name\":\"王医生\",\"phone\":\"13800000001\","
                + "\"dataAccount\":\"wangys\",\"dataToken\":\"T-" + org + "\",\"depCode\":\"0101\",\"deptName\":\"心内科\"}", null);
        Await.server("add", "patients", "{\"patientSno\":\"" + sno + "\",\"patientName\":\"钱二\",\"patientGender\":\"2\",\"patientAge\":\"34\","
                + "\"deptCode\":\"0101\",\"deptName\":\"心内科\",\"bedNo\":\"3\",\"orgCode\":\"" + org + "\",\"hisPatientId\":\"" + hisPatientId + "\"}", null);
        Result hospitals = new Result();
        HospitalEngine.getInstance().getAllDataAccount("100001", hospitals);
        // Selects the hospital whose org code matches; if none does, the selection made by
        // signedInHospital stays.
        for (NewHospitalBean h : (List<NewHospitalBean>) hospitals.await().data) {
            if (org.equals(h.getOrgCode())) SelectedHospitalCache.setSelectedHospital(h);
        }
        Await.focus(sno);
        // A plain Activity is the caller, so the intent NurseActivity.start builds can be read
        // from its started-activity queue and opened.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NurseActivity.start(caller, SelectedHospitalCache.getFocusPatient(), org);
        NurseActivity screen = TestSupport.open(NurseActivity.class, shadowOf(caller).getNextStartedActivity());
        return screen.findViewById(R.id.tv_web_list);
    }
}
