/*
 * Rotates an image file by decoding a downsampled copy, applying a Matrix rotation, and writing
 * the result as a new JPEG in StoragePaths.imageDir, named after the current time in milliseconds.
 * readExifRotation turns the EXIF orientation tag into 0, 90, 180 or 270 degrees, a value that
 * fits rotateImage's angle parameter. Failures are printed and reported as a null path.
 */
package com.elviro.annetconsultation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.elviro.annetconsultation.util2.StoragePaths;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Downsamples so that a landscape width fits within 1080 or a portrait height fits within
     * 1920, using integer truncation. For example, a 4000x3000 image gives 4000/1080 = 3.7,
     * truncated to 3. Square images, and images already within the limits, decode at full size.
     */
    private static Bitmap decodeSampledBitmap(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        options.inJustDecodeBounds = false;
        int sampleSize = 1;
        if (options.outWidth>options.outHeight && options.outWidth>1080) {
            sampleSize = (int) ((float) options.outWidth / 1080);
        } else if (options.outWidth<options.outHeight && options.outHeight>1920) {
            sampleSize = (int) ((float) options.outHeight / 1920);
        } else {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize>0?sampleSize:1;
        return BitmapFactory.decodeFile(fileName, options);
    }

    /**
     * Mirrored or transposed orientations, a missing tag, and files that cannot be read all give
     * 0.
     */
    public static int readExifRotation(String filePathName) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePathName);
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Returns the saved path, or null for an empty path or any failure. A file that cannot be
     * decoded gives a null bitmap, which throws inside the try and so also returns null. The
     * source file is left unchanged.
     */
    public static String rotateImage(String filePathName, float angle) {
        if(StringUtils.isEmpty(filePathName)){
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(angle);

        try {
            Bitmap sourceBitmap = decodeSampledBitmap(filePathName);
            Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            return saveBitmapAsJpeg(rotatedBitmap, System.currentTimeMillis() + ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * fileFolder and fileName are joined directly, so imageDir must end with a separator. Returns
     * the path only when compress reports success, and null otherwise. Once the stream is open, it
     * is closed in every case.
     */
    public static String saveBitmapAsJpeg(Bitmap bitmap, String fileName) {
        String fileFolder = StoragePaths.imageDir;

        File file = new File(fileFolder);
        if(!file.exists()){
            file.mkdirs();
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String fileImage = fileFolder + fileName;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            if (bitmap.compress(format, 90, out)) {
                return fileImage;
            }
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
