package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import d.h.a.g_2;
import d.h.a.i_2;
import d.h.a.p.e_2;

/**
 * 使用Glide加载图片
 */

public class GlideImageEngine implements d.r.a.l.a {
    /**
     * Set by MatisseHelper to the package name plus ".zhihuMatisseFileProvider", and only while it
     * is still null, so an earlier value wins. Content URIs with this authority get their path cut
     * from the URI instead of queried.
     */
    public static String fileProviderAuthority;

    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        e_2 requestOptions = new e_2()
                .l()
                .a0(g_2.HIGH);

        i_2<Drawable> requestBuilder = d.h.a.c_2.t(context)
                .r(uri);
        requestBuilder.a(requestOptions);

        requestBuilder.l(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Width and height come from resizeX and resizeY separately, so the target need not be
        // square.
        e_2 requestOptions = new e_2()
                .c()
                .Y(resizeX, resizeY);

        i_2<d.h.a.m.q.g.c_2> requestBuilder = d.h.a.c_2.t(context)
                .m();
        requestBuilder.s(uri);
        requestBuilder.a(requestOptions);
        requestBuilder.l(imageView);
    }

    @Override
    public void c(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // The same resize is used for both sides, so 200 gives a 200 by 200 request.
        e_2 requestOptions = new e_2()
                .c()
                .Z(placeholder)
                .Y(resize, resize);

        i_2<Bitmap> requestBuilder = d.h.a.c_2.t(context)
                .k();
        requestBuilder.s(uri);
        requestBuilder.a(requestOptions);
        requestBuilder.l(imageView);
    }

    @Override
    public void d(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Same options as c, including the placeholder and the square size.
        e_2 requestOptions = new e_2()
                .c()
                .Z(placeholder)
                .Y(resize, resize);

        i_2<d.h.a.m.q.g.c_2> requestBuilder = d.h.a.c_2.t(context)
                .m();
        requestBuilder.s(uri);
        requestBuilder.a(requestOptions);
        requestBuilder.l(imageView);
    }

}
