/*
 * Feeds an ExpandableListView with medical advice entries grouped under string keys, with one
 * header row per key and one child row per advice. The constructor sorts the key list and each
 * child list in place. Except for one named application, it also writes a group state onto each
 * bean, which getChildView turns into a start, middle or end line joining advices of the same drug
 * group. Headers and children are looked up by position through groupKeys and then childrenMap, so
 * both must stay in step with what the list view was told.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AdviceExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * This is the caller's own list object, so sorting it in the constructor also reorders it for
     * the caller.
     */
    private List<String> groupKeys;
    /**
     * Stays null when the constructor receives a null or empty map, and getChildrenCount then
     * reports zero for every group.
     */
    private Map<String, List<AdviceAllBean>> childrenMap;

    public AdviceExpandableAdapter(Context context, Map<String, List<AdviceAllBean>> childrenMap, List<String> groupKeys) {
        this.context = context;
        this.groupKeys = groupKeys;

        // On a null or empty map the constructor returns before any sorting, so the group keys
        // keep the caller's order.
        if (childrenMap == null || childrenMap.size() < 1) {
            return;
        }
        this.childrenMap = childrenMap;

        // 1.对分组key进行排序
        sortGroupKeys(groupKeys);

        // 2.处理每个子项目的排序和分组状态
        sortAndSetGroupStates(this.childrenMap);
    }

    /**
     * 对每个子项目列表进行排序，并标记分组状态
     */
    private void sortAndSetGroupStates(Map<String, List<AdviceAllBean>> childrenMap) {
        if (childrenMap == null || childrenMap.size() <= 0) {
            return;
        }

        // Each list is sorted in place and its beans are changed directly, so the results show
        // through childrenMap and through any other holder of the same lists.
        for (List<AdviceAllBean> adviceList : childrenMap.values()) {
            if (adviceList == null || adviceList.size() <= 0) {
                continue;
            }

            // 对其进行排序,不同医院以及App展示方式不一样（云游粤医）
            if (CCPApplication.getAppName().equals("云游粤医")) {
                // Orders beans by fehrId. Equal ids, including two nulls, tie. An id that
                // AppUtils.isEmpty reports as empty goes after a non-empty one. Otherwise ids
                // compare as integers, so "9" comes before "10". If either id fails to parse, both
                // compare as strings, so "2" comes before "a".
                Collections.sort(adviceList, new Comparator<AdviceAllBean>() {
                    @Override
                    public int compare(AdviceAllBean adviceBean1, AdviceAllBean adviceBean2) {
                        if (adviceBean1 == null || adviceBean2 == null) {
                            return 0;
                        }

                        String fehrId1 = adviceBean1.getFehrId();
                        String fehrId2 = adviceBean2.getFehrId();

                        if (Objects.equals(fehrId1, fehrId2)) {
                            return 0;
                        } else if (AppUtils.isEmpty(fehrId1)) {
                            return 1;
                        } else if (AppUtils.isEmpty(fehrId2)) {
                            return -1;
                        }

                        try {
                            return Integer.valueOf(fehrId1).compareTo(Integer.valueOf(fehrId2));
                        } catch (Exception e) {
                            // 如果转换失败，则按照字符串比较
                            return fehrId1.compareTo(fehrId2);
                        }
                    }
                });
                // 此情况下不标记分组状态
                continue;
            } else {
                // Orders beans by drug group and then by advice name, both as plain string
                // comparisons, so beans of one drug group end up next to each other. The marking
                // loop below relies on that. getDrugGroup and getAdviceName must not return null
                // here.
                Collections.sort(adviceList, new Comparator<AdviceAllBean>() {
                    @Override
                    public int compare(AdviceAllBean adviceBean1, AdviceAllBean adviceBean2) {
                        if (adviceBean1 == null || adviceBean2 == null) {
                            return 0;
                        }

                        int groupCompare = adviceBean1.getDrugGroup().compareTo(adviceBean2.getDrugGroup());
                        if (groupCompare != 0) {
                            return groupCompare;
                        }
                        return adviceBean1.getAdviceName().compareTo(adviceBean2.getAdviceName());
                    }
                });
            }

            // 对于只有一个元素的列表，直接设置状态并跳过后续处理
            if (adviceList.size() == 1) {
                // A lone advice gets "3", the same state as an ungrouped one, so no connector line
                // is drawn for it.
                adviceList.get(0).setGroupState("3"); // 单个
                continue;
            }

            // 处理多个元素的列表
            AdviceAllBean currentBean = adviceList.get(0);
            // The "-1" start value keeps the first bean from counting as the continuation of a
            // group. This holds as long as no real drug group equals "-1".
            String previousGroup = "-1"; // 用来标记上一个分组类型，开始时设为不相等的值

            // 遍历列表，设置分组的开始、中间、结束状态
            for (int i = 1; i < adviceList.size(); i++) {
                // Each bean is judged against both neighbours. If the next bean is in the same
                // group and so was the previous one, it gets "2". Same group as the next bean only
                // gives "0", same as the previous only gives "1", and neither gives "3". For
                // groups A, A, A, B the first three beans get "0", "2" and "1".
                AdviceAllBean nextBean = adviceList.get(i);
                String currentGroup = currentBean.getDrugGroup();
                if (currentGroup.equals(nextBean.getDrugGroup())) {
                    // 当前元素与下一个元素在同一组
                    if (previousGroup.equals(currentGroup)) {
                        currentBean.setGroupState("2"); // 当前组的中间
                    } else {
                        currentBean.setGroupState("0"); // 当前组的开始
                    }
                } else {
                    // 当前元素与下一个元素不在同一组
                    if (previousGroup.equals(currentGroup)) {
                        currentBean.setGroupState("1"); // 当前组的结束
                    } else {
                        currentBean.setGroupState("3"); // 没有分组
                    }
                }
                previousGroup = currentGroup;
                currentBean = nextBean;
            }

            // 处理列表最后一个元素的状态
            if (previousGroup.equals(currentBean.getDrugGroup())) {
                // The last bean has no successor, so it can only end a group ("1") or stand alone
                // ("3"). In the A, A, A, B example, B gets "3".
                currentBean.setGroupState("1"); // 当前组的结束
            } else {
                currentBean.setGroupState("3"); // 没有分组
            }
        }
    }

    /**
     * 对分组的key进行排序
     */
    private void sortGroupKeys(List<String> groupKeys) {
        // Keys sort ascending for the named application and descending otherwise, because the
        // second lambda negates compareTo.
        if (CCPApplication.getAppName().equals("云游粤医")) {
            Collections.sort(groupKeys, (a, b) -> a.compareTo(b));
        } else {
            Collections.sort(groupKeys, (a, b) -> - a.compareTo(b));
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes childrenMap is non-null and holds a list for the key at this position.
        return this.childrenMap.get(groupKeys.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positional, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
            convertView, ViewGroup parent) {
        View view = convertView;
        ChildViewHolder holder;
        // A recycled convertView carries the ChildViewHolder set as its tag at inflation, so the
        // findViewById lookups run only once per row view.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_advice_all_long_child, null);
            holder = new ChildViewHolder();
            holder.nameView = view.findViewById(R.id.tv_item_advice_all_long_name);
            holder.dosageView = view.findViewById(R.id.tv_item_advice_all_long_dosage);
            holder.usageView = view.findViewById(R.id.tv_item_advice_all_long_usage);
            holder.frequencyView = view.findViewById(R.id.tv_item_advice_all_long_frequency);
            holder.startTimeView = view.findViewById(R.id.tv_item_advice_all_long_start_time);
            holder.endTimeView = view.findViewById(R.id.tv_item_advice_all_long_end_time);
            holder.stateView = view.findViewById(R.id.tv_item_advice_all_long_state);
            holder.forderTypeView = view.findViewById(R.id.tv_forder_type); // 订单类型
            holder.remarkView = view.findViewById(R.id.tv_item_advice_all_long_remark); // 备注
            holder.startLine = view.findViewById(R.id.v_start_line);
            holder.midLine = view.findViewById(R.id.v_mid_line);
            holder.endLine = view.findViewById(R.id.v_end_line);
            holder.untilView = view.findViewById(R.id.tv_until);
            holder.bookingTimeView = view.findViewById(R.id.tv_booking_time); // 预定时间
            holder.openTimeView = view.findViewById(R.id.tv_open_time); // 开立时间
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        // Uses the same position-to-key-to-list lookup as getChild.
        final AdviceAllBean bean = childrenMap.get(groupKeys.get(groupPosition)).get(childPosition);
        ViewUtils.setTextValue(holder.nameView, bean.getAdviceName());
        ViewUtils.setTextValue(holder.dosageView, bean.getDosage());
        ViewUtils.setTextValue(holder.usageView, bean.getUsage());
        ViewUtils.setTextValue(holder.frequencyView, bean.getFrequency());
        ViewUtils.setTextValue(holder.startTimeView, bean.getStartDate());
        ViewUtils.setTextValue(holder.endTimeView, bean.getEndDate());

        // 没有结束时间 此字段隐藏
        if (AppUtils.isEmpty(bean.getEndDate())) {
            holder.untilView.setVisibility(View.GONE);
        } else {
            holder.untilView.setVisibility(View.VISIBLE);
        }

        // --------- 预计执行时间和开立时间
        if (AppUtils.isEmpty(bean.getScheduleTime())) { // 预计执行时间
            holder.bookingTimeView.setVisibility(View.GONE);
        } else {
            // The label comes from a string resource and the schedule time is appended to it
            // directly.
            holder.bookingTimeView.setText(AppUtils.getStringById(R.string.advice_booking_time) + bean.getScheduleTime());
            holder.bookingTimeView.setVisibility(View.VISIBLE);
        }
        if (AppUtils.isEmpty(bean.getOrderOpentime())) { // 开立时间
            holder.openTimeView.setVisibility(View.GONE);
        } else {
            holder.openTimeView.setText("开立时间：" +  bean.getOrderOpentime());
            holder.openTimeView.setVisibility(View.VISIBLE);
        }

        // state: 状态（0-执行中、1-已执行、2-已停止...）
        String state = bean.getState();

        // ---------- 更新订单类型
        if (bean.getForderType().equals("")) {
            holder.forderTypeView.setVisibility(View.INVISIBLE);
        } else {
            holder.forderTypeView.setVisibility(View.VISIBLE);
            ViewUtils.setTextValue(holder.forderTypeView, bean.getForderType());
        }

        // ---------- 更新备注
        if (bean.getRemark().equals("")) {
            holder.remarkView.setVisibility(View.INVISIBLE);
        } else {
            holder.remarkView.setVisibility(View.VISIBLE);
            ViewUtils.setTextValue(holder.remarkView, bean.getRemark());
        }

        // ------------ 更新状态
        // forderStat 订单状态是否有值，有值则显示颜色，否则用原来的逻辑
        if (bean.getForderStat()) {
            // 订单状态有值，显示对应的颜色
            ViewUtils.setTextValue(holder.stateView, bean.getState1());

            // 尝试设置状态颜色
            int color;
            // A colour without a leading "#" gets one added. A null colour becomes "#null", and
            // that or any other string Color.parseColor rejects lands in the catch, which falls
            // back to a fixed green.
            try {
                String colorHex = bean.getStateColor();
                if (colorHex != null && colorHex.startsWith("#")) {
                    color = Color.parseColor(colorHex); // 直接使用返回的颜色
                } else {
                    color = Color.parseColor("#" + colorHex); // 添加 # 前缀
                }
            } catch (Exception e) {
                color = Color.parseColor("#008B00");
            }
            holder.stateView.setBackgroundColor(color);
        } else { // 处理原逻辑
            // White is the background for any state that matches none of the known values below.
            int stateResId = R.drawable.shape_advice_make_white;
            // Numeric states "0", "1" and "2" map to their own string resources and shapes. Any
            // other number shows "未知" on the white shape.
            if (AppUtils.isDigitsOnly(state)) {
                if ("0".equals(state)) {
                    holder.stateView.setBackgroundResource(R.drawable.shape_advice_make_state0);
                    ViewUtils.setTextValue(holder.stateView, AppUtils.getStringById(R.string.executing));
                } else if ("1".equals(state)) {
                    holder.stateView.setBackgroundResource(R.drawable.shape_advice_make_state1);
                    ViewUtils.setTextValue(holder.stateView, AppUtils.getStringById(R.string.executed));
                } else if ("2".equals(state)) {
                    holder.stateView.setBackgroundResource(R.drawable.shape_advice_make_state2);
                    ViewUtils.setTextValue(holder.stateView, AppUtils.getStringById(R.string.execute_stop));
                } else {
                    holder.stateView.setBackgroundResource(stateResId);
                    ViewUtils.setTextValue(holder.stateView, "未知");
                }
            } else if (AppUtils.startsWithChinese(state)) {
                if ("新开".equals(state)) {
                    stateResId = R.drawable.shape_advice_make_green;
                } else if ("审核".equals(state)) {
                    stateResId = R.drawable.shape_advice_make_blue;
                } else if ("执行".equals(state)) {
                    stateResId = R.drawable.shape_advice_make_yellow;
                } else if ("作废".equals(state)) {
                    stateResId = R.drawable.shape_advice_make_red;
                } else if ("预停止".equals(state)) {
                    stateResId = R.drawable.shape_advice_make_purple;
                } else if ("执行中".equals(state)) {
                    stateResId = R.drawable.shape_advice_make_green;
                } else if ("已执行".equals(state) || "已停止".equals(state)) {
                    stateResId = R.drawable.shape_advice_make_grey;
                } else if ("未确定".equals(state) || "未执行".equals(state)) {
                    stateResId = R.drawable.shape_advice_make_yellow;
                } else if ("已废除".equals(state)) {
                    stateResId = R.drawable.shape_advice_make_red;
                } else if ("有效".equals(state)) {
                    stateResId = R.drawable.shape_advice_make_green;
                } else if ("待审".equals(state) || "已停".equals(state)) {
                    stateResId = R.drawable.shape_advice_make_grey;
                }
                holder.stateView.setBackgroundResource(stateResId);
                ViewUtils.setTextValue(holder.stateView, state);
            } else {
                // A state that is neither all digits nor starts with Chinese clears the label and
                // uses the white shape.
                holder.stateView.setBackgroundResource(R.drawable.shape_advice_make_white);
                ViewUtils.setTextValue(holder.stateView, "");
            }
        }

        // 是否有分组
        String groupState = bean.getGroupState();
        // Exactly one connector line shows for "0", "1" or "2", and any other value hides all
        // three. For the named application the constructor writes no group state, so the lines
        // follow whatever value the bean already holds.
        if ("0".equals(groupState)) { //开始
            holder.startLine.setVisibility(View.VISIBLE);
            holder.midLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.GONE);
        } else if ("1".equals(groupState)) { //结束
            holder.startLine.setVisibility(View.GONE);
            holder.midLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.VISIBLE);
        } else if ("2".equals(groupState)) { //中间
            holder.startLine.setVisibility(View.GONE);
            holder.midLine.setVisibility(View.VISIBLE);
            holder.endLine.setVisibility(View.GONE);
        } else { //没有分组
            holder.startLine.setVisibility(View.GONE);
            holder.midLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero when the map is null or the key has no list.
        return childrenMap == null || childrenMap.get(groupKeys.get(groupPosition)) == null ? 0 : childrenMap.get(groupKeys.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupKeys.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null key list counts as zero groups.
        return groupKeys == null ? 0 : groupKeys.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        View view = convertView;
        GroupViewHolder holder;
        // Header rows use the same view-holder pattern as child rows, with the GroupViewHolder
        // kept in the view's tag.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_advice_all_long_parent, null);
            holder = new GroupViewHolder();
            holder.titleView = view.findViewById(R.id.tv_item_advice_all_long_time);
            holder.arrowIcon = view.findViewById(R.id.iv_item_advice_all_long_drop);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        // The arrow is reset on every bind because a recycled header view may come from a group
        // with the other expansion state.
        if (isExpanded) {
            holder.arrowIcon.setImageResource(R.drawable.annet_nav_up_grey_small);
        } else {
            holder.arrowIcon.setImageResource(R.drawable.annet_nav_down_grey_small);
        }
        holder.titleView.setText(groupKeys.get(groupPosition));
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class GroupViewHolder {
        TextView titleView;
        ImageView arrowIcon;
    }

    class ChildViewHolder {
        TextView nameView;
        TextView dosageView;
        TextView frequencyView;
        TextView usageView;
        TextView startTimeView;
        TextView endTimeView;
        TextView stateView;
        View startLine;
        View midLine;
        View endLine;
        TextView untilView;
        TextView bookingTimeView;
        TextView remarkView;
        TextView forderTypeView;
        TextView openTimeView;
    }

}
