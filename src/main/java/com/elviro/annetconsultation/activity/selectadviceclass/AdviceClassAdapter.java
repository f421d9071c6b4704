/*
 * Binds each advice class element to one grid cell by putting its order name into the
 * tv_advice_type text view of the item layout given to the constructor.
 */
package com.elviro.annetconsultation.activity.selectadviceclass;

import android.content.Context;

import com.elviro.annetconsultation.adapter.CommonListAdapter;
import com.elviro.annetconsultation.adapter.CommonViewHolder;
import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * 医嘱类别的Adapter类
 */
public class AdviceClassAdapter extends CommonListAdapter<AdviceClassBean> {


    public AdviceClassAdapter(Context context, List<AdviceClassBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, AdviceClassBean element) {
        // Only the order name is shown; no other field of the element reaches the cell.
        holder.setText(R.id.tv_advice_type, element.getOrderName());
    }
}
