/*
 * Backs an expandable list in which each group is one bacteria entry and its children form a
 * drug-susceptibility table. Child row 0 of every group is a fixed header (drug name, KB, MIC,
 * sensitivity), and child rows from 1 upward map to the group's drug list shifted down by one.
 * Group rows show the bacteria's name, quantity, flag and memo, with an arrow that follows the
 * expanded state. Data arrives only through setBactDtos, and both views reuse the recycled
 * convertView through its tag.
 */
package com.elviro.annetconsultation.activity.abnormalvalue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.critical.Bact;
import com.elviro.annetconsultation.bean.critical.BactDto;
import com.elviro.annetconsultation.bean.critical.PreventAllergyDrug;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

class AbnormalValueExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Null means no groups, because getGroupCount returns 0 for it.
     */
    private List<BactDto> bactDtos;

    /**
     * Only swaps the list reference and sends no change notification from here.
     */
    public void setBactDtos(List<BactDto> bactDtos) {
        this.bactDtos = bactDtos;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return bactDtos.get(groupPosition).getPreventAllergyDrugs().get(childPosition - 1);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the group index into the high 32 bits and the child index into the low 32. For
        // example, group 2, child 3 becomes (2 << 32) | 3 = 8589934595, which keeps ids unique
        // across groups as hasStableIds requires.
        return ((long) groupPosition << 32) | childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView,
                             ViewGroup parent) {
        DrugViewHolder holder;
        // A new view is inflated only when there is nothing to recycle, and its holder is stored
        // as the tag so later calls can skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.child_abnormalvalue_item_layout, null);
            holder = new DrugViewHolder();
            convertView.setTag(holder);
            holder.drugNameView = convertView.findViewById(R.id.tv_drug_name_cn);
            holder.kbView = convertView.findViewById(R.id.tv_kb);
            holder.micView = convertView.findViewById(R.id.tv_mic);
            holder.sensitivityView = convertView.findViewById(R.id.tv_sensitivity);
        }
        holder = (DrugViewHolder) convertView.getTag();
        // Child positions are offset by one against the drug list because position 0 is the
        // header. For example, child 3 shows drug index 2. A null drug leaves the recycled row's
        // texts as they were.
        if (childPosition > 0) {
            PreventAllergyDrug drug = bactDtos.get(groupPosition).getPreventAllergyDrugs().get(childPosition - 1);
            if (drug != null) {
                ViewUtils.setTextValue(holder.drugNameView, drug.getDrugNameCn());
                ViewUtils.setTextValue(holder.kbView, drug.getKb());
                ViewUtils.setTextValue(holder.micView, drug.getMic());
                ViewUtils.setTextValue(holder.sensitivityView, drug.getSensitivity());
            }
        } else {
            // first child row is the table header
            ViewUtils.setTextValue(holder.drugNameView, "抗生素名");
            ViewUtils.setTextValue(holder.kbView, "KB");
            ViewUtils.setTextValue(holder.micView, "MIC");
            ViewUtils.setTextValue(holder.sensitivityView, "敏感度");
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the header plus one row per drug, so 3 drugs give 4 children. A null entry or a
        // null drug list still gives 1, so the header row always appears.
        BactDto bactDto = bactDtos.get(groupPosition);
        if (bactDto == null) {
            return 1;
        }
        List<PreventAllergyDrug> drugs = bactDto.getPreventAllergyDrugs();
        if (drugs != null) {
            return drugs.size() + 1;
        }
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return bactDtos.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return bactDtos == null ? 0 : bactDtos.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        BactViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.group_abnormalvalue_item_layout, null);
            holder = new BactViewHolder();
            holder.bactEnameView = convertView.findViewById(R.id.tv_bact_ename);
            holder.bactQnyView = convertView.findViewById(R.id.tv_bact_qny);
            holder.bactFlagView = convertView.findViewById(R.id.tv_bact_flag);
            holder.bactMemoView = convertView.findViewById(R.id.tv_bact_memo);
            holder.tipImage = convertView.findViewById(R.id.iv_tip);
            convertView.setTag(holder);
        }
        holder = (BactViewHolder) convertView.getTag();
        BactDto bactDto = bactDtos.get(groupPosition);
        // A missing entry or a missing Bact clears all four texts so a recycled group row does not
        // show an earlier bacterium.
        if (bactDto != null && bactDto.getBact() != null) {
            Bact bact = bactDto.getBact();
            ViewUtils.setTextConcat(holder.bactEnameView, "细菌名：", bact.getBactEname());
            ViewUtils.setTextConcat(holder.bactQnyView, "数量：", bact.getBactQny());
            ViewUtils.setTextConcat(holder.bactFlagView, "标记：", bact.getBactFlag());
            ViewUtils.setTextConcat(holder.bactMemoView, "备注：", bact.getBactMemo());
        } else {
            holder.bactEnameView.setText("");
            holder.bactQnyView.setText("");
            holder.bactFlagView.setText("");
            holder.bactMemoView.setText("");
        }
        // The arrow is set on every call because recycled group views may come from rows in the
        // other state.
        if (isExpanded) {
            holder.tipImage.setImageResource(R.drawable.annet_nav_up_grey_small);
        } else {
            holder.tipImage.setImageResource(R.drawable.annet_nav_down_grey_small);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived purely from positions by getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child row can be selected, so the drug table rows never take a selection.
        return false;
    }

    static class BactViewHolder {
        TextView bactEnameView;
        TextView bactQnyView;
        TextView bactFlagView;
        TextView bactMemoView;
        ImageView tipImage;
    }

    static class DrugViewHolder {
        public TextView drugNameView;
        public TextView kbView;
        public TextView micView;
        public TextView sensitivityView;
    }
}
