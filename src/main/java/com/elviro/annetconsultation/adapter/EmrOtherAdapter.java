/*
 * Lists the titled text sections of a medical record and lets the hosting activity change their
 * text size. When the context is a ConsultationMedicalMainActivity, the adapter registers itself
 * as a font-size listener. A size change is stored on each bean, and convert then applies it to
 * both the title and the content view.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.EmrOtherBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class EmrOtherAdapter extends CommonListAdapter<EmrOtherBean> implements ConsultationMedicalMainActivity.FontSizeListener {

    /**
     * Holds the same list as the base class so the font-size callback can reach the current beans;
     * setItems keeps the two references in step.
     */
    private List<EmrOtherBean> data;

    public EmrOtherAdapter(Context context, List<EmrOtherBean> items, int resId) {
        super(context, items, resId);
        data = items;
        if (context instanceof ConsultationMedicalMainActivity) {
            ((ConsultationMedicalMainActivity) context).addFontSizeListener(this);
        }
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        // Writes the new size into every bean of the current list, then redraws
        // all rows.
        for (EmrOtherBean bean : data) {
            bean.setFontSize(fontSize);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void setItems(List<EmrOtherBean> data) {
        super.setItems(data);
        this.data = data;
    }

    @Override
    public void convert(CommonViewHolder holder, EmrOtherBean item) {
        holder.setText(R.id.tv_emr_other_title, item.getTitle());
        holder.setText(R.id.tv_emr_other_content, item.getContent());

        TextView title = (TextView) holder.getView(R.id.tv_emr_other_title);
        // setTextSize with a single number is in scaled pixels, so the stored size is an sp value.
        title.setTextSize(item.getFontSize());

        TextView content = (TextView) holder.getView(R.id.tv_emr_other_content);
        content.setTextSize(item.getFontSize());
    }
}
