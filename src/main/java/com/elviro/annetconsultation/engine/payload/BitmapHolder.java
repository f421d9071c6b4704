/*
 * Wraps one Android Bitmap set at construction and returns that same reference from getBitmap.
 */
package com.elviro.annetconsultation.engine.payload;

import android.graphics.Bitmap;

public class BitmapHolder {
    private final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
