/*
 * Renders in-hospital EMR sections as title and content rows sized by a font setting shared with
 * the hosting screen. Construction registers the adapter with a ConsultationMedicalMainActivity
 * when that is the context. A font change is copied into each bean before redrawing, and convert
 * reads the size back from the bean it binds.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.EmrInHospitalBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * EMR sections as title and content, drawn at the font size stored on each bean (the default size
 * while it is 0). Font size changes of a ConsultationMedicalMainActivity reach every bean.
 */
public class EmrInHospitalAdapter extends CommonListAdapter<EmrInHospitalBean> implements ConsultationMedicalMainActivity.FontSizeListener {
    private final List<EmrInHospitalBean> data;

    public EmrInHospitalAdapter(Context context, List<EmrInHospitalBean> items, int layoutId) {
        super(context, items, layoutId);
        data = items;
        // Other contexts get no registration, so font changes never reach this adapter.
        if (context instanceof ConsultationMedicalMainActivity) {
            ((ConsultationMedicalMainActivity) context).addFontSizeListener(this);
        }
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        // The size is stored on the beans rather than the adapter, so rows bound later, after
        // scrolling, still pick it up.
        for (EmrInHospitalBean bean : data) {
            bean.setFontSize(fontSize);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommonViewHolder holder, EmrInHospitalBean item) {
        holder.setText(R.id.tv_emr_in_hospital_title, item.getTitle());
        holder.setText(R.id.tv_emr_in_hospital_content, item.getContent());
        // A stored size of 0 or less leaves the text views at whatever size they currently have.
        if (item.getFontSize() > 0) {
            ((TextView) holder.getView(R.id.tv_emr_in_hospital_title)).setTextSize(item.getFontSize());
            ((TextView) holder.getView(R.id.tv_emr_in_hospital_content)).setTextSize(item.getFontSize());
        }
    }
}
