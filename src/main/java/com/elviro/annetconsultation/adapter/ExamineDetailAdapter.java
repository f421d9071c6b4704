/*
 * Binds one lab result per row and colours it by its abnormal flag. convert writes the names and
 * value, then picks an arrow and a colour from the flag. That colour is applied to the arrow, the
 * value and both names. When the colour stays at its default, the row counts as unflagged and the
 * arrow is hidden.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Lab result rows: item name, English name, value, and an arrow with red (high, "1") or green
 * (low, "2") colouring for flagged values.
 */
public class ExamineDetailAdapter extends CommonListAdapter<LisDataBean> {

    public ExamineDetailAdapter(Context context, List<LisDataBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, LisDataBean item) {
        holder.setText(R.id.tv_examine_detail_name, item.getItemChName());
        holder.setText(R.id.tv_examine_detail_english_name, item.getItemEnName());
        holder.setText(R.id.tv_examine_detail_result, item.getResultValue());
        String flag = item.getIsException();
        // Default dark text colour; it also serves as the unflagged marker tested below.
        String color = "#DE000000";
        View exceptionView = holder.getView(R.id.tv_examine_detail_exception);
        // Only the exact strings "1" and "2" count, and null or any other flag keeps the default.
        // Example: flag "2" sets the down arrow and green, so the arrow is shown and all four
        // texts turn green.
        if ("1".equals(flag)) {
            holder.setText(R.id.tv_examine_detail_exception, "↑");
            color = "#FFFF5060";
        } else if ("2".equals(flag)) {
            holder.setText(R.id.tv_examine_detail_exception, "↓");
            color = "#FF36BC99";
        }
        // INVISIBLE keeps the arrow's space, so unflagged rows line up with flagged ones.
        exceptionView.setVisibility("#DE000000".equals(color) ? View.INVISIBLE : View.VISIBLE);
        holder.setTextColor(R.id.tv_examine_detail_exception, color);
        holder.setTextColor(R.id.tv_examine_detail_result, color);
        holder.setTextColor(R.id.tv_examine_detail_name, color);
        holder.setTextColor(R.id.tv_examine_detail_english_name, color);
    }
}
