/*
 * Opens X5WebViewActivity the way a caller does, through startWithTitle. It checks the header
 * title and the loaded URL, that a PDF download is handed to PDFShowActivity and the browser
 * finishes, and that the page's JavaScript exit bridge closes the screen. The assertions inspect
 * the system WebView inside the X5 view through its Robolectric shadow.
 */
package com.elviro.annetconsultation.activity.x5webview;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.pdf.PDFShowActivity;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser: title, PDF downloads and the page's close bridge. */
@RunWith(RobolectricTestRunner.class)
public class X5WebViewTest {

    /**
     * The intent that startWithTitle fires from a bare caller activity is captured and used to
     * open the browser, so the test carries exactly the extras a real caller sends.
     */
    private static X5WebViewActivity browse() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebViewActivity.startWithTitle(caller, "http://localhost/paper.html", "论文");
        return open(X5WebViewActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    /**
     * getView of the X5 WebView returns the system WebView here, and its shadow records the loaded
     * URL, the download listener and the registered JavaScript interfaces.
     */
    private static android.webkit.WebView system(X5WebViewActivity a) {
        return (android.webkit.WebView) ((WebView) a.findViewById(R.id.webView)).getView();
    }

    @Test
    public void loadsThePageUnderItsTitleAndOpensPdfDownloadsInTheViewer() {
        X5WebViewActivity a = browse();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_head).getVisibility());
        assertEquals("论文", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://localhost/paper.html", shadowOf(system(a)).getLastLoadedUrl());

        // Firing the registered download listener with a PDF mime type must start the viewer with
        // the file URL and the page title, and must also finish the browser.
        shadowOf(system(a)).getDownloadListener().onDownloadStart("http://localhost/a.pdf", "ua", "", "application/pdf", 10);
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(PDFShowActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://localhost/a.pdf", pdf.getStringExtra("URL_KEY"));
        assertEquals("论文", pdf.getStringExtra("show_title"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void thePageCanCloseTheScreen() throws Exception {
        X5WebViewActivity a = browse();
        // The interface registered under the name exit comes back as a plain Object, so
        // clickOnExit is invoked by reflection, as a page script would call it, and settle lets
        // the close take effect.
        Object exit = shadowOf(system(a)).getJavascriptInterface("exit");
        exit.getClass().getMethod("clickOnExit").invoke(exit);
        settle();
        assertTrue(a.isFinishing());
    }
}
