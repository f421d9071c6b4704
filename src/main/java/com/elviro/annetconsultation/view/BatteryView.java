/*
 * Paints a small battery icon in dp-based sizes: a stroked outline, an inner fill whose width
 * follows the power percentage, and a solid terminal nub on its right edge. setPower stores the
 * level, raising negative values to 0, and invalidates so that onDraw repaints.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

public class BatteryView extends View{

    private int power = 100;//电池当前电量

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 电池外框大长方形
        int l = DialogUtils.dpToPx(0);
        int t = DialogUtils.dpToPx(4);
        int w = DialogUtils.dpToPx(20);
        int h = DialogUtils.dpToPx(10);
        // 电池正极小长方形
        int p_w = DialogUtils.dpToPx(3);
        int p_h = DialogUtils.dpToPx(3);
        //边距
        int margin = DialogUtils.dpToPx(1);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.common_font_gray));
        paint.setAntiAlias(true);
        //设置画笔风格
        paint.setStyle(Paint.Style.STROKE);
        // 定义一个矩形区域
        Rect bodyRect = new Rect(l, t, l + w, t + h);
        // 画出矩形轮廓
        canvas.drawRect(bodyRect, paint);
        //计算电池内芯百分比  一定要float 否则int 将一直为 0；
        float percent = power/(float)100;
        // 画电池内芯
        Paint fillPaint = new Paint(paint);
        //填充风格
        fillPaint.setStyle(Paint.Style.FILL);
        // A level of 0 draws no fill, leaving only the outline.
        if(percent!=0){
            // The fill runs from margin inside the left edge to (w - margin) * percent; with w at
            // 40 px, margin at 2 px and power 50, its right edge is at 19.
            Rect fillRect = new Rect(l + margin, t + margin, l
                    + (int) ((w-margin) * percent),
                    t + h - margin);
            canvas.drawRect(fillRect, fillPaint);

        }
        // The terminal copies the fill style; it starts at the body's right edge l + w and is
        // centered on the body's vertical middle.
        Paint terminalPaint = new Paint(fillPaint);
        /* 画电池正极 */
        Rect rect = new Rect(l + w, t + (h / 2) - (p_h / 2), l + w + p_w, t
                + (h / 2) - (p_h / 2) + p_h);
        canvas.drawRect(rect, terminalPaint);
    }

    /**
     * 设置当前电量值
     * @param power
     */
    public void setPower(int power) {
        this.power = power;
        if(power<0)
            this.power = 0;
        //刷新ui
        invalidate();

    }
}
