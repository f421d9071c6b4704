/*
 * Lays out the day cells of one month for a seven-column grid and colors each cell by whether it
 * is bookable, is the base day or is the selected day. The enclosing MonthPagerAdapter is held
 * weakly and supplies the bookable dates, the selected date and the click listener. setMonth sets
 * which month is drawn. The field named month holds the base date fixed at creation, and the field
 * named today holds the first day of the month being drawn.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthDayAdapter extends RecyclerView.Adapter<MonthDayAdapter.DayHolder> {

    private final Calendar month;
    private final Calendar today = Calendar.getInstance();

    private final WeakReference<MonthPagerAdapter> monthRef;

    private List<Date> dates;

    MonthDayAdapter(Calendar month, MonthPagerAdapter adapter) {
        this.month = month;
        monthRef = new WeakReference<>(adapter);
    }

    /**
     * Caches the first non-null list the pager returns; until one exists it asks again on each
     * call, and it returns null once the pager is gone.
     */
    private List<Date> getDates() {
        if (dates == null) {
            MonthPagerAdapter pagerAdapter = monthRef.get();
            if (pagerAdapter != null) {
                List<Date> datas = pagerAdapter.getAppointmentDates();
                if (datas != null) {
                    this.dates = datas;
                }
            }
        }
        return dates;
    }

    /**
     * Days before the base date are never bookable; any other day is bookable only if some listed
     * date has the same year, month and day. Blank cells pass a day of zero or less, which no date
     * matches.
     */
    private boolean isAppointment(int y, int m, int d) {
        //早于当天的日期不可预约
        final int tY = month.get(Calendar.YEAR);
        final int tM = month.get(Calendar.MONTH);
        final int tD = month.get(Calendar.DAY_OF_MONTH);
        if (y < tY) return false;
        if (y == tY) {
            if (m < tM) return false;
            if (m == tM && d < tD) return false;
        }
        final List<Date> dates = getDates();
        if (dates == null) return false;
        for (Date date : dates) {
            Calendar dataCalendar = Calendar.getInstance();
            dataCalendar.setTime(date);
            if (dataCalendar.get(Calendar.YEAR) == y
                    && m == dataCalendar.get(Calendar.MONTH)
                    && d == dataCalendar.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
        }
        return false;
    }


    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_data_time_picker_item_day, parent, false);
        return new DayHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        // Leading blank cells put day 1 under its weekday column. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4), positions 0 to 2 give -2 to 0 and stay blank, and position 3 gives 3 -
        // 4 + 2 = 1.
        final int text = position - today.get(Calendar.DAY_OF_WEEK) + 2;
        if (text <= 0) {
            holder.dayText.setText("");
        } else {
            holder.dayText.setText(text + "");
        }
        boolean isSelected = false;
        if (monthRef != null) {
            MonthPagerAdapter pagerAdapter = monthRef.get();
            if (pagerAdapter != null) {
                Calendar selectedDate = pagerAdapter.getSelectedDate();
                if (selectedDate != null) {
                    final int cY = today.get(Calendar.YEAR);
                    final int cM = today.get(Calendar.MONTH);

                    // Matches only when the selected date lies in the drawn month and its day
                    // equals this cell's number.
                    if (selectedDate.get(Calendar.YEAR) == cY
                            && selectedDate.get(Calendar.MONTH) == cM
                            && selectedDate.get(Calendar.DAY_OF_MONTH) == text) {
                        isSelected = true;
                        holder.dayText.setBackgroundResource(R.drawable.shape_select_time);
                    }
                }
            }
        }
        if (!isSelected) {
            // It clears a selection background left on a recycled view.
            holder.dayText.setBackgroundColor(Color.WHITE);
        }
        final int chooseYear = today.get(Calendar.YEAR);
        final int chooseMonth = today.get(Calendar.MONTH);
        final int chooseDay = text;

        final boolean isAppointment = isAppointment(chooseYear, chooseMonth, chooseDay);
        if (isAppointment) {
            holder.dayText.setTextColor(0xDE000000);
        } else {
            holder.dayText.setTextColor(0x33000000);
        }
        // The base day gets its own color, and the white text of a selected cell below overrides
        // both colors.
        final int dY = month.get(Calendar.YEAR);
        final int dM = month.get(Calendar.MONTH);
        final int dD = month.get(Calendar.DAY_OF_MONTH);
        //当天
        if (chooseYear == dY && chooseMonth == dM && chooseDay == dD) {
            holder.dayText.setTextColor(0xDE0099EE);

        }
        if (isSelected) {
            holder.dayText.setTextColor(Color.WHITE);
        }

        // Each tapped cell, bookable or not, goes to the listener, but only a bookable one becomes
        // the selection. Rebinding the whole pager clears the old highlight. The Calendar keeps
        // the current time of day.
        holder.itemView.setOnClickListener(v -> {
            if (monthRef != null) {
                MonthPagerAdapter pagerAdapter = monthRef.get();
                if (pagerAdapter != null) {
                    OnDayClickListener dayClickListener = pagerAdapter.getDayClickListener();

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(chooseYear, chooseMonth, chooseDay);
                    if (dayClickListener != null) {
                        dayClickListener.onDayClick(isAppointment, calendar.getTime());
                    }
                    if (isAppointment) {
                        pagerAdapter.setSelectedDate(calendar);
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Blank cells plus the days of the month: a 31-day month that starts on a Wednesday gives
        // 31 + 4 - 1 = 34 cells, and the last one shows 33 - 4 + 2 = 31.
        return today.getActualMaximum(Calendar.DAY_OF_MONTH)
                + today.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * The pager passes day 1, so DAY_OF_WEEK in onBindViewHolder is that of the month's first day.
     */
    void setMonth(int year, int month, int dayOfMonth) {
        this.today.set(year, month, dayOfMonth);
        notifyDataSetChanged();
    }

    class DayHolder extends RecyclerView.ViewHolder {
        TextView dayText;

        DayHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day);
        }
    }
}
