/*
 * Shows one day's shifts as tappable rows and tracks one selected row. DateTimePopup loads a list
 * with setShifts, which clears the selection, and reads the choice back with getSelectedShift.
 * Each row stores its position as the view tag. The click handler uses that tag to move the
 * selection and refresh the old row and the new one.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.dictionary.ScheduledShift;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeHolder> {

    private List<ScheduledShift> shifts;

    /**
     * -1 means no selection. setShifts resets it, and getSelectedShift also checks it against
     * the list size.
     */
    private int selectedPosition = -1;

    /**
     * 获取当前选中的班次
     *
     * @return 选中的班次，未选中返回null
     */
    public ScheduledShift getSelectedShift() {
        if (selectedPosition != -1 && selectedPosition < shifts.size()) {
            return shifts.get(selectedPosition);
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TimeHolder holder, int position) {
        // The tag is reset on every bind, so a recycled view always reports its current position
        // when tapped.
        holder.itemView.setTag(position);
        ScheduledShift shift = shifts.get(position);
        // A row with a null shift or a null begin or end time gets no text or styling here.
        TextView textView = holder.timeText;
        // 设置文本
        if (shift != null && shift.getBeginTime() != null && shift.getEndTime() != null) {
            String begin = shift.getBeginTime();
            String end = shift.getEndTime();
            try {
                // Keeps the text from the first space up to the last three characters: "X
                // 08:30:00" gives " 08:30", with its leading space.
                String beginstr = begin.substring(begin.indexOf(' '), begin.length() - 3);
                String endstr = end.substring(end.indexOf(' '), end.length() - 3);
                textView.setText(shift.getTypeName() + "\n" + beginstr + "-" + endstr);
            } catch (Exception e) {
                //时间格式不符时不设置文本
            }

            // 设置状态
            if (position == selectedPosition) {
                textView.setBackgroundResource(R.drawable.shape_time_is_select);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.shape_teme_is_appointment);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.blue));
            }
        }
    }

    @NonNull
    @Override
    public TimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_data_time_picker_item_time, parent, false);
        return new TimeHolder(view);
    }

    @Override
    public int getItemCount() {
        return shifts == null ? 0 : shifts.size();
    }

    /**
     * Does not notify the RecyclerView; the caller must, as DateTimePopup does right after.
     */
    public void setShifts(List<ScheduledShift> shifts) {
        this.shifts = shifts;
        this.selectedPosition = -1;
    }

    public class TimeHolder extends RecyclerView.ViewHolder {

        private final TextView timeText;

        public TimeHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                int position = (Integer) v.getTag();
                // Tapping the selected row again does nothing, so a selection can be moved but not
                // cleared until setShifts resets it.
                if (position == selectedPosition) return;
                int oldSelected = selectedPosition;
                selectedPosition = position;
                if (oldSelected != -1) {  // 刷新旧选中项
                    notifyItemChanged(oldSelected);
                }
                notifyItemChanged(selectedPosition); // 刷新新选中项
            });
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}
