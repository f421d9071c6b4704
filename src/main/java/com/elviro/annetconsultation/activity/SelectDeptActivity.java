/*
 * Department picker with two lists: the sections parsed from the bundled deptList.xml asset, and
 * the department names of the selected section. onCreate binds the views before loading, then
 * marks the first section selected and shows its departments. Tapping a section refills the shared
 * depts list and moves the selection flag. Tapping a department returns its name with result code
 * 1007 and finishes.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.DeptListAdapter;
import com.elviro.annetconsultation.adapter.DeptSectionAdapter;
import com.elviro.annetconsultation.bean.DeptListBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科室
 */
public class SelectDeptActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView sectionListView;
	private ListView deptListView;

	private DeptSectionAdapter sectionAdapter;
	private DeptListAdapter deptAdapter;
	/**
	 * Replaced by the parsed list in loadDepartments; selectSection changes its selection flags in
	 * place.
	 */
	private List<DeptListBean> sections = new ArrayList<DeptListBean>();
	/**
	 * Backing list of deptAdapter, cleared and refilled in place on each section click.
	 */
	private List<String> depts = new ArrayList<String>();

	private void loadDepartments() {
		// Stops with no adapters when the parse yields null or nothing. Also stops before creating
		// the department adapter when the first section has no departments; onItemClick creates
		// that adapter later.
		String xmlString = AppUtils.readAssetText("deptList.xml");

		List<DeptListBean> deptList = XmlBeanParser.parseDeptList(xmlString);
		sections = deptList;

		if (sections == null || sections.size() < 1) {
			return;
		}
		sections.get(0).setSelect(true);
		if (sectionAdapter == null) {
			sectionAdapter = new DeptSectionAdapter(SelectDeptActivity.this, sections, R.layout.item_select_section);
			sectionListView.setAdapter(sectionAdapter);
		}

		List<String> deptArray = new ArrayList<String>();
		// Copies into a new list so that later clear() calls on depts act on this copy, not on the
		// list getDeptList returned.
		deptArray.addAll(sections.get(0).getDeptList());
		if (deptArray.size() < 1) {
			return;
		}
		depts = deptArray;
		if (deptAdapter == null) {
			deptAdapter = new DeptListAdapter(SelectDeptActivity.this, depts, R.layout.item_select_dept);
			deptListView.setAdapter(deptAdapter);
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		initHeadViews();

		// The header views come from initHeadViews; the right icon is given an image but stays
		// invisible.
		headLayout.setBackgroundResource(R.color.common_base_head);
		backImage.setImageResource(R.drawable.annet_nav_back_black);
		rightImage.setImageResource(R.drawable.annet_nav_scan_grey);
		rightImage.setVisibility(View.INVISIBLE);
		titleText.setText(AppUtils.getStringById(R.string.department));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));

		backImage.setOnClickListener(this);

		sectionListView = (ListView) findViewById(R.id.lv_select_section);
		deptListView = (ListView) findViewById(R.id.lv_select_dept);

		sectionListView.setOnItemClickListener(this);
		deptListView.setOnItemClickListener(this);
	}

	/**
	 * 返回选择的科室
	 */
	private void returnSelectedDept(String dept) {
		// Ignores empty names. The caller must check for result code 1007.
		if (AppUtils.isEmpty(dept)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("deptName", dept);
		setResult(1007, intent);

		finish();
	}

	/**
	 * 设置选择后的部门
	 */
	private void selectSection(int position) {
		// 重置
		for (DeptListBean deptListBean : sections) {
			if (deptListBean.isSelect()) {
				deptListBean.setSelect(false);
			}
		}

		// 设置当前选择的部门
		sections.get(position).setSelect(true);
		sectionAdapter.setItems(sections);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_basehead_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_dept);
		initViews();
		loadDepartments();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener, and the parent's id tells them apart.
		int resId = parent.getId();

		if (R.id.lv_select_section == resId) {
			depts.clear();
			// The departments are refilled before the selection flag moves, so both lists update
			// on the same click.
			depts.addAll(sections.get(position).getDeptList());
			if (deptAdapter == null) {
				deptAdapter = new DeptListAdapter(SelectDeptActivity.this, depts, R.layout.item_select_dept);
				deptListView.setAdapter(deptAdapter);
			} else {
				deptAdapter.notifyDataSetChanged();
			}

			selectSection(position);
		} else if (R.id.lv_select_dept == resId) {
			returnSelectedDept(depts.get(position));
		}
	}
}
