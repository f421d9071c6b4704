// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview): picks a date and/or time with one wheel per field of its Type.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Each field here is an Android NumberPicker added by this stub, whereas the library draws its own
 * wheel views for the fields.
 */
public class TimePickerView extends BasePickerView {
    public enum Type { YEAR_MONTH_DAY, YEAR_MONTH, MONTH_DAY_HOUR_MIN }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Calendar calendar = Calendar.getInstance();
    private NumberPicker year;
    private final NumberPicker month;
    private NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        if (type != Type.MONTH_DAY_HOUR_MIN) year = addPicker(1900, 2100);
        month = addPicker(1, 12);
        if (type != Type.YEAR_MONTH) day = addPicker(1, 31);
        if (type == Type.MONTH_DAY_HOUR_MIN) {
            hour = addPicker(0, 23);
            minute = addPicker(0, 59);
        }
        NumberPicker.OnValueChangeListener fitDays = (p, oldVal, newVal) -> fitDays();
        if (year != null) year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        setTime(null);
    }

    public void setRange(int startYear, int endYear) {
        if (year == null) return;
        year.setMinValue(startYear);
        year.setMaxValue(endYear);
    }

    public void setTime(Date date) {
        calendar.setTime(date == null ? new Date() : date);
        if (year != null) year.setValue(calendar.get(Calendar.YEAR));
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        fitDays();
        if (day != null) day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        if (hour != null) hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        if (minute != null) minute.setValue(calendar.get(Calendar.MINUTE));
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year == null ? calendar.get(Calendar.YEAR) : year.getValue(), month.getValue() - 1, 1,
                hour == null ? 0 : hour.getValue(), minute == null ? 0 : minute.getValue());
        return c;
    }

    private void fitDays() {
        if (day == null) return;
        day.setMaxValue(selected().getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        Calendar c = selected();
        if (day != null) c.set(Calendar.DAY_OF_MONTH, day.getValue());
        if (listener != null) listener.onTimeSelect(c.getTime());
    }
}
