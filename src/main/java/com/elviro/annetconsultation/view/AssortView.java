/*
 * Draws a vertical index strip of an up-arrow and the letters A to Z, one per equal-height row,
 * and turns touches on it into letter events. dispatchTouchEvent maps the touch's y to a row,
 * stores it in selectIndex and calls the registered OnTouchAssortListener. It then invalidates, so
 * onDraw repaints the row at selectIndex in a larger, bold blue face. Lifting the finger, leaving
 * the rows, or touching beyond x of 900 sets selectIndex back to -1 and reports onTouchEnd.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.elviro.annetconsultation.util.DialogUtils;

public class AssortView extends Button {

    /**
     * Holds 27 entries; a row index into this array is both the touch result and the draw
     * position.
     */
    private final String[] letters = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"};
    private OnTouchAssortListener listener;
    private final Paint paint = new Paint();
    //选择
    private int selectIndex = -1;

    /**
     * Used by onDraw to convert the highlighted letter's 40 dp size to pixels.
     */
    private Context context;
    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.context==null)
            this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final float x = event.getX();
        // Turns the touch height into a row: with a height of 540 and a y of 100, 100/540*27 is
        // 5.0, giving "E". The int cast truncates toward zero, so a y just above the top still
        // gives row 0.
        final int index = (int) ((y / getHeight()) * letters.length);
        if (index >= 0 && index < letters.length) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selectIndex = index;
                    if (listener != null)
                        listener.onLetterChanged(letters[index]);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move is reported only when the row changes, so moving within one letter
                    // fires no repeated callbacks.
                    if (selectIndex != index) {
                        selectIndex = index;
                        if (listener != null)
                            listener.onLetterChanged(letters[index]);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (listener != null)
                        listener.onTouchEnd();
                    selectIndex = -1;
                    break;
            }
        }else {
            // Outside the rows the highlight is dropped and the gesture counts as ended.
            selectIndex = -1;
            if (listener != null)
                listener.onTouchEnd();
        }
        if(x>900){
            Log.i("AssortView", "X="+x);
            if (listener != null)
                listener.onTouchEnd();
            selectIndex = -1;
        }
        invalidate();
        // Returning true for every event keeps the following MOVE and UP events coming to this
        // view.
        return true;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        // Integer division may leave unused pixels at the bottom; each letter's baseline sits at
        // the bottom of its row.
        final int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#66000000"));
            paint.setTextSize(32);
            if(i == selectIndex){
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
                int textSize = DialogUtils.dpToPxForContext(context, 40);
                paint.setTextSize(textSize);
            }
            final float x = width / 2 - paint.measureText(letters[i]) / 2;
            final float y = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
            // Resetting clears the bold face, color and size, so the next letter starts from the
            // normal style set at the top of the loop.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener onTouchAssortListener) {
        this.listener = onTouchAssortListener;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public interface OnTouchAssortListener {
        void onTouchEnd();
        void onLetterChanged(String key);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (this.context==null)
            this.context = context;
    }
}
