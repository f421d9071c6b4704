/*
 * Feeds an ExpandableListView with lab report times grouped by type. The constructor rebuilds the
 * incoming map so that each group key becomes a display label carrying the group's size, drops
 * empty groups, and copies the labels into a list. Both are built in LinkedHashMap order, so the
 * label list matches the map's iteration order. Group positions index that label list and child
 * positions index the LisTimeBean list stored under the label, so types and times must stay in
 * step.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述：检验单时间菜单适配器
 *
 */

public class ExamineTimesAdapter extends BaseExpandableListAdapter {
    private final Context context;

    /**
     * Keyed by the display label built in buildGroupedMap, not by the raw group key.
     */
    private Map<String, List<LisTimeBean>> times;
    /**
     * Group labels in display order; index i is group position i.
     */
    private List<String> types;


    public ExamineTimesAdapter(Context context, LinkedHashMap<String, List<LisTimeBean>> items, List<String> groups) {
        this.context = context;
        this.times = buildGroupedMap(items);
        // The cast holds because buildGroupedMap always returns a LinkedHashMap, whose insertion
        // order fixes the group order.
        this.types = extractGroupKeys((LinkedHashMap<String, List<LisTimeBean>>) times);
    }

    private LinkedHashMap<String, List<LisTimeBean>> buildGroupedMap(LinkedHashMap<String, List<LisTimeBean>> items) {

        LinkedHashMap<String, List<LisTimeBean>> map = new LinkedHashMap<>();
        String showTxt;
        String groupLabel;
        // A null input yields an empty map, so the adapter shows no groups.
        if (items == null) {
            return map;
        }

        Set<Map.Entry<String, List<LisTimeBean>>> entries = items.entrySet();
        for (Map.Entry<String, List<LisTimeBean>> entry : entries) {

            String key = entry.getKey();
            List<LisTimeBean> time = entry.getValue();
            // Groups with a null or empty list are skipped and never appear as headers.
            if (time == null || time.size() < 1) continue;

            // The label is the key, two spaces, the all_str text, the count and the times_str
            // text; for key "Blood" with 3 entries that is "Blood  " + all_str + "3" + times_str.
            showTxt = "  " + AppUtils.getStringById(R.string.all_str)
                    + time.size()
                    + AppUtils.getStringById(R.string.times_str);
            groupLabel = key + "" + showTxt;

            map.put(groupLabel, time);

        }


        return map;
    }

    private List<String> extractGroupKeys(LinkedHashMap<String, List<LisTimeBean>> times) {

        List<String> groupKeys = new ArrayList<>();

        Set<Map.Entry<String, List<LisTimeBean>>> entries = times.entrySet();
        for (Map.Entry<String, List<LisTimeBean>> entry : entries) {

            String key = entry.getKey();

            groupKeys.add(key);

        }


        return groupKeys;
    }

    @Override
    public Object getChild(int groupPosition, int rawPosition) {
        // Resolves the label for the group position, then the entry at the child position in that
        // label's list.
        return times.get(types.get(groupPosition)).get(rawPosition);
    }

    @Override
    public long getChildId(int groupPosition, int rawPosition) {
        // Child ids are plain positions within a group, and hasStableIds returns false.
        return rawPosition;
    }

    // 填充时间数据
    @Override
    public View getChildView(int groupPosition, int rawPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // New rows are inflated once and their four text views cached in a ChildViewHolder tag;
        // reused rows take the cached views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_examine_times_child, null);
            viewHolder = new ChildViewHolder();
            viewHolder.examineTimeId = convertView.findViewById(R.id.tv_item_examine_time_id);
            viewHolder.examineTime = convertView.findViewById(R.id.tv_item_examine_time);
            viewHolder.exceptionUp = convertView.findViewById(R.id.tv_lis_examine_exception_up);
            viewHolder.exceptionDown = convertView.findViewById(R.id.tv_lis_examine_exception_down);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        LisTimeBean lisTimes = times.get(types.get(groupPosition)).get(rawPosition);
        ViewUtils.setTextValue(viewHolder.examineTimeId, lisTimes.getExamineTimes());
        ViewUtils.setTextValue(viewHolder.examineTime, lisTimes.getReportTime());
        ViewUtils.setTextValue(viewHolder.exceptionUp, lisTimes.getExceptionUp());
        ViewUtils.setTextValue(viewHolder.exceptionDown, lisTimes.getExceptionDown());
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {

        // A missing list for the label counts as zero children.
        return times.get(types.get(groupPosition)) == null ? 0 : times.get(types.get(groupPosition)).size();
    }

    // 填充时间类型数据
    @Override
    public Object getGroup(int groupPosition) {
        return types.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_examine_type_parent, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.typeName = convertView.findViewById(R.id.tv_item_examine_type);
            groupViewHolder.dropIcon = convertView.findViewById(R.id.iv_item_examine_type_drop);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow icon is set on every call, so a reused group row shows the current expansion
        // state.
        if (isExpanded) {
            groupViewHolder.dropIcon.setImageResource(R.drawable.annet_nav_up_grey_small);
        } else {
            groupViewHolder.dropIcon.setImageResource(R.drawable.annet_nav_down_grey_small);
        }

        groupViewHolder.typeName.setText(types.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int rawPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }


    class GroupViewHolder {
        TextView typeName;
        ImageView dropIcon;
    }

    class ChildViewHolder {
        TextView examineTimeId;
        TextView examineTime;
        TextView exceptionUp;
        TextView exceptionDown;
    }
}
