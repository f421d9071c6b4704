/*
 * Two tests against the signing service. The first opens SignFileListActivity with a
 * PatientInfoBean under the "signFilesInfo" extra, waits for its single document and checks the
 * row title. It then checks that a click starts SignFileOperateActivity with a
 * DocumentInfos.DocumentInfo under the same key. The second opens SignFileOperateActivity directly
 * with such a DocumentInfo and waits for its PDFView to load. It then taps the signature button
 * and checks the role list in the SignatureRoleListFragment dialog.
 */
package com.elviro.annetconsultation.activity.fingerprintnew;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.signature.DocumentInfos;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The EMR signing service's documents: a stay's documents to sign, and one document's PDF and signer roles. */
@RunWith(RobolectricTestRunner.class)
public class SignFilesServerTest {

    @Test
    public void theStaysDocumentsAreListedAndOneOpens() throws Exception {
        PatientInfoBean patient = new PatientInfoBean();
        patient.setZy_no("ZY0001");
        patient.setIntimes("1");
        // The same "signFilesInfo" key carries the patient into the list and the chosen document
        // out of it.
        SignFileListActivity screen = open(SignFileListActivity.class, new Intent().putExtra("signFilesInfo", patient));
        RecyclerView files = screen.findViewById(R.id.rv_sing_file_list);
        assertTrue(Await.until(() -> files.getAdapter().getItemCount() == 1));
        assertEquals("知情同意书", text(row(files, 0)));
        row(files, 0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignFileOperateActivity.class.getName(), next.getComponent().getClassName());
        // The listed document's id is DOC0001, the same id the second test feeds in, so both tests
        // rely on one service record.
        assertEquals("DOC0001", ((DocumentInfos.DocumentInfo) next.getSerializableExtra("signFilesInfo")).getFileUniqueId());
    }

    @Test
    public void anOpenedDocumentShowsItsPdfAndSignerRoles() throws Exception {
        DocumentInfos.DocumentInfo info = new DocumentInfos.DocumentInfo();
        info.setFileUniqueId("DOC0001");
        info.setFileTopic("知情同意书");
        // Only the id and topic are set, so the PDF and the two roles must come from the service.
        SignFileOperateActivity screen = open(SignFileOperateActivity.class, new Intent().putExtra("signFilesInfo", info));
        PDFView pdf = screen.findViewById(R.id.pdfView);
        assertTrue(Await.until(() -> !pdf.isRecycled()));
        screen.findViewById(R.id.tv_signature).performClick();
        // settle runs pending main-thread work so the fragment transaction has committed before
        // the lookup by tag.
        settle();
        DialogFragment roles = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SignatureRoleListFragment");
        RecyclerView list = roles.getView().findViewById(R.id.rv_signature_role_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second role; its title view holds the full label rather than the bare
        // keyword.
        assertEquals("医生签名", ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
    }
}
