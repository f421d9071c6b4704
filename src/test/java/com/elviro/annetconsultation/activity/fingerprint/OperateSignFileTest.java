/*
 * Both tests reach OperateSignFileActivity as a user would, through pickedDocument. That helper
 * opens SignFileListActivity for stay ZY0001 with intimes 1, waits for the single listed document,
 * clicks it and returns the intent that was queued. The first test opens that intent fully and
 * waits for the PDF to load into the PDFView. The second only creates the activity and sleeps
 * without running the main looper, which shows the loaded document is handed to the view through
 * main-thread messages.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** OperateSignFileActivity: a document picked in the stay's list opens with the PDF the signing service holds. */
@RunWith(RobolectricTestRunner.class)
public class OperateSignFileTest {

    @Test
    public void aListedDocumentOpensItsPdfForSigning() throws Exception {
        OperateSignFileActivity screen = open(OperateSignFileActivity.class, pickedDocument());
        PDFView pdf = screen.findViewById(R.id.pdfView);
        // PDFView reports itself recycled until a document has been loaded into it, so waiting for
        // !isRecycled waits for the PDF to arrive.
        assertTrue(Await.until(() -> !pdf.isRecycled()));
    }

    @Test
    public void theLoadedPdfReachesItsViewOnlyThroughTheMainThread() throws Exception {
        // Only create() runs and the main looper is never idled during the sleep, so any result
        // posted to the main thread stays queued.
        OperateSignFileActivity screen = Robolectric.buildActivity(OperateSignFileActivity.class, pickedDocument()).create().get();
        PDFView pdf = screen.findViewById(R.id.pdfView);
        Thread.sleep(3000); // the data thread fetches and decodes the document while the main looper stands still
        // The view is still empty after the sleep because the delivery waits on the paused main
        // looper. The next wait lets that message run.
        assertTrue(pdf.isRecycled());
        assertTrue(Await.until(() -> !pdf.isRecycled()));
    }

    private static Intent pickedDocument() {
        PatientInfoBean patient = new PatientInfoBean();
        patient.setZy_no("ZY0001");
        patient.setIntimes("1");
        SignFileListActivity list = open(SignFileListActivity.class, new Intent().putExtra("signFilesInfo", patient));
        RecyclerView files = list.findViewById(R.id.rv_sing_file_list);
        // This depends on the service listing exactly one document for this stay.
        assertTrue(Await.until(() -> files.getAdapter().getItemCount() == 1));
        row(files, 0).performClick();
        // The click only queues the intent on the shadow rather than launching it. Returning that
        // intent lets each test build the next screen with the same extras.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OperateSignFileActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
