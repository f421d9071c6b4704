/*
 * Saves bitmaps as PNG files in one cache directory and checks for files there by name. The
 * directory is fixed when the class loads: the external cache directory if external storage is
 * mounted, else the internal files directory.
 */
package com.elviro.annetconsultation.tencent.media;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util2.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtil {
    private static final File cacheDir = !isExternalStorageMounted() ? CCPApplication.getInstance()
            .getFilesDir() : CCPApplication.getInstance().getExternalCacheDir();

    /**
     * 保存bitmap到文件
     *
     * @param bitmap   bitmap
     * @param fileName 文件名
     * @return 保存路径
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        // createNewFile returns false for an existing file, so that file is kept as is and its
        // path is still returned. null comes back only when no file exists afterwards.
        File bitmapFile = new File(cacheDir, fileName);
        try {
            if (bitmapFile.createNewFile()) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 does not reduce quality.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                byte[] bytes = outputStream.toByteArray();
                FileOutputStream fileOutputStream = new FileOutputStream(bitmapFile);
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
            e.printStackTrace();
        }
        if (bitmapFile.exists()) {
            return bitmapFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * 缓存目录下的文件路径
     *
     * @param fileName 文件名
     * @return 文件路径
     */
    private static String getCachePath(String fileName) {
        // Builds the same path saveBitmap uses, so isFileExist reports files it saved.
        return cacheDir.getAbsolutePath() + "/" + fileName;
    }

    /**
     * 缓存目录下的文件是否存在
     *
     * @param fileName 文件名
     * @return 文件是否存在
     */
    public static boolean isFileExist(String fileName) {
        return new File(getCachePath(fileName)).exists();
    }

    public static boolean isExternalStorageMounted() {
        String storageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. Any other state, including read-only, logs an error and
        // returns false.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            return true;
        }

        Log.e("FileUtil", "ExternalStorage not mounted");
        return false;
    }

}
