/*
 * Opens the player with a page URL and a title, and checks that the web view loaded that URL and
 * the top bar shows the title. It then drives the WebChromeClient as a page's video would. Showing
 * a custom view puts that view into mFrameLayout, hides the web view and switches to landscape.
 * Hiding it detaches the view, shows the web view again and returns to portrait. The back arrow
 * finishes the activity.
 */
package com.elviro.annetconsultation.activity.videoplayer;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void loadsThePageAndPlaysItsVideoFullScreenInLandscape() {
        VideoPlayerActivity a = open(VideoPlayerActivity.class,
                new Intent().putExtra("URL", "http://localhost/v.html").putExtra("Title", "讲座"));
        WebView web = a.findViewById(R.id.mWebView);
        assertEquals("http://localhost/v.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("讲座", ((TextView) a.findViewById(R.id.tv_top_bar_title)).getText().toString());

        // The client installed by the activity is fetched from the shadow so its full-screen
        // callbacks can be called directly.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View video = new View(a);
        // The callback passed is a no-op; the test ends full screen itself through
        // onHideCustomView.
        chrome.onShowCustomView(video, () -> { });
        FrameLayout container = a.findViewById(R.id.mFrameLayout);
        // The video view's parent must be the frame layout, so the full-screen content is shown
        // outside the web view.
        assertEquals(video.getParent(), container);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        chrome.onHideCustomView();
        // A null parent means the view was removed from the frame layout.
        assertEquals(null, video.getParent());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // The top-bar left icon acts as back and finishes the activity.
        a.findViewById(R.id.iv_top_bar_left).performClick();
        assertTrue(a.isFinishing());
    }
}
