package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture pad with an int[] answer and a limit of unmatched tries: each finished gesture is
 * reported, and once the unmatched tries reach the limit the listener hears so.
 */
public class GestureLockViewGroup extends com.elviro.annetconsultation.view.gesturepassword.GestureLockViewGroup {
    private OnGestureLockListener gestureListener;
    private int unMatchBoundary = 5;
    private int unMatchCount;

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPasswordListener(new PasswordListener() {
            @Override
            public void onCellSelected(List<Integer> selectedIndexes) {
                if (gestureListener != null) {
                    gestureListener.onCountChanged(selectedIndexes.size());
                }
            }

            @Override
            public void onComplete(boolean result, List<Integer> selectedIndexes) {
                if (gestureListener == null) {
                    return;
                }
                gestureListener.onGestureEvent(result);
                if (!result && ++unMatchCount >= unMatchBoundary) {
                    gestureListener.onUnmatchedExceedBoundary();
                }
            }
        });
    }

    public void setAnswer(int[] answer) {
        List<Integer> list = new ArrayList<>();
        for (int cell : answer) {
            list.add(cell);
        }
        setmAnswer(list);
    }

    /**
     * Sets the number of unmatched tries allowed and starts counting again.
     */
    public void setUnMatchExceedBoundary(int boundary) {
        unMatchBoundary = boundary;
        unMatchCount = 0;
    }

    public void setOnGestureLockViewListener(OnGestureLockListener listener) {
        gestureListener = listener;
    }

    public interface OnGestureLockListener {
        void onGestureEvent(boolean matched);

        void onUnmatchedExceedBoundary();

        void onCountChanged(int count);
    }
}
