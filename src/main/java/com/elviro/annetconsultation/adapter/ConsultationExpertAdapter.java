/*
 * Shows experts in an expandable list, grouped under string keys, with childrenMap mapping each
 * key to its list of expert beans. Each child row shows a department header, divider lines, an
 * avatar, a name and a check mark driven by the bean's selected flag. When selectable is on,
 * tapping a row toggles that expert in selectedBeans, keyed by user id, and can clear every other
 * selection first; the new count goes to OnSelectCountListener. Otherwise tapping the row opens
 * the expert's detail screen. selectedBeans and childrenMap are the caller's own objects, so the
 * caller sees every selection change.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.consultationcenterexpertlist.ConsultationCenterExpertListActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.ConsultationCenterExpertBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家列表的展示使用该Adapter来管理
 */
public class ConsultationExpertAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * 二级列表数据
     */
    private final Map<String, List<ConsultationCenterExpertBean>> childrenMap;
    /**
     * 一级列表数据
     */
    private List<String> groups;
    /**
     * 已选择的用户
     */
    private final LinkedHashMap<String, Object> selectedBeans;
    /**
     * 是否有复选框
     */
    private boolean selectable = false;
    /**
     * 选择一个后是否清空已选择的
     */
    private boolean clearOnSelect = false;

    /**
     * The maps and group list are kept by reference. The order of groups sets the group positions,
     * and each group string must be a key of children so that getChild and getChildView can find
     * its list.
     */
    public ConsultationExpertAdapter(ConsultationCenterExpertListActivity context,
                                     HashMap<String, List<ConsultationCenterExpertBean>> children,
                                     List<String> groups
            , LinkedHashMap<String, Object> selected) {
        this.context = context;
        this.childrenMap = children;
        this.groups = groups;
        this.selectedBeans = selected;
    }

    /**
     * Does nothing unless clearOnSelect is true. Then it empties selectedBeans, resets the
     * selected flag of every bean in every group and refreshes all rows, so no stale check marks
     * stay on screen.
     */
    private void clearSelection(boolean clearOnSelect) {
        if (clearOnSelect) {
            selectedBeans.clear();
            for (Map.Entry<String, List<ConsultationCenterExpertBean>> entry : childrenMap.entrySet()) {
                for (ConsultationCenterExpertBean currBean : entry.getValue()) {
                    currBean.setSelect(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    class GroupViewHolder {
        TextView groupTitle;
    }

    class ChildViewHolder {
        RelativeLayout deptLayout;
        TextView deptNameView;
        ImageView checkImage;
        ImageView faceImage;
        TextView nameView;
        TextView summaryView;
        LinearLayout itemLayout;
        View topLine;
        View bottomLine;
    }

    public List<String> getGroups() {
        return groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenMap.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView != null && convertView.getTag(childPosition) != null) {
            holder = (ChildViewHolder) convertView.getTag(childPosition);
        } else {
            // Builds a new row from item_org_friends_child and gathers its sub-views into a fresh
            // holder.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_org_friends_child, null);
            holder = new ChildViewHolder();
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_org_friend_item);
            holder.deptLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_org_friends_child_dept_name);
            holder.deptNameView = (TextView) convertView
                    .findViewById(R.id.tv_item_org_friends_dept_name);
            holder.checkImage = (ImageView) convertView
                    .findViewById(R.id.iv_is_select);
            holder.faceImage = (ImageView) convertView
                    .findViewById(R.id.iv_org_friends_face);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_item_org_friend_name);
            holder.summaryView = (TextView) convertView
                    .findViewById(R.id.tv_right_person_summary);
            holder.bottomLine = convertView
                    .findViewById(R.id.v_org_friend_lines);
            holder.topLine = convertView.findViewById(R.id.v_org_dept_name_top_lines);
            convertView.setTag(childPosition);
        }
        // Uses the same lookup as getChild; a null entry in the list returns the row without
        // binding anything.
        ConsultationCenterExpertBean bean = childrenMap
                .get(groups.get(groupPosition)).get(childPosition);

        if (null == bean) {
            return convertView;
        }

        // Each bean carries a position marker. "first" or "onlyFirst" starts a department block
        // and shows its header. A heart-character department name is replaced by the default
        // department text, but the header is then hidden anyway.
        if ("first".equals(bean.getPosition()) || "onlyFirst".equals(bean.getPosition())) {
            holder.deptLayout.setVisibility(View.VISIBLE);
            String deptName = bean.getDepartmentName().trim();
            if ("\u2665".equals(deptName)) {
                deptName = AppUtils.getStringById(R.string.default_dept);
                holder.deptLayout.setVisibility(View.GONE);
            }
            ViewUtils.setTextValue(holder.deptNameView, deptName);
        } else {
            holder.deptLayout.setVisibility(View.GONE);
        }
        // "onlyFirst" and "last" end a department block, so the bottom divider is hidden for those
        // two and shown for every other marker.
        if ("onlyFirst".equals(bean.getPosition()) || "last".equals(bean.getPosition())) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // The top divider is hidden only for the first child of each group.
        if (childPosition == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        // The icon always follows the bean's selected flag, even while the check image itself is
        // hidden because selection is off.
        holder.checkImage.setImageResource(bean.isSelect() ? R.drawable.annet_general_check_blue : R.drawable
                .annet_check_circle_grey);
        holder.checkImage.setVisibility(selectable ? View.VISIBLE : View.GONE);

        String faceUrl = bean.getFaceUrl();

        ViewUtils.loadImageWithPlaceholder(faceUrl, holder.faceImage, R.drawable.annet_chat_male);

        // If the trimmed name is empty, the trimmed user id is shown instead.
        String userName = bean.getName().trim();
        if (AppUtils.isEmpty(userName)) {
            userName = bean.getUserId().trim();
        }
        ViewUtils.setTextValue(holder.nameView, userName);

        // A new listener is made on every bind and holds this bean and holder, so a recycled row
        // acts on its current item. The whole row and the summary view share it, and onClick tells
        // them apart by view id.
        ChildClickListener listener = new ChildClickListener(bean, holder);
        holder.itemLayout.setOnClickListener(listener);
        holder.summaryView.setOnClickListener(listener);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in childrenMap shows zero children instead of failing.
        if (childrenMap.get(groups.get(groupPosition)) == null) {
            return 0;
        }
        return childrenMap.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list means no groups.
        if (groups == null) return 0;
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView != null && convertView.getTag(groupPosition) != null) {
            holder = (GroupViewHolder) convertView.getTag(groupPosition);
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_org_friends_parent, null);
            holder = new GroupViewHolder();
            holder.groupTitle = (TextView) convertView
                    .findViewById(R.id.tv_item_org_friends_parent);
            convertView.setTag(groupPosition);
        }
        // A group key that is the heart character is shown as an up arrow.
        String group = groups.get(groupPosition).trim();
        if ("\u2665".equals(group)) {
            group = "\u2191";
        }
        holder.groupTitle.setText(group);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 专家选择监听器
     */
    public interface OnSelectCountListener {
        void onCountChanged(int count);
    }

    /**
     * Optional; while it is unset, count changes are not reported.
     */
    private OnSelectCountListener listener;

    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        this.listener = onSelectCountListener;
    }


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setClearOnSelect(boolean clearOnSelect) {
        this.clearOnSelect = clearOnSelect;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * 点击右侧箭头打开用户信息；
     * 可选择时点击列表条目选择用户，再次点击取消选择，否则打开用户信息
     */
    private class ChildClickListener implements View.OnClickListener {

        private final ConsultationCenterExpertBean bean;
        private final ChildViewHolder holder;

        public ChildClickListener(ConsultationCenterExpertBean bean, ChildViewHolder holder) {

            this.bean = bean;
            this.holder = holder;
        }

        /**
         * Dispatches on the clicked view's id; clicks from any other view id do nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_org_friend_item:
                    if (selectable) {
                        toggleSelect(this.bean, this.holder);
                    } else {
                        // 进入个人详情，带着个人信息对象
                        openUserDetail(this.bean);
                    }
                    break;
                case R.id.tv_right_person_summary:
                    // 打开个人信息详情
                    openUserDetail(this.bean);
                    break;
            }
        }
    }

    /**
     * Passes the bean itself under "user", with "userBeanType" naming its class. The bean type
     * must be Serializable or Parcelable for this putExtra overload.
     */
    private void openUserDetail(ConsultationCenterExpertBean bean) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("user", bean);
        intent.putExtra("userBeanType", "ConsultationCenterExpertBean");
        context.startActivity(intent);
    }

    /**
     * Reports the current size of selectedBeans, but only when a listener is set.
     */
    private void notifyCountChanged() {
        if (this.listener != null && selectedBeans != null) {
            this.listener.onCountChanged(selectedBeans.size());
        }
    }

    /**
     * Selection is keyed by user id, and a bean without one is logged and ignored. With
     * clearOnSelect on, the map holds at most one entry; with it off, entries add up. Example:
     * with clearOnSelect true and {A} selected, tapping B gives {B} and a count of 1. Tapping B
     * again clears the map, so remove returns null, B is unflagged and the count is 0. With
     * clearOnSelect false, {A} plus a tap on B gives {A, B} and a count of 2.
     */
    private void toggleSelect(ConsultationCenterExpertBean bean, ChildViewHolder holder) {
        String identify = bean.getUserId();
        if (AppUtils.isEmpty(identify)) {
            LogUtils.logClassMessage(ConsultationExpertAdapter.class, "selectBean ---- StringUtil.StringisEmpty(identify)");
            return;
        }
        if (selectedBeans.containsKey(identify)) {
            this.clearSelection(this.clearOnSelect);
            // When nothing was cleared, this removes the stored entry and unflags it. The stored
            // entry may be a different object, with the same user id, from the bean that was
            // tapped.
            Object selectedBean = selectedBeans.remove(identify);
            if (selectedBean instanceof ConsultationCenterExpertBean) {
                ((ConsultationCenterExpertBean) selectedBean).setSelect(false);
                notifyDataSetChanged();
            }
            bean.setSelect(false);
            // The tapped row's check icon is updated directly, without waiting for a full refresh.
            holder.checkImage.setImageResource(R.drawable.annet_check_circle_grey);
        } else {
            this.clearSelection(this.clearOnSelect);
            selectedBeans.put(identify, bean);
            bean.setSelect(true);
            holder.checkImage.setImageResource(R.drawable.annet_general_check_blue);
        }
        this.notifyCountChanged();
    }
}
