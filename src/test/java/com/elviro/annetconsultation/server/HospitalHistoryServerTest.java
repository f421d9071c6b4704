/*
 * Checks the focused patient's history screens against server data: earlier visits, the vital-sign
 * table, the lab line chart and the study-image adapter. Each test starts from a signed-in
 * hospital with ZY0001 as the focus patient. Screens are opened through TestSupport or Robolectric
 * and their views read directly. The two tests that add one-off rows remove them again in finally
 * blocks.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ExamineLineChartActivity;
import com.elviro.annetconsultation.activity.previoustreatmentlist.PreviousTreatmentListActivity;
import com.elviro.annetconsultation.activity.threesingle.ThreeSingleFormNewActivity;
import com.elviro.annetconsultation.adapter.PacsSmallPicAdapter;
import com.elviro.annetconsultation.bean.CommonDataAndData;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.yxys.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

/** The focused patient's history from the hospital: earlier visits, vital-sign sheet, a lab item's graph, study images. */
@RunWith(RobolectricTestRunner.class)
public class HospitalHistoryServerTest {

    @Before
    public void focusPatient() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
    }

    @Test
    public void previousTreatmentsListTheStoredVisitsAndOneBecomesTheFocus() {
        Intent intent = new Intent().putExtra("patientIndex", "P0001").putExtra("hospitalInfo", SelectedHospitalCache.getSelectedHospital());
        PreviousTreatmentListActivity screen = TestSupport.open(PreviousTreatmentListActivity.class, intent);
        ListView list = screen.findViewById(R.id.lv_search_hospital);
        // TestSupport.open returns with the list already filled here, unlike the next test, which
        // builds the activity step by step.
        assertEquals(2, list.getAdapter().getCount());
        String older = TestSupport.text(list.getAdapter().getView(1, null, list));
        // Row 1 is the earlier visit, ZY0901.
        assertTrue(older, older.contains("ZY0901") && older.contains("2025-06-10"));
        list.performItemClick(null, 1, 1);
        // Clicking that visit makes its number the focus patient number.
        assertEquals("ZY0901", SelectedHospitalCache.getFocusPatientSno());
    }

    @Test
    public void previousTreatmentsLoadWhileTheWaitingDialogShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviousTreatmentListActivity.class)
                .putExtra("patientIndex", "P0001").putExtra("hospitalInfo", SelectedHospitalCache.getSelectedHospital());
        // Building the activity through resume without settling catches the waiting dialog while
        // the load is still in flight.
        PreviousTreatmentListActivity screen = Robolectric.buildActivity(PreviousTreatmentListActivity.class, intent).create().start().resume().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView list = screen.findViewById(R.id.lv_search_hospital);
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 2));
        // After the list fills, the latest dialog must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theVitalSignSheetShowsTheStoredReadings() throws Exception {
        // One reading is added through the server; the table must then hold two rows, a stored
        // 37.6 reading first and this one second.
        Await.server("add", "threeSingle", "{\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0001\",\"proc\":\"PROC_THREE_SINGLE_03\","
                + "\"RECORDDATE\":\"2026-12-03 08:00:00\",\"ITEMNAME\":\"血压\",\"ITEMVALUE\":\"126/78\"}", null);
        ThreeSingleFormNewActivity screen = TestSupport.open(ThreeSingleFormNewActivity.class, new Intent());
        RecyclerView table = screen.findViewById(R.id.rv_table);
        assertEquals(2, table.getAdapter().getItemCount());
        // The head tip lists the item names, including the added one.
        assertTrue(TestSupport.text(screen.findViewById(R.id.ll_head_tip)).contains("血压"));
        assertTrue(TestSupport.text(TestSupport.row(table, 0)).contains("37.6"));
        assertTrue(TestSupport.text(TestSupport.row(table, 1)).contains("126/78"));
    }

    @Test
    public void aReadingWhoseDateIsWrittenWithSlashesGetsItsOwnColumn() throws Exception {
        // This date uses slashes and no seconds, unlike the dashed form above, yet it must still
        // become its own column. The finally block removes it by ITEMNAME.
        Await.server("add", "threeSingle", "{\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0001\",\"proc\":\"PROC_THREE_SINGLE_03\","
                + "\"RECORDDATE\":\"2026/12/04 08:00\",\"ITEMNAME\":\"血糖\",\"ITEMVALUE\":\"6.1\"}", null);
        try {
            ThreeSingleFormNewActivity screen = TestSupport.open(ThreeSingleFormNewActivity.class, new Intent());
            RecyclerView table = screen.findViewById(R.id.rv_table);
            // The last row is found from the adapter's item count.
            String last = TestSupport.text(TestSupport.row(table, table.getAdapter().getItemCount() - 1));
            assertTrue(last, last.contains("2026/12/04 08:00") && last.contains("6.1"));
        } finally {
            Await.server("remove", "threeSingle", new String[]{"ITEMNAME", "血糖"});
        }
    }

    @Test
    public void theLabGraphPlotsTheItemsStoredResults() throws Exception {
        // This adds a stored result of 8.4 for the item; with the bean's 11.2 passed in, the chart
        // must plot 8.4 followed by 11.2.
        Await.server("add", "labs", "{\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0001\",\"FLAB_NAME\":\"血常规\",\"FREPORTTIME\":\"2026-11-28 08:00:00\","
                + "\"FLAB_ITEM_CH_NAME\":\"白细胞计数\",\"FLAB_ITEM_EN_NAME\":\"WBC\",\"FRESULT_VALUE\":\"8.4\",\"FRESULT_UNIT\":\"10^9/L\",\"FRESULT_REFERENCE\":\"3.5-9.5\"}", null);
        // The chart screen reads this CDS version from the cached hospital, so both graph tests
        // set it before opening.
        SelectedHospitalCache.getSelectedHospital().getOrganizationConfig().setCdsVersion("2.1");
        LisDataBean item = new LisDataBean();
        item.setItemEnName("WBC");
        item.setItemChName("白细胞计数");
        item.setResultUnit("10^9/L");
        item.setResultReference("3.5-9.5");
        item.setResultValue("11.2");
        Intent intent = new Intent().putExtra("type", "WBC").putExtra("consultationMode", 0).putExtra("lisDataBean", item).putExtra("businessType", 2);
        ExamineLineChartActivity screen = TestSupport.open(ExamineLineChartActivity.class, intent);
        LineChart chart = screen.findViewById(R.id.chart1);
        List<Entry> points = ((LineDataSet) chart.getData().getDataSetByIndex(0)).getYVals();
        // Entry values are compared in order as floats.
        assertEquals(List.of(8.4f, 11.2f), points.stream().map(Entry::getVal).collect(Collectors.toList()));
        // The title joins the Chinese and English item names with one space.
        assertEquals("白细胞计数 WBC", ((TextView) screen.findViewById(R.id.tv_examline_name)).getText().toString());
    }

    @Test
    public void aNegativeLabResultStaysAboveTheGraphsLowerEdge() throws Exception {
        Await.server("add", "labs", "{\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0001\",\"FLAB_NAME\":\"血气分析\",\"FREPORTTIME\":\"2026-12-03 08:00:00\","
                + "\"FLAB_ITEM_CH_NAME\":\"碱剩余\",\"FLAB_ITEM_EN_NAME\":\"BE\",\"FRESULT_VALUE\":\"-3.2\",\"FRESULT_UNIT\":\"mmol/L\",\"FRESULT_REFERENCE\":\"-3-3\"}", null);
        try {
            SelectedHospitalCache.getSelectedHospital().getOrganizationConfig().setCdsVersion("2.1");
            LisDataBean item = new LisDataBean();
            item.setItemEnName("BE");
            item.setResultUnit("mmol/L");
            item.setResultReference("-3-3");
            item.setResultValue("-3.2");
            Intent intent = new Intent().putExtra("type", "BE").putExtra("consultationMode", 0).putExtra("lisDataBean", item).putExtra("businessType", 2);
            LineChart chart = TestSupport.open(ExamineLineChartActivity.class, intent).findViewById(R.id.chart1);
            // The left axis minimum must lie below the negative value, so that point is not cut
            // off at the chart's lower edge.
            assertTrue(chart.getAxisLeft().getAxisMinValue() < -3.2f);
        } finally {
            // This removes the BE rows even when the assert fails, so later tests do not see them.
            Await.server("remove", "labs", new String[]{"FLAB_ITEM_EN_NAME", "BE"});
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStudysImagesListAndDownloadTheStoredBytes() throws Exception {
        // Only the exam id is set; it selects the study on the server.
        PACSDetailedBean exam = new PACSDetailedBean();
        exam.setFEXAMID("X3001");
        Result answer = new Result();
        new CdsRemoteApi().getStudyImagePaths(exam, answer);
        // The result data is a CommonDataAndData whose second part is the image list; the cast is
        // unchecked because generic types are erased.
        List<PACSSmallPicBean> pics = ((CommonDataAndData<String, List<PACSSmallPicBean>>) answer.await().data).getData2();
        assertEquals(4, pics.size());
        assertEquals("冠脉CTA 轴位", pics.get(1).getstrSeriedEsc());

        // External storage is marked mounted before FileUtils builds the study directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String study = FileUtils.createNestedDir(SelectedHospitalCache.getOrgCode(), SelectedHospitalCache.getFocusPatientSno(), "X3001");
        // The study directory nests org code, patient number and exam id, and the image file sits
        // in its series folder as imageNo plus ".Icon.sml".
        File file = new File(FileUtils.createDir(study, pics.get(1).getSerieFile()), pics.get(1).getImageNo() + ".Icon.sml");
        pics.get(1).setLocalPATH(file.getPath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One view is built in a plain host activity, and the test then waits for a file to appear
        // at pics[1]'s local path.
        new PacsSmallPicAdapter(pics, host, 0).getView(2, null, new FrameLayout(host));
        assertTrue(Await.until(file::isFile));
        // The server keeps the study's images base64-encoded in an "images" array; entry 1,
        // decoded, must equal the saved file byte for byte.
        String stored = JsonParser.parseString(Await.server("one", "studyImages", new String[]{"STUDYID", "X3001"}))
                .getAsJsonObject().getAsJsonArray("images").get(1).getAsString();
        assertArrayEquals(Base64.getDecoder().decode(stored), Files.readAllBytes(file.toPath()));

        Result missing = new Result();
        exam.setFEXAMID("X9999");
        new CdsRemoteApi().getStudyImagePaths(exam, missing);
        // An unknown exam id must fail, and the failure text must end with "->Code:62".
        assertTrue(String.valueOf(missing.await().failure).endsWith("->Code:62"));
    }
}
