// Stand-in for Matisse (com.zhihu.matisse): entry point: starts a selection from an activity or fragment and reads the picked Uris from the result, leaving out those the selection's filters refuse (their cause shown as a toast).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class Matisse {
    static Context context;
    static List<Filter> filters = Collections.emptyList();
    final Activity activity;
    final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    /**
     * This reads the Uris as the system picker returns them, from ClipData or else getData, while
     * Matisse reads a list extra that its own screen puts in the result.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Iterator<Uri> it = uris.iterator(); it.hasNext(); ) {
            Uri uri = it.next();
            for (Filter filter : filters) {
                IncapableCause cause = filter.filter(context, new Item(uri, mimeType(uri)));
                if (cause != null) {
                    Toast.makeText(context, cause.getMessage(), Toast.LENGTH_SHORT).show();
                    it.remove();
                    break;
                }
            }
        }
        return uris;
    }

    /** A content Uri's type from its provider, a file's from its extension. */
    private static String mimeType(Uri uri) {
        return "file".equals(uri.getScheme())
                ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
                : context.getContentResolver().getType(uri);
    }

    /**
     * mediaTypeExclusive is ignored here, while in Matisse it keeps images and videos from being
     * selected together.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }
}
