/*
 * A process-wide singleton that decodes image files into downsampled Bitmaps on a background
 * thread and keeps them in an in-memory LRU cache keyed by file path. loadBitmapAsync checks the
 * cache first. On a miss it submits a decode task, whose result is cached and then posted back to
 * the caller's thread through a Handler before reaching the ImageCallback. Each decode first reads
 * the image bounds, picks a sample size from the requested size, and then decodes the pixels.
 */
package com.elviro.annetconsultation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
    private LruCache<String, Bitmap> memoryCache;
    private static final BitmapLoader instance = new BitmapLoader();

    /**
     * There is a single worker thread, so decode tasks run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);

    private BitmapLoader() {
        // The cache budget is a quarter of the VM's maximum heap, measured in KB. For example, a
        // 256 MB heap is 262144 KB and gives a 65536 KB cache. sizeOf also reports KB, so the
        // units match.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory()/1024);
        int cacheSize = maxMemory/4;

        this.memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * Returns the smaller of the rounded width and height ratios, so one side of the decoded image
     * stays at least about the requested size. A zero requested dimension means no scaling.
     * Example: a 4000x3000 image requested at 1000x1000 gives ratios 4 and 3, so the sample size
     * is 3.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if (reqWidth==0 || reqHeight==0) {
            return inSampleSize;
        }

        int width = options.outWidth;
        int height = options.outHeight;
        if (width>reqWidth || height>reqHeight) {
            int widthRatio = Math.round((float) width/reqWidth);
            int heightRatio = Math.round((float) height/reqHeight);

            inSampleSize = (widthRatio<heightRatio) ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds set, fills outWidth and
     * outHeight without allocating pixels. The second pass decodes with the chosen inSampleSize.
     */
    private Bitmap decodeSampledBitmap(String fileName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileName, options);
    }

    private Bitmap getFromMemoryCache(String key) {
        return this.memoryCache.get(key);
    }

    public static BitmapLoader getInstance() {
        return instance;
    }

    /**
     * A cache hit is returned at once and also given to the callback at once. A miss returns null
     * and delivers the result later through the Handler. The Handler binds to the calling thread's
     * Looper, so the caller needs one. The callback may receive null if decoding fails.
     */
    public Bitmap loadBitmapAsync(final String url,final Point size,final ImageCallback callback) {
        Bitmap bitmap = getFromMemoryCache(url);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                callback.onBitmapLoaded((Bitmap) message.obj,url);
            }
        };
        if (bitmap==null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A null size passes 0 and 0, which disables downsampling. Only a non-null
                    // result is cached, but the null is still posted so the callback always fires.
                    Bitmap bitmap = decodeSampledBitmap(url, (size==null)?0:size.x, (size==null)?0:size.y);
                    if (bitmap != null) {
                        memoryCache.put(url, bitmap);
                    }
                    Message message = handler.obtainMessage();
                    message.obj = bitmap;
                    handler.sendMessage(message);
                }
            });
        } else {
            callback.onBitmapLoaded(bitmap, url);
        }

        return bitmap;
    }

    /**
     * Loads at full resolution, because a null size makes calculateInSampleSize return 1.
     */
    public Bitmap loadBitmap(String url, ImageCallback callback) {
        return loadBitmapAsync(url, null, callback);
    }

    public interface ImageCallback {
        void onBitmapLoaded(Bitmap bitmap, String url);
    }
}
