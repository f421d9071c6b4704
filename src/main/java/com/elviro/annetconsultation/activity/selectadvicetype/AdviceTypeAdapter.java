/*
 * Binds each AdviceTypeBean in the list to a grid cell by writing its order name into the
 * tv_advice_type text view. Storing the list, inflating each cell and reusing holders are left to
 * CommonListAdapter.
 */
package com.elviro.annetconsultation.activity.selectadvicetype;

import android.content.Context;

import com.elviro.annetconsultation.adapter.CommonListAdapter;
import com.elviro.annetconsultation.adapter.CommonViewHolder;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class AdviceTypeAdapter extends CommonListAdapter<AdviceTypeBean> {
    public AdviceTypeAdapter(Context context, List<AdviceTypeBean> list, int layoutResId) {
        super(context, list, layoutResId);
    }

    @Override
    public void convert(CommonViewHolder holder, AdviceTypeBean adviceTypeBean) {
        holder.setText(R.id.tv_advice_type, adviceTypeBean.getOrderName());
    }
}
