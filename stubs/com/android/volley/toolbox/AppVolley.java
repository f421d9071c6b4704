// Stand-in for the app's modified Volley (fork's 4-argument Volley.newRequestQueue), built on real Volley 1.2.1.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.io.File;

public class AppVolley {

    public static RequestQueue newRequestQueue(Context context, HurlStack stack, boolean start, int maxDiskCacheBytes) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        DiskBasedCache cache = maxDiskCacheBytes > -1 ? new DiskBasedCache(cacheDir, maxDiskCacheBytes) : new DiskBasedCache(cacheDir);
        RequestQueue queue = new RequestQueue(cache, new BasicNetwork(stack));
        if (start) queue.start();
        return queue;
    }
}
