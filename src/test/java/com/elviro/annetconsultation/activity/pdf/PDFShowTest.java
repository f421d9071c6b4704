/*
 * Checks PDFShowActivity with PDFs that the com.lowagie PDF library writes into the app cache
 * directory at test time. A local file is passed by path with IS_NET_RESOURCE false. URL cases set
 * it true and use either a file: URL or an http URL answered by a one-shot socket on loopback. The
 * tests check the title, that chapter bookmarks fill a contents popup whose items scroll the view,
 * and that a PDF without bookmarks gives a toast. They also check that a download finishing after
 * setup is rendered.
 */
package com.elviro.annetconsultation.activity.pdf;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Viewing a PDF from a file or a URL, with its bookmarks as contents. */
@RunWith(RobolectricTestRunner.class)
public class PDFShowTest {

    /**
     * With chapters true the document gets two numbered Chapter entries, which the writer records
     * as outline bookmarks. Otherwise it gets one plain paragraph and no outline.
     */
    private static File pdf(String name, boolean chapters) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(f));
        doc.open();
        if (chapters) {
            doc.add(new Chapter(new Paragraph("Intro"), 1));
            doc.add(new Chapter(new Paragraph("Results"), 2));
        } else {
            doc.add(new Paragraph("page"));
        }
        // Closing the document writes out the finished file before its path is handed to the
        // screen.
        doc.close();
        return f;
    }

    /**
     * Walks down through first children until it reaches a ListView, which is how the contents
     * popup's list is found.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        return list(((ViewGroup) v).getChildAt(0));
    }

    @Test
    public void localFileShowsItsContentsAndJumpsToAChapter() throws Exception {
        // show_title replaces the default title that the URL test expects.
        PDFShowActivity a = open(PDFShowActivity.class, new Intent().putExtra("filePath", pdf("a.pdf", true).getPath())
                .putExtra("IS_NET_RESOURCE", false).putExtra("show_title", "病历"));
        // Advancing the looper 400 ms lets the viewer's posted loading work run before the
        // contents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("病历", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_menu).getVisibility());
        PDFView pdfView = a.findViewById(R.id.pdfView);
        // One entry per Chapter written by pdf.
        assertEquals(2, pdfView.getTableOfContents().size());

        a.findViewById(R.id.tv_menu).performClick();
        // The contents appear in a PopupWindow, taken as the latest one Robolectric recorded.
        PopupWindow contents = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(contents.isShowing());
        ListView titles = list(contents.getContentView());
        assertTrue(titles.getAdapter().getItem(1).toString().contains("Results"));
        // Clicking item 1 (Results) closes the popup and jumps. A negative Y offset means the view
        // has moved down from the top of page one.
        titles.performItemClick(null, 1, 1);
        assertTrue(!contents.isShowing());
        assertTrue(pdfView.getCurrentYOffset() < 0);
    }

    @Test
    public void aDocumentByUrlWithoutBookmarksHasNoContents() throws Exception {
        // A file: URL exercises the network branch without any server.
        String url = pdf("b.pdf", false).toURI().toURL().toString();
        PDFShowActivity a = open(PDFShowActivity.class, new Intent().putExtra("URL_KEY", url).putExtra("IS_NET_RESOURCE", true));
        PDFView pdfView = a.findViewById(R.id.pdfView);
        // Polls until the PDFView no longer reports itself recycled, meaning a document is loaded.
        assertTrue(settleUntil(() -> !pdfView.isRecycled()));
        assertEquals("PDF预览", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        a.findViewById(R.id.tv_menu).performClick();
        settle();
        // An empty table of contents gives this toast instead of a popup.
        assertEquals("当前PDF没有目录", toastText());
    }

    @Test
    public void aDocumentByUrlThatArrivesOnceTheScreenIsUpIsShownWithItsPageHandle() throws Exception {
        byte[] bytes = Files.readAllBytes(pdf("c.pdf", false).toPath());
        // Port 0 picks a free port. Backlog 1 and the loopback address limit the server to this
        // one local connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The screen is set up before the server accepts, so the request is pending while the
            // screen is already up.
            PDFShowActivity a = Robolectric.buildActivity(PDFShowActivity.class, new Intent(RuntimeEnvironment.getApplication(), PDFShowActivity.class)
                    .putExtra("URL_KEY", "http://127.0.0.1:" + server.getLocalPort() + "/c.pdf").putExtra("IS_NET_RESOURCE", true)).setup().get();
            try (Socket s = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                // Reads request lines up to the empty line that ends the HTTP header. The body is
                // only written after that.
                while (!request.readLine().isEmpty()) {
                    // the request's head, up to its blank line
                }
                OutputStream out = s.getOutputStream();
                // A minimal HTTP/1.0 reply whose Content-Length tells the client where the body
                // ends.
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(bytes);
                out.flush();
                PDFView pdfView = a.findViewById(R.id.pdfView);
                assertTrue(settleUntil(() -> !pdfView.isRecycled()));
                settle();
                // One child view is expected on the PDFView once the document is shown.
                assertEquals(1, pdfView.getChildCount());
            }
        }
    }
}
