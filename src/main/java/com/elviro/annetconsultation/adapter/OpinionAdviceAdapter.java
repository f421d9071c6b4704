/*
 * Each convert call looks up five text views in the row through the holder and sets one AdviceBean
 * field on each with ViewUtils.setTextValue.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * <p>
 * 医嘱列表adapter
 */
public class OpinionAdviceAdapter extends CommonListAdapter<AdviceBean> {

    /**
     * The list and layout id go straight to CommonListAdapter; this class keeps no fields of its
     * own.
     */
    public OpinionAdviceAdapter(Context context, List<AdviceBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * All five views are set on every call, with no branch that skips one.
     */
    @Override
    public void convert(CommonViewHolder holder, AdviceBean adviceBean) {

        // The field names do not match the data. The last view shows getDays, and the rest show
        // dosage, usage and frequency descriptions.
        TextView tvDrugName = holder.getView(R.id.tv_advice_name);
        TextView tvDrugQuantity = holder.getView(R.id.tv_advice_per_dosage);
        TextView tvDrugWay = holder.getView(R.id.tv_advice_usage);
        TextView tvDrugTime = holder.getView(R.id.tv_advice_frequency);
        TextView tvDrugDoctor = holder.getView(R.id.tv_advice_days);

        ViewUtils.setTextValue(tvDrugName, adviceBean.getName());
        ViewUtils.setTextValue(tvDrugQuantity, adviceBean.getPerDosage());
        ViewUtils.setTextValue(tvDrugWay, adviceBean.getUsageDescription());
        ViewUtils.setTextValue(tvDrugTime, adviceBean.getFrequencyDescription());
        ViewUtils.setTextValue(tvDrugDoctor, adviceBean.getDays());
    }

}
