/*
 * Shows a PDF either from a local file path or from a URL, using the AndroidPdfViewer PDFView.
 * start puts the path, a flag telling which kind it is, and a title into the Intent. onCreate
 * binds the views, then loadFromIntent reads those extras and calls loadNetPdf or loadLocalPdf. A
 * network PDF is read fully into memory on a TaskExecutor thread and handed to the view on the UI
 * thread. The menu button builds a popup of bookmark titles on first use and toggles it
 * afterwards; onDestroy recycles the view.
 */
package com.elviro.annetconsultation.activity.pdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.TaskExecutor;
import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PDFShowActivity extends BaseActivity {
    private PDFView pdfView;
    private View topView, markView;
    private TextView titleView;
    private View menuView;
    /**
     * Built by toggleContents on the first press that finds bookmarks, then reused, so the list is
     * never rebuilt.
     */
    private ListPopupWindow tocPopup;

    private void loadFromIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            LogUtils.logInfoMessage("intent == null");
            return;
        }
        // A missing or empty title falls back to a fixed default text.
        String title = intent.getStringExtra("show_title");

        if (!AppUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("PDF预览");
        }
        // The guide overlay appears only when the application name equals this exact string.
        if (CCPApplication.getAppName().equals("云游粤医")) {
            showGuide();
        }
        // The flag defaults to false, so an Intent without it is treated as a local file; the path
        // keys read below must match those written by start.
        boolean isNet = intent.getBooleanExtra("IS_NET_RESOURCE", false);
        if (isNet) {
            String url = intent.getStringExtra("URL_KEY");
            loadNetPdf(url);
        } else {
            String path = intent.getStringExtra("filePath");
            loadLocalPdf(path);
        }
    }

    private void initViews() {
        pdfView = findViewById(R.id.pdfView);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        titleView = findViewById(R.id.tv_title);
        menuView = findViewById(R.id.tv_menu);
        // toggleContents receives the clicked menu view but anchors the popup to topView instead.
        menuView.setOnClickListener(this::toggleContents);

        topView = findViewById(R.id.top_view);
        markView = findViewById(R.id.v_mark_view);
    }

    /**
     * isNetResource decides whether path is stored under URL_KEY or filePath; only one of the two
     * keys is set.
     */
    public static void start(Context context, String path, String title, boolean isNetResource) {
        Intent starter = new Intent(context, PDFShowActivity.class);
        if (isNetResource)
            starter.putExtra("URL_KEY", path);
        else
            starter.putExtra("filePath", path);
        starter.putExtra("IS_NET_RESOURCE", isNetResource);
        starter.putExtra("show_title", title);
        context.startActivity(starter);
    }

    private void toggleContents(View anchor) {
        if (tocPopup == null) {
            // If this runs before the document has loaded and yields no bookmarks, the toast is
            // shown and nothing is cached, so a later press tries again.
            List<PdfDocument.Bookmark> bookmarks = pdfView.getTableOfContents();
            if (null != bookmarks && bookmarks.size() > 0) {
                String[] titles;
                List<PdfDocument.Bookmark> titleList = new ArrayList<>();
                // Bookmarks are flattened to two levels, each top-level entry followed by its
                // direct children; deeper levels are left out. For example, A (children A1, A2)
                // and B give rows A, A1, A2, B.
                for (PdfDocument.Bookmark b : bookmarks) {
                    titleList.add(b);
                    List<PdfDocument.Bookmark> children = b.getChildren();
                    if (children != null && children.size() > 0){
                        titleList.addAll(children);
                    }
                }
                titles = new String[titleList.size()];
                // titles is index-aligned with titleList, so a clicked position maps straight back
                // to its bookmark.
                for (int i = 0; i < titleList.size(); i++) {
                    titles[i] = titleList.get(i).getTitle();
                }
                tocPopup = new ListPopupWindow(this);
                tocPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
                tocPopup.setAdapter(adapter);
                tocPopup.setWidth(ListPopupWindow.MATCH_PARENT);
                tocPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
                tocPopup.setOnItemClickListener((parent, view, position, id) -> {
                    if (titleList.size() > 0 && position <= titleList.size()) {
                        PdfDocument.Bookmark bookmark = titleList.get(position);
                        if (null == bookmark) {
                            return;
                        }
                        // getPageIdx returns a long, which is narrowed to int for jumpTo.
                        pdfView.jumpTo((int) bookmark.getPageIdx());
                        tocPopup.dismiss();
                    }
                });
                tocPopup.setAnchorView(topView);
                tocPopup.setModal(true);
            } else {
                ToastUtil.showToast("当前PDF没有目录");
                return;
            }
        }
        // After the popup exists, each press only shows or hides that same popup.
        if (tocPopup != null && !tocPopup.isShowing()) {
            tocPopup.show();
        } else if (tocPopup != null && tocPopup.isShowing()) {
            tocPopup.dismiss();
        }
    }

    /**
     * 从网络下载
     * @param url pdf 地址
     */
    private void loadNetPdf(String url) {
        if (AppUtils.isEmpty(url)) {
            LogUtils.logInfoMessage("url为空");
            return;
        }
        // DefaultScrollHandle is a view, so it is created here on the UI thread, not inside the
        // background task.
        DefaultScrollHandle scrollHandle = new DefaultScrollHandle(this);
        TaskExecutor.getInstance().execute(() -> {
            LogUtils.logInfoMessage(Thread.currentThread().getName());
            byte[] streamData;
            // try-with-resources closes the stream. Any IOException, including a malformed URL,
            // shows a toast and ends the task without loading anything.
            try (InputStream data = new URL(url).openStream();) {
                streamData = readStream(data);
            } catch (IOException e) {
                ToastUtil.showToast("数据异常");
                return;
            }
            // The whole file is held in memory as bytes. Annotation rendering is off here but on
            // for local files. The view is configured and loaded on the UI thread.
            runOnUiThread(() -> pdfView.fromBytes(streamData).enableSwipe(true)
                    .swipeHorizontal(false).enableDoubletap(true)
                    .onError(throwable -> LogUtils.logInfoMessage("PDFShowActivity-err" + throwable.getMessage())).enableAnnotationRendering(false)
                    .scrollHandle(scrollHandle)
                    .load());
        });
    }

    private void showGuide() {
        new ExpandableListHelper().showMark(this, markView, SessionCache.getSessionSummary(), 1000, 1000);
    }

    /**
     * Local files are opened directly from disk, with annotation rendering on.
     */
    private void loadLocalPdf(String path) {
        if (AppUtils.isEmpty(path)) {
            LogUtils.logInfoMessage("本地文件为空");
            return;
        }
        File file = new File(path);
        // A missing file only has its path logged, and the viewer stays empty.
        if (!file.exists()) {
            LogUtils.logInfoMessage(path);
            return;
        }
        if (file.exists()) {
            pdfView.fromFile(file).enableSwipe(true)
                    .swipeHorizontal(false).enableDoubletap(true)
                    .onError(throwable -> LogUtils.logInfoMessage("PDFShowActivity-err" + throwable.getMessage())).enableAnnotationRendering(true)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();
            // The outline is checked 300 ms after load() is called; if no bookmarks are readable
            // by then, the menu button stays invisible.
            pdfView.postDelayed(() -> {
                List<PdfDocument.Bookmark> bookmarks = pdfView.getTableOfContents();
                if (null != bookmarks && bookmarks.size() > 0) {
                    menuView.setVisibility(View.VISIBLE);
                } else {
                    menuView.setVisibility(View.INVISIBLE);
                }
            }, 300);
        } else {
            LogUtils.logInfoMessage("该PDF不存在");
        }
    }

    /**
     * Copies the stream into memory in reads of at most 4096 bytes until read returns -1; a
     * 10000-byte stream might arrive as 4096, 4096 and 1808. The caller closes the stream.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while (-1 != (len = inputStream.read(buffer))) {
            outSteam.write(buffer, 0, len);
        }
        return outSteam.toByteArray();
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);

        initViews();
        // initViews must run first, because loadFromIntent writes to titleView and loads into
        // pdfView.
        loadFromIntent();
    }

    @Override
    protected void onDestroy() {
        pdfView.destroyDrawingCache();
        // The isRecycled check keeps recycle from running a second time on a view already
        // released.
        if (!pdfView.isRecycled()) {
            pdfView.recycle();
        }
        super.onDestroy();
    }
}
