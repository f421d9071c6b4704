/*
 * Adapts Glide to the Matisse image-engine interface so the picker's grid and preview views can
 * load media from a Uri. Each method builds a RequestOptions, creates a Glide request tied to the
 * given Context, applies the options and starts the load into the target ImageView. Full images
 * are fit-centred at high priority, while GIFs and thumbnails are centre-cropped to fixed pixel
 * sizes. The static authority field is shared with MatisseHelper, which fills it in and compares
 * Uris against it.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

/**
 * 使用Glide加载图片
 */

public class GlideImageEngine implements com.zhihu.matisse.engine.ImageEngine {
    /**
     * Null until MatisseHelper first runs initPermissionAndAuthority, which sets it once to the
     * package name plus a fixed suffix; read when resolving file-provider Uris and when building
     * the capture strategy.
     */
    public static String fileProviderAuthority;

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // No override is set, so Glide sizes the load from the ImageView itself; fitCenter keeps
        // the whole image visible inside the view.
        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .priority(Priority.HIGH);

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(uri);
        requestBuilder.apply(requestOptions);

        requestBuilder.into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .override(resizeX, resizeY);

        // asGif makes the request decode an animated GifDrawable; nothing is fetched until into is
        // called with the target view.
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context)
                .asGif();
        requestBuilder.load(uri);
        requestBuilder.apply(requestOptions);
        requestBuilder.into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Thumbnails are square, resize by resize pixels, and are decoded as a static Bitmap, so
        // an animated source shows a single frame; the placeholder is shown until the load
        // finishes.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .override(resize, resize);

        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap();
        requestBuilder.load(uri);
        requestBuilder.apply(requestOptions);
        requestBuilder.into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Same square crop and placeholder as loadThumbnail, but decoded with asGif so the
        // thumbnail keeps its animation.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .override(resize, resize);

        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context)
                .asGif();
        requestBuilder.load(uri);
        requestBuilder.apply(requestOptions);
        requestBuilder.into(imageView);
    }

}
