/*
 * Lists record PDF entries, binding each bean's title and creation time into the row's two text
 * views.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class RecordPdfAdapter extends CommonListAdapter<RecordPDFBean> {
    public RecordPdfAdapter(Context context, List<RecordPDFBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void setItems(List<RecordPDFBean> items) {
        super.setItems(items);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, RecordPDFBean recordBean) {
        viewHolder.setText(R.id.tv_emr_pdf_name, recordBean.getRecordTitle());
        viewHolder.setText(R.id.tv_create_time, recordBean.getCreatTime());
    }
}
