/*
 * Binds smart-input messages to list rows, filling each row's time and message text from the item;
 * the layout and list handling come from CommonListAdapter.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.SmartInputMessage;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class SmartInputAdapter extends CommonListAdapter<SmartInputMessage> {

    public SmartInputAdapter(Context context, List<SmartInputMessage> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, SmartInputMessage item) {
        holder.setText(R.id.tv_smart_input_time, item.getTime());
        holder.setText(R.id.tv_smart_input_message, item.getMessage());
    }
}
