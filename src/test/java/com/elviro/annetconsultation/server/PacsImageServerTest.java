/*
 * Opens the medical record's PACS tab for the seeded patient 赵一 and checks the native DICOM
 * viewer. The record helper signs in, focuses the patient, fetches the PACS report and opens the
 * record screen. It then waits until the viewer fragment, tagged 2006, lists five series. One test
 * taps a single-image series and checks the decoded bitmap and the text overlay; the other taps a
 * three-image series and steps through it with the play button.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.view.DicomView;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The native PACS viewer on a seeded study: tapping an image shows that instance's stored pixels with the study's overlay. */
@RunWith(RobolectricTestRunner.class)
public class PacsImageServerTest {

    /** The record's PACS tab on 赵一's seeded study, its series listed. */
    private static ConsultationMedicalMainActivity record() throws Exception {
        // External storage is reported as mounted before the viewer opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Await.signedInHospital();
        Await.focus("ZY0001");
        // The report fetch must return code 0 before the record screen is opened.
        assertEquals(0, CdsService.getInstance().getPacsReport(2, "", 0).getCode());
        ConsultationMedicalMainActivity screen = TestSupport.open(ConsultationMedicalMainActivity.class, new Intent().putExtra("medicalType", 1002)
                .putExtra("consultationMode", 0).putExtra("hospital", SelectedHospitalCache.getSelectedHospital()));
        HorizontalListView series = screen.getSupportFragmentManager().findFragmentByTag("2006").getView().findViewById(R.id.hl_pacs_bottom);
        // Five series entries are waited for; the tests tap entries 1 and 4.
        assertTrue(Await.until(() -> series.getAdapter() != null && series.getAdapter().getCount() == 5));
        return screen;
    }

    @Test
    public void aStudyImageIsShown() throws Exception {
        ConsultationMedicalMainActivity screen = record();
        View viewer = screen.getSupportFragmentManager().findFragmentByTag("2006").getView();
        HorizontalListView series = viewer.findViewById(R.id.hl_pacs_bottom);
        series.performItemClick(null, 1, 1);
        DicomView image = viewer.findViewById(R.id.dicomview_pacs);
        // Both the decoded bitmap and the 1 / 1 counter must appear, showing the single instance
        // is loaded.
        assertTrue(Await.until(() -> image.sourceBitmap != null && TestSupport.text(viewer).contains("1 / 1")));
        String shown = TestSupport.text(viewer);
        // The overlay must show the name, the birth date with age and a window width of 256, and
        // must not show the no-connection string.
        assertTrue(shown, shown.contains("赵一") && shown.contains("1970-03-02(56)") && shown.contains("WW : 256") && !shown.contains(screen.getString(R.string.connect_net_pacs)));
        assertEquals("2026-12-03 09:00:00", TestSupport.text(viewer.findViewById(R.id.tv_dicomview_study_start_time)));
        // the seeded instance is a 2x2 grey image of value 0x3f, drawn in its own window
        assertEquals(0xff3f3f3f, image.sourceBitmap.getPixel(0, 0));
    }

    @Test
    public void aPlaySeriesShowsPlayAndStepsThroughItsImages() throws Exception {
        View viewer = record().getSupportFragmentManager().findFragmentByTag("2006").getView();
        ((HorizontalListView) viewer.findViewById(R.id.hl_pacs_bottom)).performItemClick(null, 4, 4);
        // Series 4 has three images, so the counter starts at 1 / 3.
        assertTrue(Await.until(() -> TestSupport.text(viewer).contains("1 / 3")));
        View play = viewer.findViewById(R.id.btn_dicomview_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // Playing advances the counter, so 2 / 3 and then 3 / 3 are waited for in order.
        assertTrue(Await.until(() -> TestSupport.text(viewer).contains("2 / 3")));
        assertTrue(Await.until(() -> TestSupport.text(viewer).contains("3 / 3")));
        play.performClick();
    }
}
