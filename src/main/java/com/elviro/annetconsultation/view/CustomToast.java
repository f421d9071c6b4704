/*
 * Builds a toast whose view is a centred vertical column with an icon above white text on a
 * translucent black panel, and returns it unshown so the caller decides when to call show().
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast with an icon above the message, centred on screen.
 */
public class CustomToast {

    public static Toast makeCustomToast(Context context, CharSequence msg, int icon, int duration) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp converted with the screen density, so at density 3 the padding is 48 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // 0xCC in the top byte makes the black panel partly transparent.
        layout.setBackgroundColor(0xCC000000);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        layout.addView(image);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(0xFFFFFFFF);
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
