/*
 * Shows a read-only card for a chosen hospital account, built from two serialized extras,
 * newHospitalBean and userBaseInfoBean. initViews looks up the views first, then bindHospitalInfo
 * copies fields from the beans into them. Any missing bean falls back to empty strings plus a log
 * line, so the card never fails on absent data.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * 账户管理->展示选择的医院的信息展示界面
 *
 */
public class AccountHospitalInfoActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private ImageView faceImage; //医生头像
	private ImageView hospitalLogo;//医院logo图
	private TextView nameText;
	private TextView hospitalNameText;
	private TextView professionText;//职称
	private TextView deptText;//科室
	private TextView bindingText;   //绑定信息
	
	private void bindHospitalInfo(){
		// With no intent, the card keeps its layout defaults.
		final Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		String strHospitalName = ""; // 医院名称
		String strFaceImage = ""; // 大头贴
		String strProfession = ""; // 职业
		String strDept = ""; // 科室
		String strBinding = ""; // 绑定信息
		String strName = ""; // 姓名
		final NewHospitalBean hospitalBean = (NewHospitalBean) intent.getSerializableExtra("newHospitalBean");
		final UserBaseInfoBean baseBean = (UserBaseInfoBean) intent.getSerializableExtra("userBaseInfoBean");
		// Name, profession, department and bound account all come from this nested bean, so they
		// stay empty when either the hospital bean or its account bean is missing.
		NewHospitalBean.UserDataAccountBean accountBean = null;
		if (hospitalBean != null) {
			strHospitalName = hospitalBean.getOrgName();
			accountBean = hospitalBean.getUserDataAccount();
		} else {
			LogUtils.logClassMessage(AccountHospitalInfoActivity.class, "newHospitalBean != null");
		}
		if (baseBean != null) {
			strFaceImage = baseBean.getHeadIconUrl();
		} else {
			LogUtils.logClassMessage(AccountHospitalInfoActivity.class, "userBaseInfoBean != null");
		}
		if (accountBean != null) {
			strName = accountBean.getName();
			strProfession = accountBean.getOffice();
			strDept = accountBean.getDeptName();
			strBinding = accountBean.getDataAccount();
		} else {
			LogUtils.logClassMessage(AccountHospitalInfoActivity.class, "userDataAccount != null"); 
		}
		// The face image is loaded only for a non-empty URL, with a placeholder drawable;
		// otherwise the layout's image stays.
		if (!AppUtils.isEmpty(strFaceImage)) {
			ViewUtils.loadImageWithPlaceholder(strFaceImage, faceImage, R.drawable.annet_chat_male);
		} else {
			LogUtils.logClassMessage(AccountHospitalInfoActivity.class, "headIconUrl 为空");
		}
		// The visibility of all five text rows depends only on the account name. With an empty
		// name the whole block is hidden, even if the hospital name or department is set.
		nameText.setVisibility(AppUtils.isEmpty(strName) ? View.GONE : View.VISIBLE);
		hospitalNameText.setVisibility(AppUtils.isEmpty(strName) ? View.GONE : View.VISIBLE);
		professionText.setVisibility(AppUtils.isEmpty(strName) ? View.GONE : View.VISIBLE);
		deptText.setVisibility(AppUtils.isEmpty(strName) ? View.GONE : View.VISIBLE);
		bindingText.setVisibility(AppUtils.isEmpty(strName) ? View.GONE : View.VISIBLE);
		// 赋值
		ViewUtils.setTextValue(nameText, AppUtils.isEmpty(strName) ? "" : strName);
		ViewUtils.setTextValue(hospitalNameText, AppUtils.isEmpty(strHospitalName) ? "" : strHospitalName);
		ViewUtils.setTextValue(professionText, AppUtils.isEmpty(strProfession) ? "" : strProfession);
		ViewUtils.setTextValue(deptText, AppUtils.isEmpty(strDept) ? "" : strDept);
		// The binding row is the binding_account label followed by the account string; an empty
		// account gives an empty row with no label.
		ViewUtils.setTextValue(bindingText, !AppUtils.isEmpty(strBinding) ? AppUtils.getStringById(R.string.binding_account) + strBinding : "");
	}
	
	/**
	 * 初始化
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_account_hospital_info_back);
		faceImage = (ImageView) findViewById(R.id.iv_account_face_image);
		hospitalLogo = (ImageView) findViewById(R.id.iv_account_hospital_logo);
		nameText = (TextView) findViewById(R.id.tv_account_name);
		hospitalNameText = (TextView) findViewById(R.id.tv_account_hospital_name);
		professionText = (TextView) findViewById(R.id.tv_account_hospital_profession);
		deptText = (TextView) findViewById(R.id.tv_account_hospital_dept);
		bindingText = (TextView) findViewById(R.id.tv_account_hospital_binding);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_account_hospital_info_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews, and initViews before bindHospitalInfo, because
		// binding writes to the looked-up views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_hospital_info);
		initViews();
		bindHospitalInfo();
	}
}
