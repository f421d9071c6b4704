/*
 * Header bar that inflates the base_head layout into itself and offers setters for the back icon
 * image and the title text; the right icon is looked up but hidden when the bar is built.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

public class BaseHead extends LinearLayout {
    //返回图标
    private final ImageView backIcon;
    private final TextView titleView;
    private final ImageView rightIcon;
    public BaseHead( Context context, AttributeSet attrs ) {
        // Passes a default style of 0 so that all setup happens in the three-argument constructor.
        this(context, attrs, 0);

    }

    public void setBackIcon(int resId){
        backIcon.setImageResource(resId);

    }

    public void setTitle(String title){
        titleView.setText(title);
    }


    public BaseHead( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
        View root = ((LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.base_head,this);
        backIcon = (ImageView) root.findViewById(R.id.iv_basehead_back);
        titleView = (TextView) root.findViewById(R.id.tv_basehead_title);
        rightIcon = (ImageView) root.findViewById(R.id.iv_basehead_right);
        // INVISIBLE rather than GONE, so the icon still takes up its slot in the row.
        rightIcon.setVisibility(INVISIBLE);
    }
}
