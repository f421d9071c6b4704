/*
 * Takes over finger movement only when the scroll cannot go further in the drag direction, adds it
 * up in pull, and moves the single child by half of pull. Other moves go to normal ScrollView
 * handling. On release or cancel, the child animates back over 300 ms.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose content follows a pull past its top or bottom by half the distance and springs
 * back on release. With rebound off it is a plain ScrollView.
 */
public class ReboundScrollView extends ScrollView {
    private boolean reboundEnabled = true;
    /**
     * Y of the previous event, so each MOVE adds only its own step.
     */
    private float lastY;
    /**
     * A positive pull is a stretch at the top and a negative one a stretch at the bottom.
     */
    private float pull;

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReboundEnabled(boolean enabled) {
        reboundEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (!reboundEnabled || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                boolean atTop = !canScrollVertically(-1);
                boolean atBottom = !canScrollVertically(1);
                // Moves keep being taken while pull points the same way even if the finger turns
                // back, so the stretch shrinks step by step. Example: at the top, moves of +40 and
                // +20 give pull 60 and a 30 px shift.
                if ((atTop && (dy > 0 || pull > 0)) || (atBottom && (dy < 0 || pull < 0))) {
                    pull += dy;
                    content.setTranslationY(pull / 2);
                    // Returning here keeps ScrollView from also scrolling during the stretch.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    pull = 0;
                    content.animate().translationY(0).setDuration(300).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
