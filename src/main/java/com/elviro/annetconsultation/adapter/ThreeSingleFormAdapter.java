/*
 * Merges two kinds of daily records into one row per calendar day and shows each day in a
 * fixed-width item. setData groups both lists by the day of each record date and keeps numeric
 * values over non-numeric ones. It then sorts the days, fills in missing day counts from the
 * focused patient's start time, and joins the morning and evening blood pressure into one string.
 * onBindViewHolder only copies the prepared strings into text views. setData does not notify the
 * RecyclerView, so the caller must refresh it afterwards.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ThreeSingle;
import com.elviro.annetconsultation.bean.ThreeSingleForm;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 三单视图适配器
 * 
 * 用法说明：
 * 1. 创建适配器实例：ThreeSingleFormAdapter adapter = new ThreeSingleFormAdapter();
 * 2. 设置数据：adapter.setData(threeSingleList, threeSingleFormList);
 * 3. 绑定到 RecyclerView：recyclerView.setAdapter(adapter);
 */
public class ThreeSingleFormAdapter extends RecyclerView.Adapter<ThreeSingleFormAdapter.ThreeSingleViewHolder> {

    /**
     * Holds the sorted day rows built by setData. It stays null until the first call, and
     * getItemCount treats that as zero rows.
     */
    private List<FormRow> rows;

    /**
     * Float.valueOf throws for null, empty or non-number text, and each of these is caught here as
     * false. It also accepts forms such as " 37.5 ", "1e3", "NaN" or "2f", which therefore count
     * as numeric.
     */
    private boolean isNumeric(String value) {
        try {
            Float.valueOf(value);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ThreeSingleViewHolder holder, int position) {
        // This assumes setData has run. RecyclerView binds only positions below getItemCount,
        // which is zero while rows is null.
        FormRow row = rows.get(position);
        ViewUtils.setTextValue(holder.tvDate, row.date);
        ViewUtils.setTextValue(holder.tvDays, row.days);
        ViewUtils.setTextValue(holder.tvAfterOpsDays, row.afterOpsDays);
        ViewUtils.setTextValue(holder.tvStoolTimes, row.stoolTimes);
        ViewUtils.setTextValue(holder.tvInput, row.input);
        // The blood-pressure view shows amBldPressure, which setData has already turned into the
        // combined text. pmBldPressure itself is never bound.
        ViewUtils.setTextValue(holder.tvBldPressure, row.amBldPressure);
        ViewUtils.setTextValue(holder.tvWeight, row.weight);
        ViewUtils.setTextValue(holder.tvSkinTest, row.skinTest);
        ViewUtils.setTextValue(holder.tvOthersA, row.othersA);
        ViewUtils.setTextValue(holder.tvOthersB, row.othersB);
        ViewUtils.setTextValue(holder.tvUrineVolume, row.urineVolume);
    }

    @NonNull
    @Override
    public ThreeSingleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_three_single_form, parent, false);
        return new ThreeSingleViewHolder(view);
    }

    public void setData(ArrayList<ThreeSingle> threeSingles, ArrayList<ThreeSingleForm> threeSingleForms) {
        // Keys are "yyyy-MM-dd" day strings, so records from the same day, from either list, all
        // land in one FormRow.
        Map<String, FormRow> map = new HashMap<>();

        if (threeSingleForms != null) {
        for (ThreeSingleForm form : threeSingleForms) {
            Date date = AppUtils.getTime(form.getRecordDate());
            if (date == null) {
                continue;
            }
            // A fixed US locale keeps the key format and digits the same on every device, so keys
            // from both loops match and sort correctly.
            String key = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
            FormRow row = map.get(key);
            if (row == null) {
                row = new FormRow();
                row.date = key;
                map.put(key, row);
            }
            String stoolVal = form.getStoolTimes();
            // Every field follows one rule: a numeric value overwrites what is there, so the day's
            // last numeric value wins. A non-numeric value only fills an empty slot. For example,
            // "2", "x", "3" in order give "3", and "x" then "y" give "x".
            if (isNumeric(stoolVal)) {
                row.stoolTimes = stoolVal;
            } else if (row.stoolTimes == null) {
                row.stoolTimes = stoolVal;
            }
            String inputVal = form.getInput();
            if (isNumeric(inputVal)) {
                row.input = inputVal;
            } else if (row.input == null) {
                row.input = inputVal;
            }
            String urineVal = form.getUrineVolume();
            if (isNumeric(urineVal)) {
                row.urineVolume = urineVal;
            } else if (row.urineVolume == null) {
                row.urineVolume = urineVal;
            }
            String amVal = form.getAmBldPressure();
            if (isNumeric(amVal)) {
                row.amBldPressure = amVal;
            } else if (row.amBldPressure == null) {
                row.amBldPressure = amVal;
            }
            String pmVal = form.getPmBldPressure();
            if (isNumeric(pmVal)) {
                row.pmBldPressure = pmVal;
            } else if (row.pmBldPressure == null) {
                row.pmBldPressure = pmVal;
            }
            String weightVal = form.getWeight();
            if (isNumeric(weightVal)) {
                row.weight = weightVal;
            } else if (row.weight == null) {
                row.weight = weightVal;
            }
            String skinTestVal = form.getSkinTest();
            if (isNumeric(skinTestVal)) {
                row.skinTest = skinTestVal;
            } else if (row.skinTest == null) {
                row.skinTest = skinTestVal;
            }
            String othersAVal = form.getOthersA();
            if (isNumeric(othersAVal)) {
                row.othersA = othersAVal;
            } else if (row.othersA == null) {
                row.othersA = othersAVal;
            }
            String othersBVal = form.getOthersB();
            if (isNumeric(othersBVal)) {
                row.othersB = othersBVal;
            } else if (row.othersB == null) {
                row.othersB = othersBVal;
            }
        }
        }

        // This second pass adds the day and post-operation counts into the same day rows, using
        // the same rule. Day counts given here take priority over the counts inferred later.
        if (threeSingles != null) {
        for (ThreeSingle single : threeSingles) {
            Date date = AppUtils.getTime(single.getRecordDate());
            if (date == null) {
                continue;
            }
            String key = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
            FormRow row = map.get(key);
            if (row == null) {
                row = new FormRow();
                row.date = key;
                map.put(key, row);
            }
            String afterVal = single.getAfterOpsDays();
            if (isNumeric(afterVal)) {
                row.afterOpsDays = afterVal;
            } else if (row.afterOpsDays == null) {
                row.afterOpsDays = afterVal;
            }
            String daysVal = single.getDays();
            if (isNumeric(daysVal)) {
                row.days = daysVal;
            } else if (row.days == null) {
                row.days = daysVal;
            }
        }
        }

        // Zero-padded "yyyy-MM-dd" strings sort in date order, so a plain string sort puts the
        // oldest day first.
        List<FormRow> list = new ArrayList<>(map.values());
        Collections.sort(list, (a, b) -> a.date.compareTo(b.date));
        rows = list;

        // Without a focused patient or a parsable start time, no day counts are inferred.
        PatientBean patient = SelectedHospitalCache.getFocusPatient();
        Date startDate = patient != null ? AppUtils.getDate(patient.getPatientStartTime()) : null;

        for (int i = 0; i < rows.size(); i++) {
            FormRow row = rows.get(i);
            Date rowDate = AppUtils.getDate(row.date);
            // This counts the whole days between the start and the row date, truncated toward
            // zero. A row 3 full days after the start gives 3, which is stored as "4". Results of
            // -1 or less, including the -1 used when a date is missing, leave the day count unset.
            int inferredDays = (startDate != null && rowDate != null)
                    ? (int) ((rowDate.getTime() - startDate.getTime()) / (1000L * 60 * 60 * 24))
                    : -1;
            
            if (AppUtils.isEmpty(row.days) && inferredDays > -1) {
                row.days = String.valueOf(inferredDays + 1); // day count starts at 1 on the admission day
            }
            // With am "110" and pm "125" the field becomes "110-125". With only the evening value,
            // that value is copied into the shown field. With only the morning value, or neither,
            // the field stays as it is.
            if (AppUtils.isEmpty(row.amBldPressure) || AppUtils.isEmpty(row.pmBldPressure)) {
                 if (!AppUtils.isEmpty(row.pmBldPressure)) {
                     row.amBldPressure = row.pmBldPressure;
                 }
            } else {
                 row.amBldPressure = row.amBldPressure + "-" + row.pmBldPressure;
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    /**
     * 三单表格 ViewHolder
     */
    public class ThreeSingleViewHolder extends RecyclerView.ViewHolder {
        // 日期
        private final TextView tvDate;
        // 住院天数
        private final TextView tvDays;
        // 术后天数
        private final TextView tvAfterOpsDays;
        // 大便次数
        private final TextView tvStoolTimes;
        // 入量
        private final TextView tvInput;
        // 血压
        private final TextView tvBldPressure;
        // 体重
        private final TextView tvWeight;
        // 皮试
        private final TextView tvSkinTest;
        // 其他a
        private final TextView tvOthersA;
        // 其他B
        private final TextView tvOthersB;
        // 尿量
        private final TextView tvUrineVolume;

        public ThreeSingleViewHolder(View itemView) {
            super(itemView);
            // Replaces the inflated layout's params with a fixed 90 dp width and a wrapping
            // height, so every day item has the same width.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DialogUtils.dpToPx(90.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
            tvDate = itemView.findViewById(R.id.tv_date);
            tvDays = itemView.findViewById(R.id.tv_days);
            tvAfterOpsDays = itemView.findViewById(R.id.tv_after_ops_days);
            tvStoolTimes = itemView.findViewById(R.id.tv_stool_times);
            tvInput = itemView.findViewById(R.id.tv_input);
            tvBldPressure = itemView.findViewById(R.id.bld_pressure);
            tvWeight = itemView.findViewById(R.id.tv_weight);
            tvSkinTest = itemView.findViewById(R.id.tv_skin_test);
            tvOthersA = itemView.findViewById(R.id.tv_others_a);
            tvOthersB = itemView.findViewById(R.id.tv_others_b);
            tvUrineVolume = itemView.findViewById(R.id.tv_urineVolume);
        }
    }

    /**
     * Holds one day's merged values as display strings. The date is the map and sort key and is
     * set for every row in the map.
     */
    private static class FormRow {
        String date;
        String afterOpsDays;
        String amBldPressure;
        String pmBldPressure;
        String days;
        String input;
        String stoolTimes;
        String urineVolume;
        String weight;
        String skinTest;
        String othersA;
        String othersB;
    }
}
