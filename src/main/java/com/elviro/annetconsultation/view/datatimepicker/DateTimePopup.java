/*
 * A bottom popup with two panels: the user picks a bookable day, then one shift on that day.
 * setShifts takes shifts grouped under yyyy-MM-dd keys and marks those days bookable in the
 * AnnetDatePicker. Tapping a bookable day formats it with the same pattern, shows it in the date
 * tip, swaps to the time panel and loads that day's list into TimeAdapter. Tapping the date tip
 * returns to the calendar, and the confirm button passes the chosen shift, or null, to
 * ShiftSelectListener. showAtBottom dims the activity window and dismiss restores it.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.dictionary.ScheduledShift;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DateTimePopup extends PopupWindow {

    private final Activity activity;

    /**
     * Keyed by the yyyy-MM-dd text that the day-click handler builds, so a key in any other format
     * never loads a shift list.
     */
    private HashMap<String, List<ScheduledShift>> shiftMap;

    private ImageView closeView;

    private TextView dateTipView;

    private TextView titleTipView;

    // 时间选择布局
    private LinearLayout timePickerLayout;

    private RecyclerView timeRecycler;

    private TimeAdapter timeAdapter;

    private AnnetDatePicker datePicker;

    private Button confirmButton;

    private ShiftSelectListener listener;

    private final View contentView;


    public DateTimePopup(Activity activity) {
        super(activity);
        this.activity = activity;
        final LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_date_time_select, null);
        bindViews(contentView);
        setContentView(contentView);
        setupWindow();
    }

    // 将选中的班次回调给监听器
    private void confirmSelection() {
        // Null when no row has been tapped since the last list was loaded; the popup stays open
        // after the callback.
        ScheduledShift shift = timeAdapter.getSelectedShift();

        if (listener != null) {
            listener.onShiftSelected(shift);
        }
    }

    /**
     * 配置 PopupWindow 的尺寸、行为和外观
     */
    private void setupWindow() {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setWidth(metrics.widthPixels);
        setHeight(DialogUtils.dpToPx(370.0F));
        // With focus, outside touch and a background drawable all set, a tap outside the popup
        // dismisses it.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimUp);
    }

    @SuppressLint("SetTextI18n")
    private void bindViews(View contentView) {

        // 日期选择面板
        dateTipView = contentView.findViewById(R.id.tv_tip_date);
        // These handlers run only on taps, after bindViews has assigned datePicker and
        // timePickerLayout further down.
        dateTipView.setOnClickListener(v -> {
            datePicker.setVisibility(View.VISIBLE);
            timePickerLayout.setVisibility(View.GONE);
        });

        titleTipView = contentView.findViewById(R.id.tv_title_tip);

        closeView = contentView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(v -> dismiss());

        datePicker = (AnnetDatePicker) contentView.findViewById(R.id.date_date_picker);
        datePicker.setVisibility(View.VISIBLE);
        datePicker.setOnDayClickListener((isPre, data) -> {
            //可预约日期
            if (isPre) {
                // Same pattern and locale as setShifts, so this text matches the map keys.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String ymd = format.format(data);
                dateTipView.setText(ymd);
                datePicker.setVisibility(View.GONE);
                timePickerLayout.setVisibility(View.VISIBLE);
                // A day with no entry gives a null list, which TimeAdapter shows as zero rows;
                // setShifts also clears any earlier selection.
                if (shiftMap != null) {
                    List<ScheduledShift> shifts = shiftMap.get(ymd);
                    timeAdapter.setShifts(shifts);
                    timeAdapter.notifyDataSetChanged();
                }
            }
        });

        // 时间选择面板
        timePickerLayout = contentView.findViewById(R.id.ll_time_picker);
        timePickerLayout.setVisibility(View.GONE);
        timeRecycler = contentView.findViewById(R.id.rv_time_picker);
        timeRecycler.setLayoutManager(new LinearLayoutManager(activity));
        timeAdapter = new TimeAdapter();
        timeRecycler.setAdapter(timeAdapter);

        confirmButton = contentView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(v -> {
            confirmSelection();
        });
    }

    @Override
    public void dismiss() {
        // Restores the full window alpha that showAtBottom lowered to 0.3.
        super.dismiss();
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    public void setListener(ShiftSelectListener listener) {
        this.listener = listener;
    }

    // ==================== 公共API ====================

    /**
     * 设置班次数据
     *
     * @param shifts 按日期（yyyy-MM-dd）分组的班次
     */
    public void setShifts(HashMap<String, List<ScheduledShift>> shifts) {
        shiftMap = shifts;

        // A null or empty map leaves the calendar's bookable dates as they were; empty or
        // unparseable keys are skipped, so a day becomes bookable only if its key parses.
        if (shifts != null && shifts.size() != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Set<String> allShifts = shifts.keySet();
            ArrayList<Date> dateArrayList = new ArrayList<>();
            for (String dateStr : allShifts) {
                if (dateStr == null || dateStr.isEmpty()) continue;

                try {
                    Date date = format.parse(dateStr);
                    dateArrayList.add(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Parsed dates fall at midnight local time; the day grid matches them only by year,
            // month and day.
            datePicker.setAppointmentAllowed(dateArrayList);
        }
    }

    /**
     * 在窗口底部显示
     */
    public void showAtBottom() {
        // Resets to the calendar panel on every show, then dims the activity behind the popup.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        datePicker.setVisibility(View.VISIBLE);
        timePickerLayout.setVisibility(View.GONE);
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 班次选择监听器接口
     */
    public interface ShiftSelectListener {
        void onShiftSelected(ScheduledShift shift);
    }
}
