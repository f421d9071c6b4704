/*
 * Builds a one-paragraph PDF with the com.lowagie classes and writes it Base64-encoded to
 * pdf_data.txt under StoragePaths.pdfDir. It then opens ITextPdfTestActivity. With no fingerprint
 * reader present, the capture dialog must close with a toast after a second. The test then hands
 * the screen a bitmap through onBitmapReady and waits for out_pdf.pdf to be written. PdfReader
 * checks that the result still has one page and that the page now carries an image resource.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.elviro.annetconsultation.util2.StoragePaths;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The PDF signing test page: the capture dialog on the reader stand-in, and stamping the image. */
@RunWith(RobolectricTestRunner.class)
public class ITextPdfTest {

    @Test
    public void closesCaptureWithoutReaderAndStampsTheImageIntoThePdf() throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, pdf);
        document.open();
        document.add(new Paragraph("consent"));
        document.close();
        File dir = new File(StoragePaths.pdfDir);
        dir.mkdirs();
        // NO_WRAP keeps the Base64 text on one line with no line breaks, and it is written as
        // ASCII bytes.
        Files.write(new File(dir, "pdf_data.txt").toPath(),
                Base64.encodeToString(pdf.toByteArray(), Base64.NO_WRAP).getBytes(StandardCharsets.US_ASCII));
        File out = new File(dir, "out_pdf.pdf");
        // The old output is deleted first, so the later length wait can only succeed on a file
        // written during this run.
        out.delete();

        ITextPdfTestActivity screen = open(ITextPdfTestActivity.class, new Intent());
        assertNotNull(dialog());
        // Advancing the main looper one second lets the delayed reader check run, fail and dismiss
        // the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("连接指纹设备失败未检测到指纹设备", toastText());
        assertNull(dialog());

        Bitmap signature = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        signature.eraseColor(Color.BLACK);
        screen.onBitmapReady(signature);
        // Stamping does not finish within the onBitmapReady call, so settleUntil polls until the
        // output file has content.
        assertTrue(settleUntil(() -> out.length() > 0));
        PdfReader stamped = new PdfReader(out.getAbsolutePath());
        assertEquals(1, stamped.getNumberOfPages());
        // An image placed on a page is listed under the page's resources as an XObject, so a
        // non-null XObject dictionary on page 1 shows the bitmap was stamped without adding a
        // page.
        assertNotNull(stamped.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));
    }
}
