/*
 * RecyclerView adapter for prescription groups and folders, each row showing a type icon and a
 * title. setGroups only swaps the list reference, so the caller must refresh the view afterwards.
 * onBindViewHolder stores the row position in the item view's tag, and the click handler set once
 * per holder reads that tag to report the position to the optional OnItemClickListener.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PrescriptionGroupListAdapter extends RecyclerView.Adapter<PrescriptionGroupListAdapter.PrescriptionGroupViewHolder>{
    private List<PrescriptionGroup> groups;
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull PrescriptionGroupViewHolder holder, int i) {

        // The tag carries the bound position for the click handler, so it must be reset on every
        // bind because the holder is reused for other positions.
        holder.itemView.setTag(i);
        PrescriptionGroup group = groups.get(i);
        String type = group.getType();
        // A null or empty type leaves icon and title untouched, so a reused holder keeps its
        // previous row's content.
        if(!TextUtils.isEmpty(type)) {
            // Type "1" is a folder that shows folder_name; any other non-empty type shows the
            // group icon and groupName.
            if (type.equals("1")) {
                holder.typeIcon.setImageResource(R.drawable.ic_floder_line_grey);
                holder.title.setText(group.getFolder_name());
            } else {
                holder.typeIcon.setImageResource(R.drawable.ic_medicine_group_grey);
                holder.title.setText(group.getGroupName());
            }
        }
    }

    @NonNull
    @Override
    public PrescriptionGroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_prescription_group, viewGroup, false);
        return new PrescriptionGroupViewHolder(view);
    }

    public void setGroups(List<PrescriptionGroup> groups) {
        this.groups = groups;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return groups != null ? groups.size() : 0;
    }

    public class PrescriptionGroupViewHolder extends RecyclerView.ViewHolder {

        ImageView typeIcon;
        TextView title;
        public PrescriptionGroupViewHolder(@NonNull View itemView) {
            super(itemView);

            typeIcon = itemView.findViewById(R.id.iv_type_icon);
            title = itemView.findViewById(R.id.tv_title);

            // Installed once per holder, and the listener field is read at click time, so
            // setOnItemClickListener still works when called after binding.
            itemView.setOnClickListener(v -> {
                if(null != itemClickListener) {
                    itemClickListener.onItemClick((Integer) v.getTag());
                }
            });
        }
    }
}
