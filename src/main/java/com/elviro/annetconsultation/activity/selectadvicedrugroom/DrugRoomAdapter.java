/*
 * Binds each pharmacy element to one list row by putting its drug department name into the
 * tv_drug_store_room text view of the item layout given to the constructor.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugroom;

import android.content.Context;

import com.elviro.annetconsultation.adapter.CommonListAdapter;
import com.elviro.annetconsultation.adapter.CommonViewHolder;
import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * 药房列表数据适配器，用于绑定数据到列表布局
 */
public class DrugRoomAdapter extends CommonListAdapter<DrugStoreBean> {


    public DrugRoomAdapter(Context context, List<DrugStoreBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, DrugStoreBean drugStoreBean) {
        // Only the department name is shown; no other field of the bean reaches the row.
        holder.setText(R.id.tv_drug_store_room, drugStoreBean.getDrugDeptName());
    }
}
