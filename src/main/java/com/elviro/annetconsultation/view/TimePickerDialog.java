/*
 * Wraps the PickerView time picker and only forwards calls: the year range goes to setRange, the
 * date goes to setTime, and both size setters change the title view's text size.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;

/**
 * The PickerView time picker under the names its callers use.
 */
public class TimePickerDialog extends TimePickerView {
    public TimePickerDialog(Context context, Type type) {
        super(context, type);
    }

    public void setYearRange(int startYear, int endYear) {
        setRange(startYear, endYear);
    }

    public void setDate(Date date) {
        setTime(date);
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    public void setTextSize(float size) {
        setTitleSize(size);
    }
}
