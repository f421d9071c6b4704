/*
 * Shows the current user's display name and lets the user pick a hospital through
 * SearchHospitalActivity, which is started for a result with request code 100. When that screen
 * returns result code 200, the chosen hospital's organisation name replaces the search icon in the
 * name field. The associate button only shows a toast.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchhospital.SearchHospitalActivity;
import com.elviro.annetconsultation.bean.SelectedHospital;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

/**
 * 申请关联医生类
 * 
 */
public class ApplyPermissionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Last hospital returned by the search screen; set only in onActivityResult.
	 */
	private SelectedHospital selectedHospital;

	private View searchLayout;

	private TextView hospitalNameView;

	/**
	 * 放大镜图标
	 */
	private ImageView searchIcon;
	private TextView userNameView;
	private TextView associateButton;

	/**
	 * Organisation name of selectedHospital, which decides whether the name field is shown.
	 */
	private String hospitalName;

	private void initViews() {
		this.searchLayout = findViewById(R.id.ll_search_hospital);
		this.searchLayout.setOnClickListener(this);
		this.hospitalNameView = (TextView) findViewById(R.id.et_hospital_name);
		this.searchIcon = (ImageView) findViewById(R.id.iv_search_icon);
		this.userNameView = (TextView) findViewById(R.id.tv_user_name);
		// The label is a string resource followed directly by the cached display name.
		String userName = AppUtils.getStringById(R.string.current_user) + SessionCache.getCachedDisplayName();
		ViewUtils.setTextValue(this.userNameView, userName);
		this.associateButton = (TextView) findViewById(R.id.tv_btn_associated);
		this.associateButton.setOnClickListener(this);
	}

	private void openHospitalSearch() {
		ToastUtil.showToast(AppUtils.getStringById(R.string.click_search_hopital));
		Intent intent = new Intent();
		intent.setClass(this, SearchHospitalActivity.class);
		this.startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 with result 200 is handled; any other pair, including a cancelled
		// search, goes straight to super, and the intent is expected to carry a "hospital" extra.
		if (100 == requestCode && 200 == resultCode) {
			ToastUtil.showToast("onActivityResult");
			this.selectedHospital = (SelectedHospital) data.getSerializableExtra("hospital");
			this.hospitalName = this.selectedHospital.getOrgName();
			this.selectedHospital.getOrgCode();
			// An empty name leaves the search icon and the field unchanged.
			if (!AppUtils.isEmpty(this.hospitalName)) {
				this.hospitalNameView.setText(this.hospitalName);
				this.searchIcon.setVisibility(View.GONE);
				this.hospitalNameView.setVisibility(View.VISIBLE);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_permission);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search_hospital:
			openHospitalSearch();
			break;
		// Tapping associate only shows a toast; no request is made.
		case R.id.tv_btn_associated:
			ToastUtil.showToast(AppUtils.getStringById(R.string.immediately_apply));
		default:
			break;
		}
	}

}
