/*
 * Sizes the small video windows from the screen width and keeps the uid shown in the big view.
 * Whenever the layout changes, it passes the views and that uid to the base class and then
 * refreshes the per-user states.
 */
package com.elviro.annetconsultation.agora;

import android.content.Context;
import android.view.SurfaceView;

import java.util.HashMap;

/**
 * 大画面模式下的小窗列表：列出除大画面用户外的所有用户，本地用户在前。
 */
public class SmallVideoViewAdapter extends GridVideoViewContainer.VideoViewAdapter {

    private int bigBgUid;

    public SmallVideoViewAdapter(Context context, int localUid, int bigBgUid, HashMap<Integer, SurfaceView> views) {
        super(context, localUid);
        this.bigBgUid = bigBgUid;
        // Four small windows fit across the screen, each 3:4.
        int width = context.getResources().getDisplayMetrics().widthPixels / 4;
        // Example: a 1080-pixel-wide screen gives items 270 by 360, because 270 * 4 / 3 = 360.
        // Multiplying before dividing avoids losing a fraction in integer math.
        setItemSize(width, width * 4 / 3);
        setUsers(views, bigBgUid);
    }

    public int getBigBgUid() {
        return bigBgUid;
    }

    public void notifyUiChanged(HashMap<Integer, SurfaceView> views, int bigBgUid, HashMap<Integer, Integer> status,
                                HashMap<Integer, Integer> volume) {
        // Stored before setUsers runs, so getBigBgUid already returns the new uid while the list
        // is rebuilt.
        this.bigBgUid = bigBgUid;
        setUsers(views, bigBgUid);
        updateStates(status, volume);
    }
}
