/*
 * Covers caches that several screens read: SelectedHospitalCache state that survives loss of its
 * in-memory fields, HistoryManager's focus-patient history, RecordRepository's parsing, grouping
 * and abnormal-only filtering of lab report data, and DiskCacheManager's trimming when free space
 * is low. Some tests reach private static fields by reflection, either to clear them as a restart
 * would or to find the cache root directory. The file-based tests write their input under
 * StoragePaths before calling the code that reads it.
 */
package com.elviro.annetconsultation.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.util.DiskCacheManager;
import com.elviro.annetconsultation.util.HistoryManager;
import com.elviro.annetconsultation.util2.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The caches screens share: selected hospital and focus patient, patient history, report files. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /**
     * The patient number is N plus the serial and the department name is Dept plus the code, so
     * each field has a distinct value for the assertions.
     */
    private static PatientBean patient(String sno, String name, String dept) {
        PatientBean p = new PatientBean();
        p.setPatientSno(sno);
        p.setPatientNo("N" + sno);
        p.setPatientName(name);
        p.setDeptNo(dept);
        p.setDeptName("Dept " + dept);
        return p;
    }

    @Test
    public void selectedHospitalAndFocusPatientSurviveARestart() throws Exception {
        NewHospitalBean hospital = new NewHospitalBean();
        hospital.setOrgCode("ORG1");
        SelectedHospitalCache.setSelectedHospital(hospital);
        SelectedHospitalCache.setOverviewDepartment(new PatientDepartmentBean("D9", "Surgery"));
        SelectedHospitalCache.setFocusPatient(patient("S1", "Wang", "D2"));
        // Nulling these two static fields drops the in-memory copies, so the getters below must
        // fall back to stored state, as they would after a process restart.
        for (String name : new String[]{"selectedHospital", "overviewDepartment"}) {
            Field field = SelectedHospitalCache.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        assertEquals("ORG1", SelectedHospitalCache.getOrgCode());
        assertEquals("Wang", SelectedHospitalCache.getFocusPatientName());
        // With the overview department no longer in memory, the patient department follows the
        // focus patient and has code D2.
        assertEquals("D2", SelectedHospitalCache.getPatientDepartment().getDepCode());
        // Once an overview department with the focus patient's code D2 is set, its name Medicine
        // is the one returned.
        SelectedHospitalCache.setOverviewDepartment(new PatientDepartmentBean("D2", "Medicine"));
        assertEquals("Medicine", SelectedHospitalCache.getPatientDepartment().getDepartmentName());
        SelectedHospitalCache.clearSelectedHospital();
        // After clearSelectedHospital, getOrgCode returns an empty string rather than null.
        assertEquals("", SelectedHospitalCache.getOrgCode());
    }

    @Test
    public void focusHistoryPutsTheLatestFirstWithoutRepeatsAndKeepsTen() {
        HistoryManager.clearHistory();
        // Adding S0 through S11 makes S11 the newest, and the ten-entry cap drops S0 and S1.
        // Re-adding S5 then moves it to the front instead of duplicating it, giving S5, S11, S10,
        // S9, S8, S7, S6, S4, S3, S2.
        for (int i = 0; i < 12; i++) {
            HistoryManager.addFocusHistoryInHospital(patient("S" + i, "P" + i, "D1"));
        }
        HistoryManager.addFocusHistoryInHospital(patient("S5", "P5", "D1"));
        List<PatientBean> history = HistoryManager.getFocusHistoryInHospital();
        assertEquals(10, history.size());
        assertEquals("S5", history.get(0).getPatientSno());
        assertEquals("S11", history.get(1).getPatientSno());
        assertEquals(1, history.stream().filter(p -> p.getPatientSno().equals("S5")).count());
    }

    /**
     * FLABID joins the exam name and the report time, so rows of the same exam at the same time
     * share an id.
     */
    private static String lis(String name, String time, String item, String value) {
        return "<response><FLABID>" + name + time + "</FLABID><FLAB_NAME>" + name + "</FLAB_NAME><FREPORTTIME>" + time
                + "</FREPORTTIME><FLAB_ITEM_CH_NAME>" + item + "</FLAB_ITEM_CH_NAME><FRESULT_VALUE>" + value
                + "</FRESULT_VALUE></response>";
    }

    @Test
    public void labReportFileIsGroupedByExamAndReportTime() throws Exception {
        ReportFileCache.clearCache();
        new File(StoragePaths.patientDataDir).mkdirs();
        // The input has two CBC rows at one time, one CBC row at a later time and one Liver row,
        // so grouping should give CBC two report times and Liver one. The escaped &lt; must come
        // back as a plain < after parsing.
        String xml = "<root>" + lis("CBC", "2024-01-02 08:00:00", "WBC", "&lt;4.0") + lis("CBC", "2024-01-02 08:00:00", "RBC", "4.5")
                + lis("CBC", "2024-01-05 08:00:00", "WBC", "6.1") + lis("Liver", "2024-01-03 09:00:00", "ALT", "40") + "</root>";
        try (FileOutputStream out = new FileOutputStream(StoragePaths.patientDataDir + "LIS.txt")) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // The data passes through getLisData, getExamineNames, groupLisByName, groupByReportTime
        // and buildLisTimeMap. The resulting map keeps exam names in first-appearance order, so
        // CBC comes before Liver.
        RecordRepository repo = RecordRepository.getInstance();
        List<com.elviro.annetconsultation.bean.LisDataBean> data = repo.getLisData(1);
        List<String> names = repo.getExamineNames(data);
        LinkedHashMap<String, List<LisTimeBean>> map = repo.buildLisTimeMap(names,
                repo.groupByReportTime(repo.groupLisByName(names, data)));
        assertEquals(new ArrayList<>(List.of("CBC", "Liver")), new ArrayList<>(map.keySet()));
        List<LisTimeBean> cbc = map.get("CBC");
        assertEquals(2, cbc.size());
        // The order of time groups is not asserted, so the earlier CBC group is looked up by its
        // time prefix.
        LisTimeBean first = cbc.stream().filter(t -> t.getReportTime().startsWith("2024-01-02")).findFirst().get();
        assertEquals(2, first.getBeans().size());
        assertEquals("<4.0", first.getBeans().get(0).getResultValue());
        assertEquals(1, map.get("Liver").size());
    }

    @Test
    public void abnormalOnlyKeepsAnExamWhoseAbnormalReportFollowsTwoNormalOnes() {
        List<LisTimeBean> cbc = new ArrayList<>();
        // Three CBC time groups, the first two with empty flags and the last flagged 1.
        // filterLisTimeMap is expected to keep CBC and reduce it to a single group.
        for (String flag : new String[]{"", "", "1"}) {
            com.elviro.annetconsultation.bean.LisDataBean item = new com.elviro.annetconsultation.bean.LisDataBean();
            item.setIsException(flag);
            cbc.add(new LisTimeBean("", "CBC", "", new ArrayList<>(List.of(item))));
        }
        LinkedHashMap<String, List<LisTimeBean>> map = new LinkedHashMap<>();
        map.put("CBC", cbc);
        map = RecordRepository.getInstance().filterLisTimeMap(List.of("CBC"), map);
        assertEquals(List.of("CBC"), new ArrayList<>(map.keySet()));
        assertEquals(1, map.get("CBC").size());
    }

    @Test
    public void aLowDiskTrimPassesAVanishedStudyFolderAndKeepsTheNewestStudy() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stats registered for external storage leave so little free space that recording a
        // file is expected to trigger a trim.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1); // 4 KB free
        // The root path is read by reflection from the private field of the singleton, so the
        // study files are written where the manager looks.
        Field instance = DiskCacheManager.class.getDeclaredField("instance");
        Field rootField = DiskCacheManager.class.getDeclaredField("cacheRoot");
        instance.setAccessible(true);
        rootField.setAccessible(true);
        String root = (String) rootField.get(instance.get(null));
        new File(root).mkdirs();
        // clearAll empties the cache first, so only the two studies recorded below take part in
        // the trim.
        DiskCacheManager.clearAll();
        File gone = new File(root + "s1/1.dcm");
        File kept = new File(root + "s2/1.dcm");
        for (File f : new File[]{gone, kept}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[8192]);
        }
        // s2 is recorded after s1 and becomes the newest study. s1's file and folder are then
        // deleted without the manager knowing, so the trim meets a study that no longer exists and
        // must not stop there.
        DiskCacheManager.recordFile("s1", gone.getPath(), false, false);
        DiskCacheManager.recordFile("s2", kept.getPath(), true, false);
        gone.delete();
        gone.getParentFile().delete();
        // Idling the main looper runs the queued trim. Afterwards s2's file still exists and
        // ImgCache.dat holds only the s2 entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kept.exists());
        assertEquals("s2@1;", new String(Files.readAllBytes(new File(root + "ImgCache.dat").toPath()), StandardCharsets.UTF_8));
    }
}
