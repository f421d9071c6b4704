/*
 * A vertically scrolling calendar view that shows one month per row and lets the user tap bookable
 * days. All of its state lives in one MonthPagerAdapter. The host sets the bookable dates and a
 * day-click listener through this view, and reads the chosen day back from it. ScrollSnapListener
 * lines one month up with the top after each scroll.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.yxys.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 多个月切换日期选择控件
 */
public class AnnetDatePicker extends LinearLayout {


    private RecyclerView recyclerView;

    private final MonthPagerAdapter monthAdapter = new MonthPagerAdapter();


    public AnnetDatePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view itself; if no inflater or root view comes back, the month
     * list is never set up.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View rootView = inflater.inflate(R.layout.view_data_time_picker, this);
        if (rootView == null) {
            return;
        }
        recyclerView = rootView.findViewById(R.id.rv_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        // Requests the middle of the Integer.MAX_VALUE-long month list, which the adapter maps to
        // the current month, so the user can scroll both back and forward.
        recyclerView.scrollToPosition(Integer.MAX_VALUE / 2);
        recyclerView.setAdapter(monthAdapter);
        recyclerView.addOnScrollListener(new ScrollSnapListener());
    }

    public AnnetDatePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Null until the user taps a bookable day.
     */
    public Calendar getSelectDate() {
        return monthAdapter.getSelectedDate();
    }


    public void setAppointmentAllowed(List<Date> dates) {
        monthAdapter.setAppointmentDates(dates);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        if (monthAdapter != null) {
            monthAdapter.setDayClickListener(listener);
        }
    }


}
