/*
 * Compresses a video off the main thread and reports the resulting path to a callback on the main
 * thread. doInBackground tries the compressor first. On any failure it copies the source into the
 * target folder under a timestamped .mp4 name, and if that copy also fails it returns the source
 * path. A failed compression therefore still produces a path to send, and a null paths array
 * produces an empty string.
 */
package com.elviro.annetconsultation.util;

import android.os.AsyncTask;
import android.os.Build;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util2.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

public class VideoCompressTask extends AsyncTask<String, Integer, String> {

    /**
     * May be null, in which case onPostExecute only logs the result.
     */
    private final CompressCallback callback;

    // 构造函数中接收回调接口
    public VideoCompressTask( CompressCallback callback) {
        this.callback = callback;
    }

    /**
     * 复制文件到目标文件
     * @param src 源文件 (File对象)
     * @param dst 目标文件 (File对象)
     * @throws IOException 可能抛出的IO异常
     */
    private static void copyFile(File src, File dst) throws IOException {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Files.copy is used only from API 26 and throws an IOException when dst already
            // exists; the older channel branch overwrites the target instead.
            Files.copy(src.toPath(), dst.toPath());
        } else {
            // 兼容旧版本 (API < 26) 的实现
            try (FileChannel inChannel = new FileInputStream(src).getChannel();
                 FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
                // 从输入通道读取数据并写入到输出通道
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
        }
    }

    private String copyVideo(String fromFile, String toPath) {
        File fromPathVideo = new File(fromFile);
        // toPath is concatenated directly, so it needs a trailing separator: /sd/out/ gives
        // /sd/out/<millis>.mp4.
        File toPathVideo = new File(toPath + System.currentTimeMillis() + ".mp4");

        try {
            copyFile(fromPathVideo, toPathVideo);

            LogUtils.logInfoMessage("复制视频成功" + toPathVideo.getAbsolutePath());
            toPath = toPathVideo.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.logInfoMessage("复制视频失败" + fromPathVideo.getAbsolutePath());
            // When the copy fails, the original file's path is returned so the caller can still
            // send it.
            toPath = fromPathVideo.getAbsolutePath();
        }
        return toPath;
    }

    @Override
    protected String doInBackground(String... paths) {
        if (paths == null) return "";
        // Expects the source file at index 0 and the output folder at index 1.
        String fromPath = paths[0];
        String toPath = paths[1];

        LogUtils.logInfoMessage("开始压缩视频");
        try {
            // On success, the path returned by the compressor replaces the folder path as the task
            // result.
            toPath = com.iceteck.silicompressorr.SiliCompressor.with(CCPApplication.getInstance()).compressVideo(fromPath, toPath, 0, 0, 2097152); //根据设置大小压缩编码
        } catch (URISyntaxException e) {
            e.printStackTrace();
            toPath = copyVideo(fromPath, toPath);
            LogUtils.logInfoMessage("压缩视频失败，发送原视频");
            LogUtils.logExceptionMessage(e);
        } catch (Exception e) {
            toPath = copyVideo(fromPath, toPath);
            LogUtils.logInfoMessage("压缩视频失败，发送原视频");
            LogUtils.logExceptionMessage(e);
        }

        return toPath;
    }


    @Override
    protected void onPostExecute(String videoPath) {
        // Runs on the main thread after doInBackground finishes, so the callback may update the
        // UI.
        super.onPostExecute(videoPath);
        LogUtils.logInfoMessage("压缩中结束：" + videoPath);
        // 压缩完成后回调接口
        if (callback != null) {
            callback.onCompressed(videoPath);
        }
    }

    // 结果回调接口
    public interface CompressCallback {
        void onCompressed(String compressedVideoPath);
    }
}
