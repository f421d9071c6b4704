/*
 * Configures the SDK WebView once, in its constructor. It turns on JavaScript, DOM storage,
 * geolocation, and file and content access, and turns off zoom and password saving. It also sets a
 * wide viewport with overview fit and installs a default WebViewClient.
 */
package com.elviro.annetconsultation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WebSettings webSetting = this.getSettings();

        // 设置缓存
        webSetting.setBuiltInZoomControls(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAppCacheEnabled(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS弹出窗口
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);//自适应屏幕
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSetting.setSupportZoom(false); //不支持缩放
        // This later call overrides the true set near the top, so built-in zoom controls end up
        // disabled.
        webSetting.setBuiltInZoomControls(false); // 禁用内置缩放控件
        //地理位置
        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);//启用DOM存储

        //允许加载本地文件
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);

        // A plain client with no overrides, so page loads get the client's default handling.
        this.setWebViewClient(new WebViewClient());

        // getView returns the view the SDK renders into, and that view is the one made clickable.
        this.getView().setClickable(true);
        this.removeJavascriptInterface("searchBoxJavaBridge_");   //移除系统注入的JS接口
        this.removeJavascriptInterface("accessibilityTraversal");
        this.removeJavascriptInterface("accessibility");
    }

}
