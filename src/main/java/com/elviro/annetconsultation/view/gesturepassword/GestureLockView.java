/*
 * Draws one dot of the gesture pad: an outline circle while unselected, or a filled outer circle
 * with a smaller inner circle over it while selected. The owner sets the size with
 * setMeasuredParams before the view is measured, and switches the look with setmCurrentStatus,
 * which redraws at once. onMeasure derives the centre and both radii that onDraw then uses.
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

public class GestureLockView extends View {
    /**
     * 选中时外圆的填充颜色
     */
    private int fillColor;

    /**
     * 选中时内圆的填充颜色
     */
    private int ringColor;
    /**
     * 没有选中时，九宫格的颜色
     */
    private int lineColor;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 当前手势密码控件的状态
     */
    private GestureStatus status = GestureStatus.STATUS_ON_SELECT;
    private int outerRadius;
    private int innerRadius;
    private int strokeWidth = 1;
    /**
     * -1 means unset, so onMeasure falls back to the measured width and height. Any other value is
     * used for both sides, and it must be set before the next measure to take effect.
     */
    private int measuredSize = -1;
    private int centerX, centerY;

    enum GestureStatus {
        /**
         * 手势密码被选中的状态
         */
        STATUS_SELECT,
        /**
         * 手势密码没被选中状态
         */
        STATUS_ON_SELECT,

    }


    public GestureLockView(Context mContext) {
        super(mContext);
        initView();
    }

    public GestureLockView(Context mContext, @Nullable AttributeSet attrs) {
        super(mContext, attrs);
        initView();
    }

    private void drawStroke(Canvas canvas){
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        canvas.drawCircle(centerX, centerY, outerRadius, paint);
    }

    private void drawFilled(Canvas canvas){
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(fillColor);
        canvas.drawCircle(centerX, centerY, outerRadius, paint);
        // Drawn second so the inner circle sits over the centre of the outer fill.
        paint.setColor(ringColor);
        canvas.drawCircle(centerX, centerY, innerRadius, paint);
    }

    private void initView() {
        // Replaces the default of 1 with 1.5 dp in pixels, which needs the context; the paint
        // below takes this converted width.
        strokeWidth = DialogUtils.dpToPxForContext(getContext(), 1.5f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        fillColor = ContextCompat.getColor(CCPApplication.getInstance(), ThemeResources.themeSubtleColor());
        ringColor = ContextCompat.getColor(CCPApplication.getInstance(), ThemeResources.themeBackgroundColor());
        // Fixed colour for the unselected outline, not taken from the theme.
        lineColor = 0x8A000000;

    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (status) {
            case STATUS_SELECT:
                drawFilled(canvas);
                break;
            case STATUS_ON_SELECT:
                drawStroke(canvas);
                break;
        }
    }

    /**
     * 按较短的边计算圆心和半径，设置了measuredSize时使用该值
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w, h;
        if (measuredSize == -1) {
            h = getMeasuredHeight();
            w = getMeasuredWidth();
        } else {
            w = h = measuredSize;
        }
        // Keeps the shorter side so the circle fits a cell that isn't square.
        if (w > h) {
            w = h;
        } else {
            h = w;
        }
        centerX = w / 2;
        centerY = h / 2;
        // The stroke straddles the circle's edge, so taking off a whole stroke width keeps it
        // inside the view. Example: size 120 and stroke 3 give centre (60, 60), outer radius 57
        // and inner radius 30.
        outerRadius = w / 2 - strokeWidth;
        innerRadius = w / 4;
    }

    public void setMeasuredParams(int measuredSize) {
        this.measuredSize = measuredSize;
    }

    public void setmCurrentStatus(GestureStatus mCurrentStatus) {
        this.status = mCurrentStatus;
        refresh();
    }
}
