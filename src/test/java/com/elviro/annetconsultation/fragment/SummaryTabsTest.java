/*
 * Writes report XML files into the patient-home directory, named by the selected hospital's org
 * code and the report kind, then opens the summary activity and reads its view-pager pages. Page 1
 * should list the imaging conclusion, and page 2 should list only the long-term order that starts
 * today. The hospital and report caches are cleared first, the files are written next, and the
 * activity opens last.
 */
package com.elviro.annetconsultation.fragment;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.HoloMedicalSummaryActivity;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The patient summary's tabs on the patient-home report files: imaging conclusions and today's long-term orders. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTabsTest {

    private static void report(String kind, String xml) throws Exception {
        // The path is patientHomeDir, org code, kind and ".txt" joined with no separator added, so
        // the kind becomes part of the file name.
        File file = new File(StoragePaths.patientHomeDir + SelectedHospitalCache.getOrgCode() + kind + ".txt");
        // Files.write does not create missing directories, so the parent is made first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), xml.getBytes("UTF-8"));
    }

    private static Fragment page(HoloMedicalSummaryActivity activity, int index) {
        // page selects the page without smooth scrolling and settles, then asks the adapter for
        // the fragment at that index so its view can be read.
        ViewPager pager = activity.findViewById(R.id.summary_viewpager);
        pager.setCurrentItem(index, false);
        settle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    @Test
    public void imageConclusionsAndTodaysLongTermOrdersAreListed() throws Exception {
        SelectedHospitalCache.clearSelectedHospital();
        UserReportFileCache.clearCache();
        // The single imaging record has spaces around FEXAMDESC. The expected row below has them
        // trimmed and joins modality, part, report time and description with " | ".
        report("PACSREPORT", "<root><response><FEXAMID>E1</FEXAMID><FEXAM_MODALITY>CT</FEXAM_MODALITY><FEXAM_PART>胸部</FEXAM_PART>"
                + "<FEXAM_REPORT_TIME>2024-03-01 10:00:00</FEXAM_REPORT_TIME><FEXAMDESC> 双肺纹理清晰 </FEXAMDESC></response></root>");
        // Order start dates use today's date in yyyy-MM-dd form plus a time. Of the two orders,
        // FORDER_CLASS 2 and 1, only the class-2 diet order is expected in the long-term list.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        report("DOCTORADVICE", "<root><response><FORDER_CLASS>2</FORDER_CLASS><FDRUG_NAME>低盐饮食</FDRUG_NAME><FORDER_START_DATE>"
                + today + " 08:00:00</FORDER_START_DATE></response><response><FORDER_CLASS>1</FORDER_CLASS><FDRUG_NAME>胸片</FDRUG_NAME>"
                + "<FORDER_START_DATE>" + today + " 09:00:00</FORDER_START_DATE></response></root>");
        HoloMedicalSummaryActivity summary = open(HoloMedicalSummaryActivity.class, new Intent());

        ListView images = page(summary, 1).getView().findViewById(R.id.lv_summary_image_conclusion_list);
        assertEquals(1, images.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row, whose combined text is compared.
        assertEquals("CT | 胸部 | 2024-03-01 10:00:00 | 双肺纹理清晰", text(images.getAdapter().getView(0, null, images)));

        ExpandableListView orders = page(summary, 2).getView().findViewById(R.id.elv_advice_all_long);
        ExpandableListAdapter adapter = orders.getExpandableListAdapter();
        // One group with one child: the class-1 order is not listed under the long-term orders.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertTrue(text(adapter.getChildView(0, 0, false, null, orders)).contains("低盐饮食"));
    }
}
