/*
 * Full-screen page viewer built on the X5 WebView, started with a URL and an optional title
 * through startWithUrl or startWithTitle. onCreate reads the extras, binds the views and
 * configures the WebView with JavaScript, storage, zoom and location support. It then installs the
 * chrome client, page client, key handler and two JavaScript bridges before loading the URL. The
 * chrome client updates the progress bar and title, and handles location and file-chooser requests
 * through runtime permissions; chosen files come back in onActivityResult. Back navigation walks
 * the page history before closing, PDF downloads open in PDFShowActivity, and non-http links go to
 * other apps. The WebView is torn down when the activity finishes or is destroyed.
 */
package com.elviro.annetconsultation.activity.x5webview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.pdf.PDFShowActivity;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.media.MatisseHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * X5WebActivity
 */
public class X5WebViewActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {

    private FrameLayout headLayout; //头部布局
    private TextView titleView; //标题控件
    private ImageView refreshButton; //刷新按钮

    private String webUrl; //Web页面的Url
    private String activityTitle; //加载时显示的标题
    private boolean showTitle;

    private WebView webView; //Web对象
    private WebSettings webSettings; //WebView工具类
    /**
     * Package-private so LoadingWebViewClient can show, reset and hide it.
     */
    ProgressBar progressBar; //进度条
    /**
     * The page's pending file-chooser callback, held from onShowFileChooser until onActivityResult
     * or a permission denial answers it.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent the fields keep their defaults: a null URL and title, and showTitle
        // false. With an intent that lacks isShowTitle, the header is shown.
        if (intent == null) {
            return;
        }

        webUrl = intent.getStringExtra("webUrl");
        activityTitle = intent.getStringExtra("activity_title");
        showTitle = intent.getBooleanExtra("isShowTitle", true);
    }

    /**
     * 初始化View控件
     */
    private void initViews() {
        headLayout = findViewById(R.id.fl_head);
        headLayout.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        //返回上一个界面(1)
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        //显示标题
        titleView = findViewById(R.id.tv_title);
        titleView.setText(AppUtils.isEmpty(activityTitle) ? "" : activityTitle);

        //刷新按钮
        refreshButton = findViewById(R.id.iv_refresh);
        // Refresh reloads the starting webUrl, not the page currently shown.
        refreshButton.setOnClickListener(v -> webView.loadUrl(webUrl));

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        webView.setOnLongClickListener(new WebImageLongClickListener(webView));
    }

    /**
     * 针对WebView进行初始化处理
     */
    private void configureWebView() {

        //WebView工具类
        webSettings = webView.getSettings();
        // 支持JS
        webSettings.setJavaScriptEnabled(true);
        // JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 本地页面不可跨源读取其他文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 支持开启页面缩放（双击 + 手势）
        webSettings.setSupportZoom(true);
        // 开启页面缩放开关
        webSettings.setBuiltInZoomControls(true);
        // 自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        // 隐藏页面缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 图片自动加载
        webSettings.setLoadsImagesAutomatically(true);
        // 自动缩放以适应页面
        webSettings.setLoadWithOverviewMode(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 启用DomStorage
        webSettings.setDomStorageEnabled(true);
        //支持多窗口
        webSettings.setSupportMultipleWindows(true);
        //启用H5应用缓存文件
        webSettings.setAppCacheEnabled(true);
        //支持数据库
        webSettings.setDatabaseEnabled(true);
        // 开启地理定位
        webSettings.setGeolocationEnabled(true);
        // 保存地理定位的文件到数据库
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // The geolocation database is kept in the app-private "database" directory.
        webSettings.setGeolocationDatabasePath(dir);

        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            // Only PDF downloads are handled; other types are ignored. If the PDF link was the
            // first page, with no history to go back to, this activity closes behind the PDF
            // viewer.
            if ("application/pdf".equals(mimeType)) {
                PDFShowActivity.start(X5WebViewActivity.this, url, activityTitle, true);
                if (!webView.canGoBack()) {
                    finish();
                }
            }
        });

        //设置应用可以缓存的最大大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        //进度条UI刷新
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Request code 2 marks this location request. The final false passed to invoke
                // means the decision is not retained, so later requests ask again.
                PermissionHelper.requestFromActivity(X5WebViewActivity.this,
                        2,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                callback.invoke(origin, true, false);

                            }

                            @Override
                            public void onDenied() {
                                callback.invoke(origin, false, false);
                                // On denial the page gets the refusal first, then a dialog points
                                // the user to the settings path for enabling location.
                                String hint = "请尝试按以下路径开启定位权限；" +
                                        "安全中心→授权管理→应用权限管理→" +
                                        CCPApplication.getAppName() +
                                        "→定位→允许";
                                PermissionHelper.showPermissionFailDialogWithMessage(X5WebViewActivity.this,
                                        hint);
                            }
                        });
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar follows the page's 0-100 load progress; LoadingWebViewClient resets it
                // on start and hides it on finish.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped so the title passed in the intent stays.
                if (!AppUtils.isEmpty(title)) {
                    ViewUtils.setTextValue(titleView, title);
                }
            }

            // Returning true takes ownership of valueCallback. It is kept in filePathCallback and
            // resolved in onActivityResult, or answered with null when permission is denied; it
            // must be called once or the page cannot open another chooser.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                filePathCallback = valueCallback;
                PermissionHelper.requestFromActivity(X5WebViewActivity.this,
                        1,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // Multiple-selection and single-selection requests use different
                                // MatisseHelper entries; both pass 14, the request code that
                                // onActivityResult matches.
                                if (fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                                    MatisseHelper.startFromActivity(X5WebViewActivity.this, 14);
                                } else {
                                    MatisseHelper.startFromActivityWithRequest(X5WebViewActivity.this, 1, 14);
                                }
                            }

                            @Override
                            public void onDenied() {
                                // Clears the field only if no newer chooser has replaced it, then
                                // answers this page's request with null.
                                if (filePathCallback == valueCallback) {
                                    filePathCallback = null;
                                }
                                valueCallback.onReceiveValue(null);
                                PermissionHelper.showPermissionFailDialogWithMessage(X5WebViewActivity.this,
                                        AppUtils.getStringById(R.string.write_external_storage_fail_tip));
                            }
                        });
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);

        //加载进度动画设置
        LoadingWebViewClient loadingWebViewClient = new LoadingWebViewClient(this);
        webView.setWebViewClient(loadingWebViewClient);

        webView.setOnKeyListener((view, i, keyEvent) -> {
            // Consumes only the back key's down event while history exists; everything else goes
            // to normal handling, including onBackPressed.
            if ((i == KeyEvent.KEYCODE_BACK) && keyEvent.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        });

        // Page scripts can close the activity through either bridge name. runOnUiThread moves
        // finish, which also tears down the WebView, onto the main thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void startNativeFunction() {
                runOnUiThread(X5WebViewActivity.this::finish);
            }
        }, "jsExecNative");
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickOnExit() {
                runOnUiThread(() -> X5WebViewActivity.this.finish());
            }
        }, "exit");
    }

    /**
     * Opens a page with the header hidden and an empty title.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("activity_title", "");
        intent.putExtra("isShowTitle", false);
        context.startActivity(intent);
    }

    /**
     * Opens a page with the header shown, starting with the given title until the page reports its
     * own.
     */
    public static void startWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("activity_title", title);
        intent.putExtra("isShowTitle", true);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        final long startTime = System.currentTimeMillis();
        // Releasing before super.finish means the WebView is already gone when onDestroy runs, and
        // the second release does nothing.
        releaseWebView();
        super.finish();
    }

    public void releaseWebView() {
        // The field is null after the first release, so repeated calls such as finish followed by
        // onDestroy return here.
        if (webView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        // Detaches the WebView by clearing every child of its parent before the WebView itself is
        // cleared and destroyed.
        parent.removeAllViews();
        webView.clearHistory();
        webView.clearCache(true);
        // Replaces the current page with a blank one before the view is paused and destroyed.
        webView.loadUrl("about:blank");
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.pauseTimers();
        webView.destroy();
        // Nulling the field lets onPause, onResume and onBackPressed skip the released view.
        webView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from the picker (code 14) with data hands the selected URIs to the page and
        // clears the callback; a null selection list leaves the callback pending. Any other
        // result, such as code 14 with no data, answers a pending callback with null.
        if (requestCode == 14 && data != null) {
            List<Uri> result = MatisseHelper.getSelectedPaths(data);
            if (result == null || filePathCallback == null) {
                return;
            }
            Uri[] uris = result.toArray(new Uri[0]);
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Without history the activity closes through super.onBackPressed, which calls finish and
        // so releases the WebView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ADJUST_RESIZE shrinks the page when the keyboard shows, and STATE_HIDDEN keeps the
        // keyboard closed on entry; both are set before super.onCreate and the layout.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_x5_web_view);

        // Order matters here. The extras feed initViews with showTitle and activityTitle,
        // initViews finds the webView that configureWebView sets up, and the URL loads only after
        // the clients are installed.
        readIntentExtras(); //读取上一个页面传递过来的参数
        initViews(); //初始化View控件
        configureWebView(); //针对WebView进行初始化处理

        //加载网页
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Timers are paused while in the background and resumed in onResume.
            webView.pauseTimers();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        // Results are handed to PermissionHelper, which the permission requests with codes 1 and 2
        // in this class go through.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * 处理打开其他播放器
     */
    public class UrlOverrideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //打印地址
            LogUtils.logInfoMessage("地址：" + url);

            //本地文件只允许从本地页面中打开
            if (url.startsWith("file")) {
                String currentUrl = view.getUrl();
                return currentUrl == null || !currentUrl.startsWith("file");
            }

            //格式以(http、file)开头的都交由WebView处理
            boolean isExec = url.startsWith("http");
            // Any scheme not starting with "http", which also covers https, is sent to other apps
            // as an ACTION_VIEW intent. http and https return false so the WebView loads them
            // itself.
            if (!isExec) {
                //交由其他APP处理，比如说浏览器或者音频播放器
                Intent intent = new Intent();

                //如果APP未启动，则打开APP
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                //设置APP响应动作
                intent.setAction(Intent.ACTION_VIEW);

                //设置将要响应的URL
                intent.setData(Uri.parse(url));
                // Starting fails when no app handles the scheme; the error is only printed, and
                // the link is still reported as handled.
                try {
                    X5WebViewActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
            return false;
        }
    }
}
