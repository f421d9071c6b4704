/*
 * A RecyclerView adapter listing one consultation's detail pairs, one row per entry, with the key
 * as the title and the value as the subtitle.
 */
package com.elviro.annetconsultation.activity.consultationMessage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.bean.msg.PushLog;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.Map;

class ConsultationDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A raw list: every element must be a Map.Entry<String, String>, or the casts in
     * onBindViewHolder throw ClassCastException.
     */
    final ArrayList items;

    /**
     * The parent adapter is accepted but not stored.
     */
    ConsultationDetailAdapter(BaseRecycleAdapter<PushLog> parent, ArrayList items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolderHelper helper = ViewHolderHelper.from(viewHolder);
        helper.setText(R.id.tv_title, ((Map.Entry<String, String>) items.get(position)).getKey());
        helper.setText(R.id.tv_subtitle, ((Map.Entry<String, String>) items.get(position)).getValue());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_message_item, parent, false);
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; its child
        // views are found through ViewHolderHelper at bind time.
        return new RecyclerView.ViewHolder(inflate) {
        };
    }
}
