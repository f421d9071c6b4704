package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row container of the consultation forms; its name, selection icon and member list are the
 * children its layout gives it.
 */
public class DoctorChoiceItemView extends LinearLayout {

    public DoctorChoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoctorChoiceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
