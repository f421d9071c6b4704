/*
 * Serves a practically endless vertical list of months, one nested day grid per item, centered on
 * the month of the date captured at construction. It also holds the state that the day grids
 * share: the bookable dates, the day-click listener and the selected day. Each MonthDayAdapter
 * reads these through its weak reference back to this adapter.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthPagerAdapter extends RecyclerView.Adapter<MonthPagerAdapter.MonthHolder> {

    private Calendar selectedDate;

    private List<Date> appointmentDates;
    private OnDayClickListener dayClickListener;

    /**
     * Fixed at construction; both the position-to-month mapping and each day grid's cutoff for
     * past days depend on it.
     */
    private final Date baseDate;

    public List<Date> getAppointmentDates() {
        return appointmentDates;
    }

    public OnDayClickListener getDayClickListener() {
        return dayClickListener;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public MonthPagerAdapter() {
        baseDate = new Date();
    }

    @NonNull
    @Override
    public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_data_time_picker_item_data, parent, false);
        return new MonthHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(baseDate);
        // Position Integer.MAX_VALUE / 2, which is 1073741823, is the base month; 1073741824 gives
        // offset 1, the next month, and 1073741822 gives the previous month.
        int offset = position - (Integer.MAX_VALUE / 2);
        calendar.add(Calendar.MONTH, offset);
        String title = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
        holder.monthText.setText(title);
        // Passing day 1 lets the day grid find the weekday on which this month starts.
        holder.dayAdapter.setMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public void setAppointmentDates(List<Date> appointmentDates) {
        this.appointmentDates = appointmentDates;
    }

    public void setDayClickListener(OnDayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    public void setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
    }

    public class MonthHolder extends RecyclerView.ViewHolder {
        TextView monthText;
        RecyclerView daysRecycler;
        MonthDayAdapter dayAdapter;

        public MonthHolder(View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.tv_month);
            daysRecycler = itemView.findViewById(R.id.rv_days);
            // Seven columns, one per weekday, which the blank-cell offset in MonthDayAdapter
            // assumes.
            daysRecycler.setLayoutManager(new GridLayoutManager(daysRecycler.getContext(), 7));
            daysRecycler.setHasFixedSize(true);
            Calendar baseCalendar = Calendar.getInstance();
            baseCalendar.setTime(baseDate);
            // Each holder owns its day adapter and keeps it across months; binding only changes
            // the month it draws.
            dayAdapter = new MonthDayAdapter(baseCalendar, MonthPagerAdapter.this);
            daysRecycler.setAdapter(dayAdapter);
        }
    }

}
