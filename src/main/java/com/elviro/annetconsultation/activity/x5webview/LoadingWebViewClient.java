/*
 * Page client that shows the activity's progress bar from zero when a page starts and hides it
 * when the page finishes, while keeping the URL handling of UrlOverrideWebViewClient.
 */
package com.elviro.annetconsultation.activity.x5webview;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

class LoadingWebViewClient extends X5WebViewActivity.UrlOverrideWebViewClient {

    final X5WebViewActivity activity;

    LoadingWebViewClient(X5WebViewActivity x5WebViewActivity) {
        // UrlOverrideWebViewClient is an inner class, so its constructor needs the enclosing
        // X5WebViewActivity instance, passed this way.
        x5WebViewActivity.super();
        activity = x5WebViewActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(0);
    }
}
