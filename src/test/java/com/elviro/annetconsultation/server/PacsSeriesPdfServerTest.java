/*
 * Drives the native PACS viewer end to end against the test server. It signs in, focuses the
 * seeded patient and requests the PACS report through CdsService, then opens the record screen and
 * waits for the series strip to fill. It picks one series and checks two things: that the PDF view
 * turns visible, and that the file written to the PDF directory matches, byte for byte, the Base64
 * content the server holds for that series.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yxys.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** The native PACS viewer on the seeded study's PDF series: picking the series downloads the hospital's stored PDF and shows it. */
@RunWith(RobolectricTestRunner.class)
public class PacsSeriesPdfServerTest {

    @Test
    public void aPdfSeriesIsDownloadedAndShown() throws Exception {
        // Reports external storage as mounted before anything else runs, because the test later
        // reads the download back from StoragePaths.pdfDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Await.signedInHospital();
        Await.focus("ZY0001");
        // A zero code is required before the screen opens, so a server failure shows up here
        // rather than as a timeout in the waits below.
        assertEquals(0, CdsService.getInstance().getPacsReport(2, "", 0).getCode());

        ConsultationMedicalMainActivity screen = TestSupport.open(ConsultationMedicalMainActivity.class, new Intent().putExtra("medicalType", 1002)
                .putExtra("consultationMode", 0).putExtra("hospital", SelectedHospitalCache.getSelectedHospital()));
        View viewer = screen.getSupportFragmentManager().findFragmentByTag("2006").getView();
        HorizontalListView series = viewer.findViewById(R.id.hl_pacs_bottom);
        // Waits for the adapter to exist and hold all five series, because clicking earlier would
        // target a position that is not there yet.
        assertTrue(Await.until(() -> series.getAdapter() != null && series.getAdapter().getCount() == 5));
        // Position and id 3 pick the fourth series, whose PDF is compared below.
        series.performItemClick(null, 3, 3);
        PDFView pdfView = viewer.findViewById(R.id.pdfview_pacs);
        // A PDFView reads as recycled until a document is loaded, so this waits for the download
        // and the load to finish.
        assertTrue(Await.until(() -> !pdfView.isRecycled()));
        assertEquals(View.VISIBLE, pdfView.getVisibility());
        // Asks the server for the stored image record of that series UID and takes its Base64
        // "file" field.
        String seeded = JsonParser.parseString(Await.server("one", "studyImages", new String[]{"SERIEUID", "1.2.156.3001.9"})).getAsJsonObject().get("file").getAsString();
        // The decoded server bytes must equal the file the app saved under the PDF directory.
        assertArrayEquals(Base64.getDecoder().decode(seeded), Files.readAllBytes(new File(StoragePaths.pdfDir + "/X3001.pdf").toPath()));
    }
}
