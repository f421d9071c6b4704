/*
 * Builds a vertical white LinearLayout in code and shows it in a focusable, full-width
 * PopupWindow. Subclass code fills it with addOption and addCancel, then shows it with
 * showAtLocation. Options appear in the order they are added, each as a centred 16sp TextView with
 * 14dp padding. addOption returns the view so the caller can change it further.
 */
package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * Bottom menu of text options over the screen's width, with a cancel entry last. Option clicks go
 * to the listener given by the screen; the listener dismisses the popup itself. It holds its
 * PopupWindow rather than extending it, so showAtLocation has the one View overload.
 */
class BottomMenuPopup {
    protected final Activity activity;
    protected final LinearLayout menu;
    private final PopupWindow window;

    BottomMenuPopup(Activity activity) {
        this.activity = activity;
        menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // Being focusable lets the popup take key events, so the back key dismisses it.
        window = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.PopupAnimation);
        // A background drawable, even a transparent one, is what lets outside touches and back
        // dismiss a PopupWindow on older Android versions.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    protected TextView addOption(int id, CharSequence text, View.OnClickListener listener) {
        TextView option = new TextView(activity);
        option.setId(id);
        option.setText(text);
        // The one-argument setTextSize is in sp.
        option.setTextSize(16);
        option.setTextColor(activity.getResources().getColor(R.color.common_font_black));
        option.setGravity(Gravity.CENTER);
        // 14dp at the activity's density; at density 3 this is 42 pixels.
        int pad = DialogUtils.dpToPxForContext(activity, 14);
        option.setPadding(pad, pad, pad, pad);
        option.setOnClickListener(listener);
        menu.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return option;
    }

    protected void addCancel() {
        // The cancel entry has no id and dismisses the popup itself instead of going to a screen
        // listener.
        addOption(View.NO_ID, AppUtils.getStringById(R.string.annet_cancel), v -> dismiss());
    }
}
