/*
 * Shows its image cropped to fill the view and clipped to the shape of a mask resource given in
 * the ChatImageView attribute. Each setImage call turns its input into a Bitmap kept in source.
 * When a mask is set, composeImage scales and centers source into a reusable, view-sized
 * resultBitmap, draws the mask over it with DST_IN so that only the masked area stays, and hands
 * the result to the parent ImageView. Without a mask, or when the input gives no bitmap, images go
 * to the parent unchanged. onSizeChanged composes again, since nothing can be composed before the
 * view has a size.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elviro.annetconsultation.StyleableAttrs;

public class ChatImageView extends ImageView {
    //定义遮罩的NinePatch对象
    private NinePatchDrawable maskDrawable;
    //定义绘制图片用的Bitmap对象
    private Bitmap source;
    //定义保存遮罩的图片ID
    private int maskResId;

    //绘制目标Bitmap，这种涉及混合的图像操作，通常不用直接通过Canvas来绘制
    //而是应该通过创建目标Bitmap，通过Canvas间接绘制，在Bitmap上完成操作才是正确的。
    private Bitmap resultBitmap;
    //定义绘制时用的遮罩Bitmap
    private Bitmap maskBitmap;

    private Matrix matrix;
    private Paint bitmapPaint;
    private Paint maskPaint;

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取参数
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.ChatImageView, 0, 0);
        if (array!=null) {
            // Reads index 0 of the ChatImageView attribute set; 0 means no mask and turns
            // composition off in every path.
            maskResId = array.getResourceId(0, 0);
            array.recycle();
        }
        // 加载遮罩的Bitmap对象
        loadMask();
    }

    /*
     * 将Drawable转换成Bitmap
     */
    private Bitmap toBitmap(Drawable d) {
        if (d == null) {
            return null;
        }
        // A BitmapDrawable hands back its own bitmap. Other drawables are drawn into a new ARGB
        // bitmap at their intrinsic size, except ColorDrawable, which has no intrinsic size and is
        // drawn at 2 by 2. A zero size or running out of memory gives null.
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        Bitmap bm = null;
        try {
            int w;
            int h;
            if (d instanceof ColorDrawable) {
                w = 2;
                h = 2;
            } else {
                w = d.getIntrinsicWidth();
                h = d.getIntrinsicHeight();
            }
            if (w <= 0 || h <= 0) {
                return null;
            }
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
        } catch (OutOfMemoryError e) {
            return null;
        }
        return bm;
    }

    /*
     * 加载遮罩的Bitmap对象
     */
    private void loadMask() {
        matrix = new Matrix();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (maskResId <= 0) {
            return;
        }
        maskBitmap = BitmapFactory.decodeResource(getResources(), maskResId);
        // A mask saved as a nine-patch carries a chunk and becomes a NinePatchDrawable that
        // stretches to the view size; any other mask is drawn at its own pixel size from the top
        // left.
        byte[] chunk = maskBitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            maskDrawable = new NinePatchDrawable(getResources(), maskBitmap, chunk, new Rect(), null);
        }
        // When called from the constructor, source is still null, so this call returns at the
        // source check.
        composeImage();//合成图片
    }

    private void composeImage() {
        if (maskResId <= 0) {
            return;
        }
        if (source == null) {
            return;
        }
        //获得ImageView的有效宽和高
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            //如果无效，不进行任何操作。
            return;
        }
        //判断用于保存合成的Bitmap对象是否已经被创建且尺寸一致
        boolean needNewBitmap = (resultBitmap == null) || (resultBitmap.getWidth() != w) || (resultBitmap.getHeight() != h);
        //如果Bitmap没有创建或尺寸不一致，需要重新创建新的Bitmap
        if (needNewBitmap) {
            resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        //创建画布对象
        Canvas canvas = new Canvas(resultBitmap);
        if (!needNewBitmap) {
            //清除画布，将画布设成透明色
            canvas.drawColor(0);
        }
        // 合成图片
        // 裁剪源图像
        matrix.reset();
        int sw = source.getWidth();
        int sh = source.getHeight();
        float scale = 1.0f;
        float dx = 0.0f;
        float dy = 0.0f;
        // A cross-multiplied aspect test chooses a center crop. A 200x100 source in a 100x100 view
        // gives 20000 > 10000, so scale is 100/100 = 1 and dx is (100 - 200) * 0.5 = -50, cutting
        // the sides. Otherwise the width is filled and the height is cropped evenly.
        if (sw * h > w * sh) {
            //假如原始图片的宽比长的比例比目标b宽，
            //计算缩放比例
            scale = (float) h / (float) sh;
            //计算水平上居中时需要偏移的距离
            dx = (w - sw * scale) * 0.5f;
        } else {
            //假如原始图片的宽比长的比例比目标b窄，使用宽计算缩放比例的
            //计算缩放比例
            scale = (float) w / (float) sw;
            //计算垂直上居中时需要偏移的距离
            dy = (h - sh * scale) * 0.5f;
        }
        matrix.setScale(scale, scale);
        //设定偏移量，取整
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        canvas.save();//保存画布状态
        canvas.concat(matrix);//应用缩放和平移矩阵
        canvas.drawBitmap(source, 0, 0, bitmapPaint);//绘制图片
        canvas.restore();//恢复画布状态

        //设置遮罩，限制画图范围
        if (maskDrawable != null) {
            // DST_IN keeps the photo already drawn only where the mask is opaque, scaled by the
            // mask's alpha.
            maskDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));//表现合成的图像剔除原始图像,只绘制目标图像下和源图像相交的部分
            maskDrawable.setBounds(0, 0, w, h);//设置遮罩范围
            maskDrawable.draw(canvas);//绘制遮罩
        } else if (maskBitmap != null) {
            //先添加画笔
            if (maskPaint == null) {
                maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                //表现合成的图像剔除原始图像,只绘制目标图像下和源图像相交的部分
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            }
            // A plain bitmap mask is not scaled, so it covers the view only when its size matches
            // the view's.
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        }
        // Calls the parent directly, so this class's setImageDrawable override does not convert
        // the result again.
        super.setImageDrawable(new BitmapDrawable(getResources(), resultBitmap));//通过父类显示合成后的图片
    }

    /*
     * 当ImageView的尺寸变化时，重新合成图片。
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        composeImage();//尺寸变化重新合成图片
    }

    /*
     * 设置要绘制的Bitmap对象
     *
     * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        if (maskResId > 0 && source != null) {
            composeImage();
        } else {
            super.setImageBitmap(bm);
        }
    }

    /*
     * 设置要绘制的Drawable对象
     *
     * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        Bitmap value = toBitmap(drawable);
        // A drawable that yields the bitmap already in source goes straight to the parent without
        // composing.
        if (value == source) {
            //同一个Bitmap，直接交给父类显示
            super.setImageDrawable(drawable);
            return;
        }
        source = value;
        if (maskResId > 0 && source != null) {
            composeImage();
        } else {
            super.setImageDrawable(drawable);
        }
    }

    /*
     * 设置要绘制的图片的资源ID
     *
     * @see android.widget.ImageView#setImageResource(int)
     */
    @Override
    public void setImageResource(@DrawableRes int resId) {
        // The resource is loaded and converted here so that the masked path can compose from its
        // bitmap.
        Drawable drawable = getResources().getDrawable(resId);
        source = toBitmap(drawable);
        if (maskResId > 0 && source != null) {
            composeImage();//合成图片
        } else {
            super.setImageDrawable(drawable);
        }
    }
}
