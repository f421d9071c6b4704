/*
 * Fills imaging exam summary rows. Modality, exam part and report time go straight into text
 * views, while the conclusion is either trimmed or replaced by a no-data message and then sized
 * per item.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 *CT-磁共振等接收详细信息
 */
public class PacsSummaryAdapter extends CommonListAdapter<PacsSummaryBean> {
    public PacsSummaryAdapter(Context context, List<PacsSummaryBean> items, @LayoutRes int itemLayoutResId) {
        super(context, items, itemLayoutResId);
    }

    @Override
    public void setItems(List<PacsSummaryBean> items) {
        super.setItems(items);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, PacsSummaryBean item) {
        viewHolder.setText(R.id.tv_summary_image_type, item.getExamModality());
        viewHolder.setText(R.id.tv_summary_image_name, item.getExamPart());
        viewHolder.setText(R.id.tv_summary_image_examine_time, item.getExamReportTime());

        String examineReportDesc = item.getExamDesc();
        // When AppUtils.isEmpty reports the description empty, the row shows "暂无数据"; otherwise the
        // text is shown with leading and trailing whitespace trimmed.
        if (!AppUtils.isEmpty(examineReportDesc)) {
            viewHolder.setText(R.id.tv_summary_image_examine_conclusion, examineReportDesc.trim());
        } else {
            viewHolder.setText(R.id.tv_summary_image_examine_conclusion, "暂无数据");
        }

        //结论文字使用条目设置的字号
        TextView tvExamineConclusion = (TextView) viewHolder.getView(R.id.tv_summary_image_examine_conclusion);
        // This runs on every bind so a reused row never keeps another item's size; the
        // one-argument setTextSize reads the value as scaled pixels (sp).
        tvExamineConclusion.setTextSize(item.getFontSize());
    }

}
