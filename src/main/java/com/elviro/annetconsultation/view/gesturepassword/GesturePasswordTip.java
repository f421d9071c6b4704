/*
 * Draws a small three-by-three preview of a pattern: positions in the given list are filled with
 * the theme colour and the rest are drawn as grey outlines. setPassword stores the list and
 * redraws. onMeasure derives the cell size and the dot radius from the shorter side.
 */
package com.elviro.annetconsultation.view.gesturepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.util.DialogUtils;

import java.util.List;

public class GesturePasswordTip extends View {
    private List<Integer> password;
    private int cellSize;
    /**
     * 提示圆的半径大小
     */
    private int radius;
    /**
     * 密码提示的画笔
     */
    private Paint paint;
    /**
     * 设置画笔的宽度
     */
    private int strokeWidth = 3;

    public GesturePasswordTip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        strokeWidth = DialogUtils.dpToPxForContext(getContext(), 1);
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int id;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                id = i * 3 + j;
                // Checks membership only, so the order and any duplicates in the list don't
                // matter; a null list draws all nine dots as outlines.
                if (null != password && password.contains(id)) {
                    paint.setColor(ContextCompat.getColor(CCPApplication.getInstance(), ThemeResources.themeBackgroundColor()));
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                } else {
                    paint.setColor(0xff848484);
                    paint.setStyle(Paint.Style.STROKE);
                }
                canvas.drawCircle(cellSize / 2.0f + j * cellSize, cellSize / 2.0f + i * cellSize, radius, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int size;
        if (getMeasuredWidth() > height) size = height;
        else size = getMeasuredWidth();
        // Example: a 96-pixel side gives cellSize 32 and radius 16 - 4 = 12. The dot centres then
        // sit at 16, 48 and 80 on each axis, with a gap of 8 between neighbouring dots.
        radius = size / 6 - size / 24;
        cellSize = size / 3;
    }

    public void setPassword(List<Integer> password) {
        // The list is kept by reference, so call this again after changing it to get a redraw.
        this.password = password;
        refresh();
    }
}
