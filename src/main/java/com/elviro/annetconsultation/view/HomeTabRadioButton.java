package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.util.DialogUtils;

/**
 * Bottom tab: icon over label, with a red dot for new messages. setImage puts the tab back to its
 * plain look; setChecked(index) marks it selected with the theme's icon for that tab index.
 */
public class HomeTabRadioButton extends LinearLayout {
    private final ImageView icon;
    private final TextView label;
    private final ImageView newMessageDot;

    public HomeTabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        FrameLayout iconFrame = new FrameLayout(context);
        icon = new ImageView(context);
        iconFrame.addView(icon);
        int dotSize = DialogUtils.dpToPxForContext(context, 8);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        newMessageDot = new ImageView(context);
        newMessageDot.setImageDrawable(dot);
        newMessageDot.setVisibility(GONE);
        iconFrame.addView(newMessageDot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        addView(iconFrame);
        label = new TextView(context);
        label.setTextSize(11);
        label.setTextColor(getResources().getColorStateList(ThemeResources.mainTabTextColor()));
        addView(label);
    }

    public void setImage(int resId) {
        icon.setImageResource(resId);
        label.setSelected(false);
    }

    public void setText(String text) {
        label.setText(text);
    }

    /**
     * index is the tab's place as BottomControlPanel reports it: -1 home, 0 records, 1 messages,
     * 2 contacts, 4 finding. Tabs without a theme icon keep theirs.
     */
    public void setChecked(int index) {
        switch (index) {
            case -1:
            case 0:
                icon.setImageResource(ThemeResources.homeTabIcon());
                break;
            case 1:
                icon.setImageResource(ThemeResources.msgTabIcon());
                break;
            case 4:
                icon.setImageResource(ThemeResources.foundTabIcon());
                break;
            default:
                break;
        }
        label.setSelected(true);
    }

    /**
     * Shows the dot while count is above 0.
     */
    public void setNewMessage(int count) {
        newMessageDot.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
