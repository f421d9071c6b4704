/*
 * Opens ConsultationMedicalMainActivity on report files written where the screen reads them, and
 * checks what its tabs show. With medicalType 1004, an orders file in patientHomeDir, named after
 * the selected org code, feeds a pager whose pages split long-term from temporary orders, and a
 * filter dialog narrows those orders. With medicalType 1005, a Consultation opens the screen and
 * its tabs read files in patientDataDir. Per the test names, patientSnoType 1 is the prescription
 * type; the lab test uses 0. A final test sends a battery broadcast and checks the percentage in
 * the header.
 */
package com.elviro.annetconsultation.fragment;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.prescriptiondetails.PrescriptionDetailsActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.cache.ReportFileCache;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Tabs of the record screen on what the CDS left in the report files: orders and their filter, prescriptions; the battery display. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTabsTest {

    /**
     * Every order shares one start time and differs in class, name, type and state. In the tests
     * below, class 2 orders appear on the long-term page and class 1 orders on the temporary page.
     */
    private static String order(String cls, String name, String type, String state) {
        return "<response><FORDER_CLASS>" + cls + "</FORDER_CLASS><FDRUG_NAME>" + name
                + "</FDRUG_NAME><FORDER_START_DATE>2024-03-01 08:00:00</FORDER_START_DATE><FORDER_TYPE>" + type
                + "</FORDER_TYPE><FORDER_STAT>" + state + "</FORDER_STAT></response>";
    }

    private static ConsultationMedicalMainActivity openAdvice() throws Exception {
        // The cache is cleared so the activity parses the file written here and not orders left
        // over from an earlier test.
        UserReportFileCache.clearCache();
        File file = new File(StoragePaths.patientHomeDir + SelectedHospitalCache.getOrgCode() + "DOCTORADVICE.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<root>" + order("2", "阿司匹林", "药品", "有效") + order("2", "测血压", "护理", "有效")
                + order("1", "血常规", "化验", "已停") + "</root>").getBytes("UTF-8"));
        return open(ConsultationMedicalMainActivity.class, new Intent().putExtra("medicalType", 1004)
                .putExtra("consultationMode", 0));
    }

    /**
     * Moves the pager to the page and settles so its fragment builds. The same fragment is then
     * fetched through instantiateItem, and the text of every child row is joined, one per line, so
     * tests can check by substring.
     */
    private static String page(ConsultationMedicalMainActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.doctor_advice_viewpager);
        pager.setCurrentItem(index, false);
        settle();
        View page = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
        ExpandableListView list = page.findViewById(R.id.elv_advice_all_long);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                sb.append(text(adapter.getChildView(g, c, false, null, list))).append('\n');
            }
        }
        return sb.toString();
    }

    @Test
    public void ordersAreSplitIntoLongTermAndTemporaryPages() throws Exception {
        ConsultationMedicalMainActivity activity = openAdvice();
        // Page 3 is expected to hold both class 2 orders and page 2 the class 1 order.
        String allLong = page(activity, 3);
        assertTrue(allLong, allLong.contains("阿司匹林") && allLong.contains("测血压") && !allLong.contains("血常规"));
        String allTemp = page(activity, 2);
        assertTrue(allTemp, allTemp.contains("血常规") && !allTemp.contains("阿司匹林"));
    }

    @Test
    public void filterDialogNarrowsTheOrdersToTheChosenTypeAndState() throws Exception {
        ConsultationMedicalMainActivity activity = openAdvice();
        // The dialog is shown under the tag looked up at the end, so finding no fragment there
        // proves that OK dismissed it.
        FilterAdviceFragment filter = new FilterAdviceFragment();
        filter.show(activity.getSupportFragmentManager(), "filterAdviceFragment");
        settle();
        View root = filter.getView();
        android.view.ViewGroup types = root.findViewById(R.id.tag_flow_type_layout);
        // Choosing the first type tag and confirming must keep the drug order and drop the nursing
        // order on the long-term page.
        types.getChildAt(0).performClick();
        settle();
        root.findViewById(R.id.tv_filter_ok).performClick();
        settle();
        String allLong = page(activity, 3);
        assertTrue(allLong, allLong.contains("阿司匹林") && !allLong.contains("测血压"));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("filterAdviceFragment"));
    }

    private static ConsultationMedicalMainActivity openConsultation(String patientSnoType) {
        Consultation consultation = new Consultation();
        consultation.setPatientSnoType(patientSnoType);
        consultation.setPatientSno("P1");
        consultation.setOrgCode("ORG1");
        // The member list is set to an empty list rather than left null.
        consultation.setMembers(new java.util.ArrayList<>());
        return open(ConsultationMedicalMainActivity.class, new Intent()
                .putExtra("medicalType", 1005).putExtra("consultation", consultation).putExtra("hospital", new NewHospitalBean()));
    }

    @Test
    public void consultationOfPrescriptionTypeListsPrescriptionsByDateAndOpensTheDetail() throws Exception {
        ConsultationMedicalMainActivity activity = openConsultation("1");
        // The file is written after the screen opens, so the test expects the medicine tab to read
        // it when clicked.
        File file = new File(StoragePaths.patientDataDir + "DOCTORADVICE.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<root><response><ITEM_NAME>头孢克肟</ITEM_NAME><OPERATE_DATE>2024-03-02 09:00</OPERATE_DATE>"
                + "</response></root>").getBytes("UTF-8"));
        activity.findViewById(R.id.ll_con_medicine).performClick();
        settle();
        ExpandableListView list = activity.findViewById(R.id.elv_prescription);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // One prescription gives one group whose header shows its date, with one child titled by
        // the item name.
        assertEquals(1, adapter.getGroupCount());
        assertTrue(text(adapter.getGroupView(0, true, null, list)).contains("2024-03-02"));
        assertEquals("头孢克肟", text(adapter.getChildView(0, 0, false, null, list).findViewById(R.id.tv_title)));
        // Clicking the child must start PrescriptionDetailsActivity with the parsed Prescription
        // as a Serializable extra.
        list.performItemClick(null, 1, adapter.getChildId(0, 0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrescriptionDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("头孢克肟", ((Prescription) detail.getSerializableExtra("Prescription")).getItem_name());
    }

    @Test
    public void labsListedByTimeAreNotRepeatedWhenTheLabTabIsShownAgain() throws Exception {
        ConsultationMedicalMainActivity activity = openConsultation("0");
        File dir = new File(StoragePaths.patientDataDir);
        dir.mkdirs();
        Files.write(new File(dir, "LIS.txt").toPath(), ("<root><response><FLABID>L1</FLABID><FLAB_NAME>血常规</FLAB_NAME>"
                + "<FREPORTTIME>2024-03-01 08:00:00</FREPORTTIME><FLAB_ITEM_CH_NAME>白细胞</FLAB_ITEM_CH_NAME>"
                + "<FRESULT_VALUE>6.1</FRESULT_VALUE></response></root>").getBytes("UTF-8"));
        Files.write(new File(dir, "DOCTORADVICE.txt").toPath(), ("<root>" + order("2", "阿司匹林", "药品", "有效") + "</root>").getBytes("UTF-8"));
        activity.findViewById(R.id.ll_con_flask).performClick();
        settle();
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_time_sort_examine)).getAdapter().getCount());
        // After the lab tab lists one entry, PACS is marked loaded and the test switches to the
        // medicine tab and back. The count must still be one, not the same entry added twice.
        ReportFileCache.setPacsLoaded(true);
        activity.findViewById(R.id.ll_con_medicine).performClick();
        settle();
        activity.findViewById(R.id.ll_con_flask).performClick();
        settle();
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_time_sort_examine)).getAdapter().getCount());
    }

    @Test
    public void batteryBroadcastsShowTheLevelInTheConsultationHeader() {
        ConsultationMedicalMainActivity activity = openConsultation("0");
        // Level 37 on scale 50 must display as 37 × 100 / 50 = 74%.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        settle();
        assertEquals("74%", text(activity.findViewById(R.id.tv_power_num)));
    }
}
