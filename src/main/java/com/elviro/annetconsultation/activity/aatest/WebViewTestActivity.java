/*
 * Test screen that loads the URL passed in the intent extra webUrl into a WebView. JavaScript
 * alert, confirm and prompt calls, and script timeouts, are each echoed as a long toast before the
 * default handling runs. HTTP auth challenges go to AuthWebViewClient, which asks for credentials
 * in a dialog. initWebView must run before loadUrl, since it finds the view and attaches its
 * clients.
 */
package com.elviro.annetconsultation.activity.aatest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.elviro.annetconsultation.yxys.R;

public class WebViewTestActivity extends AppCompatActivity {

    private WebView webView;

    private void initWebView() {
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // Script, DOM storage and database storage are enabled. Pages loaded from file URLs may
        // not reach other files or other origins, though plain file access stays allowed.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning the superclass result keeps the default behaviour, so the page still
                // gets its normal dialog after the toast.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsTimeout() {
                Toast.makeText(getApplicationContext(), "onJsTimeout", Toast.LENGTH_LONG).show();
                return super.onJsTimeout();
            }
        });

        webView.setWebViewClient(new AuthWebViewClient(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_test);

        initWebView();

        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
