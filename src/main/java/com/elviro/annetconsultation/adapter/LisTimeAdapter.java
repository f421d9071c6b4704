/*
 * Renders one lab result entry per row. Each row shows a title built from the examination type and
 * count, the report time, and the counts of values above and below range, each through
 * ViewUtils.setTextValue.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * <p>
 * Lis列表adapter
 */
public class LisTimeAdapter extends CommonListAdapter<LisTimeBean> {

    public LisTimeAdapter(Context context, List<LisTimeBean> lisTimeBeans, int layoutId) {
        super(context, lisTimeBeans, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, LisTimeBean lisTimeBean) {
        TextView tvExamineTitle = holder.getView(R.id.tv_examine_name);
        TextView tvReportTime = holder.getView(R.id.tv_item_examine_time);
        TextView tvExceptionUp = holder.getView(R.id.tv_lis_examine_exception_up);
        TextView tvExceptionDown = holder.getView(R.id.tv_lis_examine_exception_down);

        // Joins the type and count into one label. For example, type "CBC" with times 3 gives "CBC
        // 第3次". A null part appears as the text "null" through string concatenation.
        ViewUtils.setTextValue(tvExamineTitle,
                lisTimeBean.getExamineType() + " 第" + lisTimeBean.getExamineTimes() + "次");
        ViewUtils.setTextValue(tvReportTime, lisTimeBean.getReportTime());
        // Up and down exception values go to separate views, so each direction can be styled by
        // the layout on its own.
        ViewUtils.setTextValue(tvExceptionUp, lisTimeBean.getExceptionUp());
        ViewUtils.setTextValue(tvExceptionDown, lisTimeBean.getExceptionDown());
    }
}
