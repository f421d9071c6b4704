/*
 * Turns flat ThreeSingleFormItem records into a table with one vertical column of cells per date,
 * ordered by date string. setRecords groups values by day into recordsByDate, adds 日期 and 住院天数
 * entries for each new day, and extends columnNames in first-seen order. bindHeader builds a
 * matching column of labels, and onBindViewHolder fills a date's cells in the same order. Both
 * structures are only added to, so repeated setRecords calls merge data into the table.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ThreeSingleFormItem;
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

public class RecordTableAdapter extends RecyclerView.Adapter<RecordTableAdapter.CellViewHolder> {

    /**
     * Item names in first-seen order. Index i labels the i-th TextView both in the header and in
     * every date column, which keeps values aligned with their labels.
     */
    private final List<String> columnNames = new ArrayList<>();

    /**
     * 日期 -> hash(单项名 -> 项值)
     */
    private final HashMap<String, HashMap<String, String>> recordsByDate = new HashMap<>();

    /**
     * Sorted keys of recordsByDate. getItemCount only exceeds zero after setRecords, which also
     * assigns this list, so binding never sees it null.
     */
    private List<String> dateKeys;

    /**
     * contains keeps names unique, and appending keeps earlier names at their indexes.
     */
    private void addColumn(String name) {
        if (!columnNames.contains(name)) {
            columnNames.add(name);
        }
    }

    /**
     * Empties the container, then adds one centered TextView 32dp high per current column name and
     * returns them in the same order. Views built before later names were added are too few, which
     * onBindViewHolder checks for.
     */
    public List<TextView> buildColumnViews(LinearLayoutCompat container) {
        List<TextView> views = new ArrayList<>();

        container.removeAllViews();

        // 单项日期占一列
        for (int i = 0; i < columnNames.size(); i++) {
            TextView textView = new TextView(container.getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DialogUtils.dpToPx(32.0f)));
            textView.setGravity(Gravity.CENTER);
            views.add(textView);
            container.addView(textView);
        }

        return views;
    }

    @NonNull
    @Override
    public CellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // Each cell column is 90dp wide, stacks vertically and draws a gray divider before,
        // between and after its entries.
        LinearLayoutCompat cell = new LinearLayoutCompat(context);
        cell.setOrientation(LinearLayoutCompat.VERTICAL);
        cell.setDividerDrawable(ContextCompat.getDrawable(parent.getContext(), R.drawable.shape_common_line_gray));
        cell.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_BEGINNING | LinearLayoutCompat.SHOW_DIVIDER_MIDDLE | LinearLayoutCompat.SHOW_DIVIDER_END);
        cell.setLayoutParams(new ViewGroup.LayoutParams(DialogUtils.dpToPx(90.0f), ViewGroup.LayoutParams.WRAP_CONTENT));

        return new CellViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull CellViewHolder holder, int position) {
        // The position indexes the sorted keys, so adapter order follows dateKeys and not HashMap
        // order.
        String date = dateKeys.get(position);
        HashMap<String, String> records = recordsByDate.get(date);

        // The holder's cells are rebuilt when columnNames has changed since they were built. A
        // name missing for this date passes a null value.
        if (holder.cells.size() != columnNames.size()) {
            List<TextView> rebuilt = buildColumnViews((LinearLayoutCompat) holder.itemView);
            holder.cells.clear();
            holder.cells.addAll(rebuilt);
        }
        for (int i = 0; i < columnNames.size(); i++) {
            String key = columnNames.get(i);
            // records is non-null because every key in dateKeys came from recordsByDate. A name
            // this date lacks yields null.
            String value = records.get(key);
            ViewUtils.setTextValue(holder.cells.get(i), value);
        }
    }

    /**
     * A null argument adds nothing but still rebuilds dateKeys from what is already stored.
     */
    public void setRecords(ArrayList<ThreeSingleFormItem> records) {
        if (records != null) {
            Date patientStartTime = null;

            // Admission start comes from the focused patient in SelectedHospitalCache. Without
            // one, the stay-day count falls back to 0.
            PatientBean patientBean = SelectedHospitalCache.getFocusPatient();
            if (patientBean != null) {
                patientStartTime = AppUtils.getDate(patientBean.getPatientStartTime());
            }

            for (ThreeSingleFormItem item : records) {
                String itemValue = item.getItemValue();
                // An item with an empty value is skipped entirely. A date whose items are all
                // empty therefore gets no column and no stay-day entry.
                if (AppUtils.isEmpty(itemValue)) {
                    continue;
                }

                // Keys use yyyy-MM-dd, so items recorded on the same day share one entry and
                // string order matches calendar order. A record date AppUtils.getTime cannot parse
                // is used raw as its own key.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date recordDate = AppUtils.getTime(item.getRecordDate());

                String recordKey = recordDate != null ? dateFormat.format(recordDate)
                        : String.valueOf(item.getRecordDate());

                HashMap<String, String> dateRecords = recordsByDate.get(recordKey);
                if (dateRecords == null) { // 该日期数据还没有初始化
                    dateRecords = new HashMap<>();
                    dateRecords.put("日期", recordKey);
                    recordsByDate.put(recordKey, dateRecords);

                    addColumn("日期");

                    // 计算住院天数
                    int stayDays = -1;
                    if (patientStartTime != null && recordDate != null) {
                        long interval = recordDate.getTime() - patientStartTime.getTime();
                        // Milliseconds divided by 86,400,000 and truncated toward zero. Example: a
                        // record 36 hours after admission gives 129,600,000 ms, which becomes 1
                        // and is stored as 2 after the +1 below, so the admission day counts as
                        // day 1.
                        stayDays = (int) (interval / 24 / 3600 / 1000);
                    }
                    // When either date is missing, -1 + 1 stores 0 as the stay-day count.
                    stayDays += 1;

                    dateRecords.put("住院天数", String.valueOf(stayDays));

                    addColumn("住院天数");
                }

                String itemName = item.getItemName();

                // A later item with the same name on the same day overwrites the earlier value.
                dateRecords.put(itemName, item.getItemValue());

                addColumn(itemName);
            }
        }

        // 按日期先旧后新的顺序排序
        dateKeys = new ArrayList<>(recordsByDate.keySet());
        // A plain string sort, which is chronological for yyyy-MM-dd keys. Raw fallback keys fall
        // wherever their text sorts.
        Collections.sort(dateKeys, String::compareTo);
    }

    @Override
    public int getItemCount() {
        return recordsByDate.size();
    }

    /**
     * Uses the same builder as the cells, so header labels line up with cell values. getChildAt(i)
     * relies on the builder having just filled the container in columnNames order.
     */
    public void bindHeader(LinearLayoutCompat view) {
        buildColumnViews(view);

        for (int i = 0; i < columnNames.size(); i++) {
            TextView textView = (TextView) view.getChildAt(i);

            ViewUtils.setTextValue(textView, columnNames.get(i));
        }
    }

    public class CellViewHolder extends RecyclerView.ViewHolder {

        private final List<TextView> cells;

        public CellViewHolder(LinearLayoutCompat parent) {
            super(parent);

            // Built from the column names at creation time; onBindViewHolder rebuilds them if the
            // names have grown since.
            cells = buildColumnViews(parent);
        }
    }
}
