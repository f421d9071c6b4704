/*
 * Lets the user save an image from a WebView by long-pressing it. A long press on an image asks
 * for confirmation. On save, Glide loads the image URL from the hit test as a Bitmap, which is
 * written as a JPEG to the public Pictures directory on a TaskExecutor thread. The file is then
 * announced to the media scanner and confirmed with a toast posted to the main thread. Any other
 * long press is left unhandled.
 */
package com.elviro.annetconsultation.activity.x5webview;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.TaskExecutor;
import com.elviro.annetconsultation.util2.MainThreadHandler;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.tencent.smtt.sdk.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class WebImageLongClickListener implements View.OnLongClickListener {

    private final WebView webView;

    public WebImageLongClickListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onLongClick(View v) {
        //判断长按的是否为图片，是则弹出保存图片的提醒
        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        // Only plain images and images inside links qualify; for both, getExtra holds the image
        // URL that the save button uses.
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            // 弹出对话框
            new AlertDialog.Builder(v.getContext())
                    .setTitle("提示")
                    .setMessage("保存图片?")
                    .setPositiveButton("保存", (dialog, which) -> {
                        saveImageFromUrl(hitTestResult.getExtra());
                        dialog.dismiss();
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
            // Returning true consumes the long press; false lets the WebView handle it as usual.
            return true;
        }
        return false;
    }

    private void scanMediaFile(String path) {
        //扫描指定文件
        File file = new File(path);
        // The scan broadcast adds the saved file to the media store so that gallery apps can list
        // it.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        CCPApplication.getInstance().sendBroadcast(scanIntent);
    }

    private void saveBitmap(Bitmap bitmap) {
        String fileName;
        Random r = new Random();
        // The name carries the current time and a random number, so earlier saves keep their
        // files. A FileOutputStream on an existing name replaces that file.
        int counter = r.nextInt(10);
        fileName = "webImage_" + System.currentTimeMillis() + "_" + counter + ".jpg";

        File saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // If the directory is missing and cannot be created, nothing is written and no message is
        // shown.
        boolean canSave = saveDirectory.exists() || saveDirectory.mkdirs();

        if (canSave) {
            File savePath = new File(saveDirectory, fileName);
            String savePathStr = savePath.getAbsolutePath();

            try {
                FileOutputStream fileOutputStream = new FileOutputStream(savePath);
                // Quality 100 is the highest JPEG quality. The stream is closed before the result
                // is checked. A failed compress or any exception ends the save with no scan and no
                // toast.
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                if (!written) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            scanMediaFile(savePathStr);
            // saveBitmap runs on a TaskExecutor thread, so the toast is posted to the main thread.
            MainThreadHandler.getHandler().post(() -> {
                ToastUtil.showToast("保存成功");
            });
        }
    }

    public void saveImageFromUrl(String imageUrl) {

        // The application context is used, so the load is not tied to any activity's lifecycle.
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(CCPApplication.getInstance()).asBitmap();
        bitmapRequest.load(imageUrl);
        bitmapRequest.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                // The file write is moved off the callback's thread onto TaskExecutor.
                TaskExecutor.getInstance().execute(() -> saveBitmap(bitmap));
            }
        });
    }
}
