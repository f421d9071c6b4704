/*
 * Lists the professional titles from AppUtils.getAppNameList and returns the tapped one to the
 * caller. onCreate sets up the header and list, then loadProfessions wraps each title in a
 * ProfessionBean, marks four chosen titles as group ends and attaches the adapter. A tap looks up
 * the bean by position in the same list and finishes with result code 1001 and the title in the
 * "selectedProfession" extra.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.ProfessionAdapter;
import com.elviro.annetconsultation.bean.ProfessionBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职称界面
 */
public class ProfessionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 职称列表 **/
	private ListView professionList;
	private ProfessionAdapter professionAdapter;

	/**
	 * Starts as an empty list and is then replaced by the built list. The adapter gets this same
	 * list, so tap positions match the rows.
	 */
	private List<ProfessionBean> professions = new ArrayList<ProfessionBean>();
	/*******************************  1************listener***************************************************************************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_basehead_back:// 点击返回
			finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProfessionBean profession = professions.get(position);
		if (null == profession){
			return;
		}
		// 返回当前选项给上级页面
		returnSelectedProfession(profession.getProfession());
	}

	/*******************************  1************UI***************************************************************************************/
	private void loadProfessions(){
		List<String> professinList = AppUtils.getAppNameList();
		// A null or empty source list adds no adapter, so the list stays blank.
		if (null == professinList || professinList.size() < 1){
			return;
		}

		professions = buildProfessionBeans(professinList);
		if (null == professions || professions.size() < 1){
			return;
		}

		// The adapter is made only once and bound to the list held at that moment.
		if ( null == professionAdapter){
			professionAdapter = new ProfessionAdapter(ProfessionActivity.this, professions, R.layout.item_select_profession);
			professionList.setAdapter(professionAdapter);
		}
	}

	private void initViews() {
		initHeadViews();//快速初始化顶部相关View
		headLayout.setBackgroundResource(R.color.common_base_head);
		backImage.setImageResource(R.drawable.annet_nav_back_black);
		rightImage.setVisibility(View.INVISIBLE);
		titleText.setText(AppUtils.getStringById(R.string.positional));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));

		backImage.setOnClickListener(this);

		professionList = (ListView) findViewById(R.id.lv_select_profession);
		professionList.setOnItemClickListener(this);
	}


	/**
	 * 返回选中的职称
	 */
	private void returnSelectedProfession(String selectedProfession) {
		// An empty title is ignored and the screen stays open.
		if (AppUtils.isEmpty(selectedProfession)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("selectedProfession", selectedProfession);
		setResult(1001, intent);
		finish();
	}

	private List<ProfessionBean> buildProfessionBeans(List<String> professinList){
		List<ProfessionBean> professions = new ArrayList<ProfessionBean>();
		ProfessionBean bean;
		for (String profession : professinList){
			bean = new ProfessionBean();
			bean.setProfession(profession);
			// 标记每组结束位置
			if (AppUtils.getStringById(R.string.profession_4).equals(profession)) {
				bean.setGroupEnd(true);
			} else if (AppUtils.getStringById(R.string.profession_8).equals(profession)) {
				bean.setGroupEnd(true);
			} else if (AppUtils.getStringById(R.string.profession_12).equals(profession)) {
				bean.setGroupEnd(true);
			} else if (AppUtils.getStringById(R.string.profession_16).equals(profession)) {
				bean.setGroupEnd(true);
			}
			professions.add(bean);
		}
		return professions;
	}

	/*******************************  1************ 生命周期***************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession_option);
		initViews();
		// loadProfessions needs professionList, which initViews sets, so this order is required.
		loadProfessions();
	}

}
