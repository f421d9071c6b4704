/*
 * Shows the items of a prescription group as RecyclerView rows, each wrapped in a SelectableItem
 * carrying its selection flag. Frequency and executing-department codes are turned into names
 * through the DictionaryCache, and the raw code is shown when the cache has no match. setGroups
 * only swaps the list reference, so the caller must notify the adapter for the rows to refresh. A
 * row tap reports its adapter position to the OnIndexClickListener.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.prescriptiongroupfile.PrescriptionGroupFileActivity;
import com.elviro.annetconsultation.activity.prescriptiongroupfile.SelectableItem;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.GroupDetails;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PrescriptionGroupAdapter extends RecyclerView.Adapter<PrescriptionGroupAdapter.GroupDetailViewHolder> {

    /**
     * Null until setGroups is called, and getItemCount reports zero in that case.
     */
    private List<SelectableItem<GroupDetails>> groups;
    private final PrescriptionGroupFileActivity.DictionaryCache callback;
    /**
     * Optional; row taps are dropped while it is null.
     */
    private OnIndexClickListener itemClickListener;

    public PrescriptionGroupAdapter(PrescriptionGroupFileActivity.DictionaryCache callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupDetailViewHolder holder, int position) {
        SelectableItem<GroupDetails> item = groups.get(position);
        GroupDetails groupDetails = item.getItem();
        ViewUtils.setTextValue(holder.titleView, groupDetails.getItem_name());
        // Dose and unit are joined with no separator between them.
        ViewUtils.setTextValue(holder.doseOnceView, groupDetails.getOnce_dose() + groupDetails.getDose_unit());
        ViewUtils.setTextValue(holder.useNameView, groupDetails.getUsage());
        // A null lookup result falls back to the raw frequency code.
        FrequencyMedication frequency = callback.findFrequency(groupDetails.getFrequency_code());
        if (frequency != null) {
            ViewUtils.setTextValue(holder.recipeAverageView, frequency.getFrequencyName());
        } else {
            ViewUtils.setTextValue(holder.recipeAverageView, groupDetails.getFrequency_code());
        }
        // The class code is shown as it comes, with no dictionary lookup.
        ViewUtils.setTextValue(holder.recipeTypeView, groupDetails.getClass_code());
        DepartmentInfo department = callback.findDepartment(groupDetails.getExe_deptcode());
        if (department != null) {
            ViewUtils.setTextValue(holder.departmentView, department.getDeptName());
        } else {
            ViewUtils.setTextValue(holder.departmentView, groupDetails.getExe_deptcode());
        }
        // Only an explicit false shows the grey check; null counts as selected and gets the blue
        // one.
        Boolean selected = item.getSelected();
        if (selected != null && !selected) {
            holder.selectImageView.setImageResource(R.drawable.annet_general_check_grey);
        } else {
            holder.selectImageView.setImageResource(R.drawable.ic_check_blue_22);
        }
    }

    @NonNull
    @Override
    public GroupDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself.
        View inflate = inflater.inflate(R.layout.item_group_detail, parent, false);
        return new GroupDetailViewHolder(inflate);
    }

    public void setItemClickListener(OnIndexClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setGroups(List<SelectableItem<GroupDetails>> groups) {
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public class GroupDetailViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView specView;
        private final TextView doseOnceView;
        private final TextView useNameView;
        private final TextView recipeAverageView;
        private final TextView recipeTypeView;
        private final TextView departmentView;
        private final TextView timeView;
        private final ImageView selectImageView;

        public GroupDetailViewHolder(View itemView) {
            super(itemView);
            // One listener per holder; the position is read when tapped, so a moved row reports
            // its current index. getAdapterPosition can return RecyclerView.NO_POSITION, and that
            // value is forwarded as it is.
            itemView.setOnClickListener(this::onItemClick);

            titleView = itemView.findViewById(R.id.tv_title);
            specView = itemView.findViewById(R.id.tv_spec);
            doseOnceView = itemView.findViewById(R.id.tv_dose_once);
            useNameView = itemView.findViewById(R.id.tv_use_name);
            recipeAverageView = itemView.findViewById(R.id.tv_recipe_average);
            recipeTypeView = itemView.findViewById(R.id.tv_recipe_type);
            departmentView = itemView.findViewById(R.id.tv_department);
            timeView = itemView.findViewById(R.id.tv_time);

            selectImageView = itemView.findViewById(R.id.iv_is_select);
        }

        private void onItemClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onIndexClick(getAdapterPosition());
            }
        }
    }
}
