/*
 * Hosts a WebView that loads the URL and title passed in the launching Intent and lets the page
 * play video full screen. onCreate inflates the layout, configures the WebView and installs a
 * chrome client and a view client, then loads the URL. When a page asks for full-screen video, the
 * chrome client hides the WebView, puts the supplied view into the FrameLayout and asks for
 * landscape; hiding reverses all of this and asks for portrait. onConfigurationChanged sets or
 * clears the fullscreen window flag by orientation, and back presses first leave full-screen
 * video, then page history, then the screen.
 */
package com.elviro.annetconsultation.activity.videoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

public class VideoPlayerActivity extends Activity implements View.OnClickListener {
    
    private WebView webView;
    private FrameLayout videoContainer;
    /**
     * Kept as a field so onBackPressed can check whether full-screen video is showing.
     */
    private CustomChromeClient chromeClient;
    private ImageView backButton;
    private TextView titleView;
    private ImageView rightButton;
   
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_play);
        // initViews must run first: loadUrlFromIntent uses webView and titleView, which are null
        // until it has run.
        initViews();
        loadUrlFromIntent();
    }
    /**
     * Reads the "URL" and "Title" extras from the launching Intent. A missing or empty URL only
     * logs and returns, leaving the page and title unchanged. The right top-bar button calls this
     * again, so it reloads the original URL, not the current page.
     */
    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String webUrl  = intent.getStringExtra("URL");
        String webTitle = intent.getStringExtra("Title");
        if (AppUtils.isEmpty(webUrl)) {
            LogUtils.logInfoMessage("StringUtil.StringisEmpty(webUrl)");
            return;
        }

        webView.loadUrl(webUrl);
        ViewUtils.setTextValue(titleView, webTitle);
    }

    private void initViews() {
        videoContainer = (FrameLayout) findViewById(R.id.mFrameLayout);
        webView = (WebView) findViewById(R.id.mWebView);
        // Settings and clients are applied once webView has been assigned and before any URL is
        // loaded.
        initWebSettings();

        backButton = (ImageView) findViewById(R.id.iv_top_bar_left);
        titleView = (TextView) findViewById(R.id.tv_top_bar_title);
        rightButton = (ImageView) findViewById(R.id.iv_top_bar_right);

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes each load come from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        chromeClient = new CustomChromeClient();
        VideoWebViewClient webViewClient = new VideoWebViewClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
    }
    
    @Override
    public void onBackPressed() {
        // Order matters: an open full-screen video is closed first, then WebView history is walked
        // back, and only with neither does the activity finish.
        if (chromeClient.customView != null) {
            chromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_bar_left:
                finish();
                break;
            case R.id.iv_top_bar_right:
                // Reloads from the Intent extras, so any navigation inside the page is left
                // behind.
                loadUrlFromIntent();
                break;
        }
    }

    // Shows full-screen video in the container and switches to landscape while it plays
    private class CustomChromeClient extends WebChromeClient {
        /**
         * Non-null exactly while a full-screen view is attached to videoContainer; onBackPressed
         * reads it.
         */
        private View customView;
        private CustomViewCallback customViewCallback;

        @Override
        public void onHideCustomView() {
            // The WebView is shown again before the null check, so even a hide with nothing
            // showing restores the page.
            webView.setVisibility(View.VISIBLE);
            if (customView == null) {
                return;
            }

            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            // The WebView is told the view is gone before the field is cleared, so a later
            // onShowCustomView is accepted.
            customViewCallback.onCustomViewHidden();
            customView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second request while one view is showing is refused at once by reporting it
            // hidden, so at most one custom view is attached.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            videoContainer.addView(customView);
            customViewCallback = callback;
            webView.setVisibility(View.GONE);
            // Paired with the portrait request in onHideCustomView.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * onPageFinished only delegates to the base class.
     */
    private class VideoWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        // Keep navigation inside this WebView
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false for every URL lets the WebView load it, whatever its scheme.
            return false;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mOrientation = newConfig.orientation;
        switch (mOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared before
                // fullscreen is added; the portrait branch does the reverse.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }


    @Override
    public void onDestroy() {
        // The WebView is released before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses WebView processing that can be paused, such as animations, while the activity is
        // in the background.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

}
