/*
 * Backs an expandable list where each group is an organisation with its consultation centers as
 * children. Group rows show the organisation name, a logo or default logo, up to three "1"-flagged
 * service labels, and an up or down arrow for the expanded state. Child rows show only the
 * center's name. Row views are reused through holders kept in each view's tag, and ids are plain
 * positions.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.consultationcenterlist.ConsultationCenterListActivity;
import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.OrgCenterBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class OrgCenterAdapter extends BaseExpandableListAdapter {

    private final List<OrgCenterBean> groups;
    private final Context context;

    /**
     * The activity is kept as the Context used to inflate rows.
     */
    public OrgCenterAdapter(ConsultationCenterListActivity activity, List<OrgCenterBean> groups) {
        this.context = activity;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null check here. The list only asks for children below getChildrenCount, and that
        // count is 0 for a null center list.
        return groups.get(groupPosition).getCenterList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_org_center_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        ConsultationCenterBean centerBean = groups.get(groupPosition).getCenterList().get(childPosition);
        ViewUtils.setTextValue(holder.nameView, centerBean.getName());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ConsultationCenterBean> centerList = groups.get(groupPosition).getCenterList();
        // A group with a null center list reports zero children, so it expands to nothing.
        return centerList == null ? 0 : centerList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as empty; the other methods index the list directly and so rely
        // on the framework asking only for positions below this count.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever groups are added, removed or reordered.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_org_center_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow is set on every bind, so a reused view always matches the current expanded
        // state.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.annet_nav_up_grey_small);
        } else {
            holder.arrowView.setImageResource(R.drawable.annet_nav_down_grey_small);
        }

        OrgCenterBean orgCenterBean = groups.get(groupPosition);
        ViewUtils.setTextValue(holder.hospitalNameView, orgCenterBean.getConsultationName());
        String url = orgCenterBean.getLogoUrl();
        // An empty URL skips loading and shows the default logo directly.
        if (!AppUtils.isEmpty(url)) {
            ViewUtils.loadImageWithPlaceholder(url, holder.logoView, R.drawable.ic_hospital_defalut);
        } else {
            holder.logoView.setImageResource(R.drawable.ic_hospital_defalut);
        }
        // Each label is visible only when its flag is exactly "1"; null or any other value hides
        // it.
        holder.preControlView.setVisibility("1".equals(orgCenterBean.getPreControl()) ? View.VISIBLE : View.GONE);
        holder.afterControlView.setVisibility("1".equals(orgCenterBean.getAfterControl()) ? View.VISIBLE : View.GONE);
        holder.transControlView.setVisibility("1".equals(orgCenterBean.getReferralPreControl()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }

    private static class GroupViewHolder {
        View itemView;
        ImageView logoView;
        ImageView arrowView;
        TextView hospitalNameView;
        TextView preControlView;
        TextView afterControlView;
        TextView transControlView;

        GroupViewHolder(View itemView) {
            this.itemView = itemView;
            logoView = (ImageView) itemView.findViewById(R.id.iv_org_url);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_right_tip);
            hospitalNameView = (TextView) itemView.findViewById(R.id.tv_org_hospital_name);
            preControlView = (TextView) itemView.findViewById(R.id.tv_pre_control);
            afterControlView = (TextView) itemView.findViewById(R.id.tv_after_control);
            transControlView = (TextView) itemView.findViewById(R.id.tv_trans_control);
        }
    }

    private static class ChildViewHolder {
        View itemView;
        TextView nameView;

        ChildViewHolder(View itemView) {
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.tv_org_center_expert_name);
        }
    }

}
