/*
 * Feeds an ExpandableListView with prescriptions grouped by name: groupNames orders the groups and
 * childMap maps each name to its prescriptions. Group rows show the name with an arrow for the
 * expanded state. Child rows show item name, dose, usage, average and time, plus optional type,
 * skin-test, limit and urgent markers. Both view methods reuse convertView through a holder kept
 * in its tag, and the child lookups tolerate a null map, null group names and missing keys.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;
import java.util.Map;

public class PrescriptionExpandAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List<String> groupNames;
	private final Map<String, List<Prescription>> childMap;

	public PrescriptionExpandAdapter(Context context, List<String> groupNames, Map<String, List<Prescription>> childMap) {
		this.context = context;
		this.groupNames = groupNames;
		this.childMap = childMap;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A null map, a null group name or a missing key each give null instead of throwing;
		// childPosition must still be within the list.
		if (childMap == null) {
			return null;
		}
		String groupName = groupNames.get(groupPosition);
		if (groupName == null) {
			return null;
		}
		List<Prescription> prescriptions = childMap.get(groupName);
		if (prescriptions == null) {
			return null;
		}
		return prescriptions.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// A new row is inflated against parent without being attached, and its holder is stored as
		// the tag so later reuse skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_prescription_expand_child, parent, false);
			holder = new ChildViewHolder();
			holder.title = convertView.findViewById(R.id.tv_title);
			holder.dose = convertView.findViewById(R.id.tv_dose_once);
			holder.useName = convertView.findViewById(R.id.tv_use_name);
			holder.average = convertView.findViewById(R.id.tv_recipe_average);
			holder.type = convertView.findViewById(R.id.tv_recipe_type);

			holder.time = convertView.findViewById(R.id.tv_time);

			holder.skinTest = convertView.findViewById(R.id.tv_skin_test);
			holder.limitFlag = convertView.findViewById(R.id.tv_limit_flagv);
			holder.urgentFlag = convertView.findViewById(R.id.tv_urgent_flag);

			holder.divider = convertView.findViewById(R.id.button_line);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		// When no prescription can be found, the view is returned without binding any field.
		if (childMap == null) {
			return convertView;
		}
		String groupName = groupNames.get(groupPosition);
		if (groupName == null) {
			return convertView;
		}
		List<Prescription> prescriptions = childMap.get(groupName);
		Prescription prescription = prescriptions == null ? null : prescriptions.get(childPosition);
		if (prescription == null) {
			return convertView;
		}
		ViewUtils.setTextValue(holder.title, prescription.getItem_name());
		// Dose and unit are joined with no separator, so a dose of 0.5 with unit g shows as 0.5g.
		ViewUtils.setTextValue(holder.dose, prescription.getDose_once() + prescription.getDose_unit());
		ViewUtils.setTextValue(holder.useName, prescription.getUse_name());
		ViewUtils.setTextValue(holder.average, prescription.getRecipe_avge());
		// The type label is hidden when empty and otherwise shown with its text.
		if (AppUtils.isEmpty(prescription.getRecipe_type())) {
			holder.type.setVisibility(View.GONE);
		} else {
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setText(prescription.getRecipe_type());
		}
		// The begin date is preferred; the operate date is shown only when the begin date is
		// empty.
		if (!AppUtils.isEmpty(prescription.getBegin_date())) {
			ViewUtils.setTextValue(holder.time, prescription.getBegin_date());
		} else {
			ViewUtils.setTextValue(holder.time, prescription.getOperate_date());
		}

		// The skin-test marker depends only on the field being non-empty; its value is not
		// displayed.
		if (AppUtils.isEmpty(prescription.getSkin_test())) {
			holder.skinTest.setVisibility(View.GONE);
		} else {
			holder.skinTest.setVisibility(View.VISIBLE);
		}
		// Limit and urgent markers appear only for the exact value "2"; any other value, empty or
		// not, hides them.
		if (!AppUtils.isEmpty(prescription.getLimit_flag()) && prescription.getLimit_flag().equals("2")) {
			holder.limitFlag.setVisibility(View.VISIBLE);
		} else {
			holder.limitFlag.setVisibility(View.GONE);
		}
		if (!AppUtils.isEmpty(prescription.getUrgent_flag()) && prescription.getUrgent_flag().equals("2")) {
			holder.urgentFlag.setVisibility(View.VISIBLE);
		} else {
			holder.urgentFlag.setVisibility(View.GONE);
		}
		// The divider is hidden under the last prescription of a group: with three items,
		// positions 0 and 1 show it and position 2 does not.
		if (prescriptions.size() - 1 == childPosition) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (childMap == null) {
			return 0;
		}
		String groupName = groupNames.get(groupPosition);
		if (groupName == null) {
			return 0;
		}
		List<Prescription> prescriptions = childMap.get(groupName);
		if (prescriptions == null) {
			return 0;
		} else {
			return prescriptions.size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// A null groupNames gives no group here and zero groups in getGroupCount.
		if (groupNames == null) {
			return null;
		}
		return groupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if (groupNames == null) {
			return 0;
		}
		return groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_prescription_expand_title, parent, false);
			holder = new GroupViewHolder();
			holder.title = convertView.findViewById(R.id.tv_title);
			holder.arrow = convertView.findViewById(R.id.iv_title_img);
			//将信息放入view中
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}

		// Title and arrow are rebound on every call; the arrow points up when the group is
		// expanded and down when it is collapsed.
		ViewUtils.setTextValue(holder.title, groupNames.get(groupPosition));
		//箭头
		if (isExpanded) {
			holder.arrow.setImageResource(R.drawable.annet_nav_up_grey_small);
		} else {
			holder.arrow.setImageResource(R.drawable.annet_nav_down_grey_small);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds the child row's views so a reused row is bound without searching the layout again.
	 */
	static class ChildViewHolder {
		TextView title;
		//剂量
		TextView dose;
		//用法
		TextView useName;
		TextView average;
		TextView type;
		TextView time;
		//皮试
		TextView skinTest;
		//限制用药
		TextView limitFlag;
		//加急
		TextView urgentFlag;
		//分割线
		View divider;
	}

	static class GroupViewHolder {
		TextView title;
		ImageView arrow;
	}
}
