/*
 * When run, wraps a bitmap in a BitmapDrawable and sets it as an ImageView's background. Being a
 * Runnable, it can be posted so the view change happens on the thread that runs it. The
 * ConsultationOpinionAdapter passed to the constructor is not stored.
 */
package com.elviro.annetconsultation.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class BackgroundBitmapRunnable implements Runnable {
    final Bitmap bitmap;
    final ImageView imageView;

    BackgroundBitmapRunnable(ConsultationOpinionAdapter consultationOpinionAdapter,
                             Bitmap resource, ImageView imgMember) {
        this.bitmap = resource;
        this.imageView = imgMember;
    }

    @Override
    public void run() {
        BitmapDrawable drawable = new BitmapDrawable(this.bitmap);
        imageView.setBackgroundDrawable(drawable);
    }
}
