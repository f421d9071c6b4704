/*
 * Exercises file storage against the server. Bytes uploaded under an object key must download
 * again byte for byte. The PDF viewer builds and shows a one-page report for a focus patient, and
 * a remote PDF shows a progress dialog only while it loads. AttachmentDownloader must count a
 * server refusal or a broken stream as a failure. The first two tests sign in a hospital through
 * Await before touching storage, and the last two feed the downloader's listener hand-made
 * requests and results instead of waiting on a transfer.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.PDFActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util.AttachmentDownloader;
import com.elviro.annetconsultation.util.FileUploader;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FilesServerTest {

    @Test
    public void uploadedObjectsComeBackAndReportsDownload() throws Exception {
        Await.signedInHospital();
        byte[] bytes = "签名图片".getBytes(StandardCharsets.UTF_8);
        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, hand back its outcome: either the PutObjectResult or the exception.
        Object[] put = new Object[1];
        // The progress callback is left empty because only completion matters here.
        FileUploader.uploadBytes("annetConsultation/sign.png", bytes, (r, done, total) -> {
        }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                put[0] = result;
            }

            public void onFailure(PutObjectRequest request, ClientException c, ServiceException s) {
                // Either exception may be null, depending on whether the failure came from the
                // client or from a server answer. Storing whichever is set still makes put[0]
                // non-null, so the wait ends on failure too.
                put[0] = c != null ? c : s;
            }
        });
        // The wait ends on either callback; if the upload failed, the next assert prints the
        // stored exception as its message.
        assertTrue(Await.until(() -> put[0] != null));
        assertTrue(String.valueOf(put[0]), put[0] instanceof PutObjectResult);

        Object[] got = new Object[1];
        // The key is the same one just uploaded, so the content read back must equal the original
        // bytes exactly.
        FileUploader.downloadFile("annetConsultation/sign.png", "/nowhere", "/sign.png", new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                try {
                    // The stream is read inside the callback. A read exception is stored instead,
                    // so the byte[] cast below fails at once rather than the wait running out.
                    got[0] = result.getObjectContent().readAllBytes();
                } catch (Exception e) {
                    got[0] = e;
                }
            }

            public void onFailure(GetObjectRequest request, ClientException c, ServiceException s) {
                got[0] = c != null ? c : s;
            }
        });
        assertTrue(Await.until(() -> got[0] != null));
        assertArrayEquals(bytes, (byte[]) got[0]);

        // The viewer receives the hospital, with its focus patient, under the "hospital" extra,
        // and the report file is expected under the patient number in StoragePaths.pdfDir.
        NewHospitalBean hospital = new NewHospitalBean();
        hospital.setOrgCode("ZA020603");
        PatientBean patient = new PatientBean();
        patient.setPatientSno("ZY0001");
        hospital.setFocusPatient(patient);
        PDFActivity viewer = TestSupport.open(PDFActivity.class, new Intent().putExtra("hospital", hospital));
        File pdf = new File(StoragePaths.pdfDir, "ZY0001.pdf");
        // This waits for the file to have content, then checks the PDF header and parses the file
        // with PdfReader to confirm it has exactly one page.
        assertTrue(Await.until(() -> pdf.length() > 0));
        // ISO-8859-1 maps every byte to one char, so binary content cannot disturb the "%PDF"
        // prefix check.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF"));
        assertEquals(1, new com.lowagie.text.pdf.PdfReader(pdf.getPath()).getNumberOfPages());
        // The viewer's page label reads current/total, so a one-page file shows "1/1".
        assertTrue(Await.until(() -> "1/1".equals(TestSupport.text(viewer.findViewById(R.id.tv_pdf)))));
    }

    @Test
    public void anAnesthesiaFileShowsItsProgressWhileItDownloads() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("fileLink", "ZA020603/ZY0001/D5001.pdf").putExtra("fileName", "D5001.pdf");
        // Only create() runs here, so the dialog can be checked while the file is still loading;
        // the rest of the lifecycle follows afterwards.
        ActivityController<PDFActivity> viewer = Robolectric.buildActivity(PDFActivity.class, intent).create();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        viewer.start().resume().visible();
        assertTrue(Await.until(() -> "1/1".equals(TestSupport.text(viewer.get().findViewById(R.id.tv_pdf)))));
        // Once the page label has appeared, no ProgressDialog may still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void anAttachmentTheStorageServerRefusesIsCountedAsFailed() {
        AttachmentDownloader downloader = new AttachmentDownloader();
        // This is set by hand to one outstanding download because no startDownload call precedes
        // the failure.
        downloader.pendingCount = 1;
        // the storage client reports a server's error answer (404 NoSuchKey) with no client exception
        downloader.downloadListener.onFailure(new GetObjectRequest("bucket", "annetConsultation/consultationAttachment/9001/gone.mp3"), null,
                new ServiceException(404, "The specified key does not exist.", "NoSuchKey", "id", "host", "<Error/>"));
        // A failure carrying only a ServiceException must still raise failCount to 1 and bring
        // pendingCount from 1 to 0.
        assertEquals(1, downloader.failCount);
        assertEquals(0, downloader.pendingCount);
    }

    @Test
    public void anAttachmentWhoseConnectionBreaksIsCountedAsFailedAndNotSaved() {
        Attachment attachment = new Attachment();
        attachment.setConsultationId("9002");
        attachment.setAttachmentType("2");
        attachment.setAttachmentUrl("annetConsultation/consultationAttachment/9002/broken.jpg");
        AttachmentDownloader downloader = new AttachmentDownloader();
        // The download starts at index 0 with an empty completion callback; the listener is then
        // driven directly below.
        downloader.startDownload(Collections.singletonList(attachment), 0, a -> {
        });
        GetObjectResult result = new GetObjectResult();
        // This stream returns 100 'x' bytes and then throws, so reading the object fails partway
        // through.
        result.setObjectContent(new InputStream() {
            int sent;

            public int read() throws IOException {
                if (sent++ < 100) return 'x';
                throw new IOException("unexpected end of stream");
            }
        });
        // When onSuccess gets a stream that breaks, the attachment must count as failed, not
        // succeeded. It must also be flagged unsuccessful, with no partial file left under
        // consultationDownloadDir plus the consultation id.
        downloader.downloadListener.onSuccess(new GetObjectRequest("bucket", attachment.getAttachmentUrl()), result);
        assertEquals(1, downloader.failCount);
        assertEquals(0, downloader.successCount);
        assertEquals(0, downloader.pendingCount);
        assertFalse(attachment.getDownloadSuccess());
        assertFalse(new File(StoragePaths.consultationDownloadDir + "9002/", "broken.jpg").exists());
    }
}
