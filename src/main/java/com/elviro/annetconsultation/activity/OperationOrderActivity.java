/*
 * Shows the operation orders of the hospital stored in SelectedHospitalCache, narrowed by a
 * department the user picks from a drop-down popup. onCreate builds the views, loads orders when a
 * hospital is cached, and posts connectToHospital. connectToHospital connects, empties the
 * department list and opens the popup, and opening the popup starts loadDepartments. Both a
 * department result and a list click write the department into the shared selectedHospital bean
 * through applyDepartment, then call loadOperationOrders with that bean. Both fetches are
 * AsyncTasks that refill, on the UI thread, lists the adapters share.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.OperationListAdapter;
import com.elviro.annetconsultation.adapter.PatientDepartmentAdapter;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.engine.CdsEngine;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class OperationOrderActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView operationOrderListView;
	private List<PatientOperationOrderBean> operationOrderList;

	/**
	 * Cached hospital bean. applyDepartment changes it in place, and both fetches take it as their
	 * only parameter.
	 */
	private NewHospitalBean selectedHospital;

	private View popupView;
	private ListView departmentListView;
	private PatientDepartmentAdapter departmentAdapter;
	/**
	 * Backs departmentAdapter and is only cleared and refilled, never replaced, so the adapter
	 * always reads the current contents.
	 */
	private final List<PatientDepartmentBean> departmentList = new ArrayList<>();
	/**
	 * Department applied to selectedHospital. It stays null until one is auto-picked or clicked,
	 * and each connect resets it to null.
	 */
	private PatientDepartmentBean selectedDepartment = null;

	private final CdsEngine cdsEngine = CdsEngine.getInstance();
	private PopupWindow departmentPopup;
	private OperationListAdapter operationOrderAdapter;
	/**
	 * Kept to check the previous run: a department task that has not finished blocks a new one,
	 * while an unfinished order task is cancelled and replaced.
	 */
	private AsyncTask<Object, Object, CDSRequestResult> departTask;
	private AsyncTask<Object, Object, CDSRequestResult> patientTask;

	/**
	 * Sets every loaded department's flag to "0", so only the one onItemClick marks next carries
	 * "1".
	 */
	private void clearCurrentDepartment() {
		for (int i = 0; i < departmentList.size(); i++) {
			PatientDepartmentBean departmentBean = departmentList.get(i);
			departmentBean.setIsCurrentDepartment("0");
		}
	}

	/**
	 * A null hospital is only logged. Otherwise the server address, port, org code and account
	 * credentials are read from the bean before connecting.
	 */
	private void connectToHospital(final NewHospitalBean hospital) {
		if (hospital == null) {
			LogUtils
					.logClassMessage(OperationOrderActivity.class, "数据异常--selectedHospital==null");
		} else {
			String ip = hospital.getOrganizationConfig().getCdsIp();
			int port = hospital.getOrganizationConfig().getCdsPort();
			String hospitalCode = hospital.getOrgCode();
			String dataAccount = hospital.getUserDataAccount().getDataAccount();
			String dataToken = hospital.getUserDataAccount().getDataToken();
			LogUtils.logDebug("开始长连接");
			CdsRemoteApi.connectWithToken(ip, port, hospitalCode, dataAccount, dataToken, null);
			// Empties the department list before the popup reopens, so the popup shows nothing
			// until loadDepartments refills it.
			runOnUiThread(() ->{
				departmentList.clear();
				if (departmentAdapter != null) {
					departmentAdapter.notifyDataSetChanged();
				}
			});

			selectedDepartment = null;
			initDepartmentPopup();
			if (departmentPopup != null && !departmentPopup.isShowing()) {
				showDepartmentPopup(titleOptionLayout);
				optionImage.setImageResource(R.drawable.annet_nav_up_grey_small);
			}
		}
	}

	/**
	 * Copies the name and code into both the account and the focus info of selectedHospital and
	 * blanks the patient count. A non-empty name becomes the trimmed title. A null department is
	 * only logged. The same mutated bean is returned either way.
	 */
	private NewHospitalBean applyDepartment(PatientDepartmentBean departmentBean) {
		if (departmentBean != null) {
			String departmentName = departmentBean.getDepartmentName();
			String departmentCode = departmentBean.getDepCode();
			selectedHospital.getUserDataAccount().setDepCode(departmentCode);
			selectedHospital.getUserDataAccount().setDeptName(departmentName);
			selectedHospital.getFocusInfo().setDepartmentName(departmentName);
			selectedHospital.getFocusInfo().setDepartmentCode(departmentCode);
			selectedHospital.getFocusInfo().setDepartPatientCount("");
			if (!AppUtils.isEmpty(departmentName)) {
				ViewUtils.setTextValue(optionTitleText, departmentName.trim());
			}
		} else {
			LogUtils.logClassMessage(OperationOrderActivity.class, "数据异常--departmentBean == null");
		}
		return selectedHospital;
	}

	private void showDepartmentPopup(View parent) {
		departmentPopup.setTouchable(true);
		departmentPopup.setFocusable(true);
		departmentPopup.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#FFEDCACA"));
		dw.setAlpha(0);
		// The background has alpha 0, so the popup shows no backdrop of its own.
		departmentPopup.setBackgroundDrawable(dw);
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// Centres the popup on the screen, e.g. a 1080-px display and a 600-px popup give 540 -
		// 300 = 240.
		int xoff = point.x / 2 - departmentPopup.getWidth() / 2;
		if (!this.isFinishing()) {
			try {
				departmentPopup.showAsDropDown(parent, xoff, 0);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.logClassMessage(OperationOrderActivity.class, e.getMessage());
				// If showing throws, the method returns before any department fetch starts.
				return;
			}
		}

		// If a department fetch is still pending or running, it is left alone. Otherwise every
		// opening of the popup fetches the departments again.
		if (departTask != null && departTask.getStatus() != AsyncTask.Status.FINISHED) {
			LogUtils.logClassMessage(OperationOrderActivity.class,
					"departTask != null or departTask no finish");
		} else {
			loadDepartments();
		}
	}

	/**
	 * Builds the adapter and popup once and reuses them later. A touch on the full-screen content
	 * dismisses the popup and returns false, so list rows still receive the touch. Every dismissal
	 * resets the title arrow to point down.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initDepartmentPopup() {
		if (departmentAdapter == null) {
			departmentAdapter = new PatientDepartmentAdapter(this, departmentList, R.layout.item_department_selected_list);
			departmentAdapter.setHidePatientNum(true);
		}
		if (departmentPopup == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.subitem_department_list_selected, null);
			departmentListView = popupView.findViewById(R.id.lv_department_selected_list);
			departmentListView.setOnItemClickListener(this);
			departmentListView.setAdapter(departmentAdapter);
			departmentPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupView.setOnTouchListener((v, event) -> {
				departmentPopup.dismiss();
				return false;
			});
			departmentPopup.setOnDismissListener(() -> optionImage.setImageResource(R.drawable.annet_nav_down_grey_small));
		}
	}

	/**
	 * With no cached hospital, only a hint toast appears: no orders load, and onCreate skips
	 * connecting.
	 */
	private void loadSelectedHospital() {
		selectedHospital = SelectedHospitalCache.getSelectedHospital();
		if (selectedHospital == null) {
			ToastUtil.showToast(AppUtils.getStringById(R.string.first_select_hospitals));
		} else {
			loadOperationOrders(selectedHospital);
		}
	}

	private void loadDepartments() {
		departTask = new AsyncTask<Object, Object, CDSRequestResult>() {
			@Override
			protected void onPreExecute() {
				DialogUtils.showLoading(OperationOrderActivity.this,
						AppUtils.getStringById(R.string.on_loading_dept_data));
			}

			@Override
			protected CDSRequestResult doInBackground(Object... params) {
				NewHospitalBean hospital = (NewHospitalBean) params[0];
				return cdsEngine.fetchOperationDepartments(hospital);
			}

			@Override
			protected void onPostExecute(CDSRequestResult result) {
				DialogUtils.dismissDialogs();
				if (result == null) {
					LogUtils.logClassMessage(OperationOrderActivity.class,
							"CDSRequestResult result == null,return");
				} else {
					LogUtils.logInfoMessage(result.toString());

					// Code 0 replaces the list only with a non-empty result and flags each entry
					// "1". It then reloads orders even when no department was picked. Code 57
					// opens the hospital dialog, and any other code is only logged.
					if (result.getCode() == 0) {
						if (departmentAdapter != null
								&& result.getDepartmentList().size() > 0) {
							departmentList.clear();
							departmentList.addAll(result.getDepartmentList());

							for(int i =0;i<departmentList.size();i++){
								PatientDepartmentBean departmentBean = departmentList.get(i);
								departmentBean.setIsOpeartion("1");
							}

							// A focus code of "-1" auto-picks index 1 when there are two or more
							// departments, otherwise index 0. For example, three departments pick
							// the second one, and a single department picks itself.
							if ("-1".equals(selectedHospital.getFocusInfo().getDepartmentCode())
									&& departmentList.size() > 0) {
								if (departmentList.size() > 1) {
									selectedDepartment = departmentList.get(1);
								} else {
									selectedDepartment = departmentList.get(0);
								}
								selectedDepartment.setIsCurrentDepartment("1");
							}
							departmentAdapter.notifyDataSetChanged();
						}
						if (selectedDepartment != null) {
							applyDepartment(selectedDepartment);
						}
						loadOperationOrders(selectedHospital);
					} else if(result.getCode() == 57){
						DialogUtils.showHospitalDialog(OperationOrderActivity.this,
								AppUtils.getStringById(R.string.annet_dialog_progress), result.getMessage(),
								selectedHospital, false);
					}
				}
			}
		};
		departTask.execute(selectedHospital);
	}


	/**
	 * The request uses the hospital bean as it is at call time, so departments applied earlier
	 * shape it. cancel(false) does not interrupt an older fetch, but AsyncTask skips onPostExecute
	 * for a cancelled task, so only the newest result fills the list.
	 */
	private void loadOperationOrders(final NewHospitalBean hospitalBean) {
		DialogUtils.showLoading(OperationOrderActivity.this,
				AppUtils.getStringById(R.string.on_loading_list));
		if (patientTask != null && patientTask.getStatus() != AsyncTask.Status.FINISHED) {
			LogUtils.logClassMessage(OperationOrderActivity.class,
					"patientTask != null or patientTask no finish");
			patientTask.cancel(false);
		}
		patientTask = new AsyncTask<Object, Object, CDSRequestResult>() {
			@Override
			protected void onPreExecute() {
				DialogUtils.showLoading(OperationOrderActivity.this,
						AppUtils.getStringById(R.string.on_loading_dept_data));
			}

			@Override
			protected CDSRequestResult doInBackground(Object... params) {
				NewHospitalBean hospital = (NewHospitalBean) params[0];
				return cdsEngine.fetchOperationOrders(hospital);
			}

			@Override
			protected void onPostExecute(CDSRequestResult result) {
				DialogUtils.dismissDialogs();
				if (result == null) {
					LogUtils.logClassMessage(OperationOrderActivity.class,
							"CDSRequestResult result == null,return");
				} else {
					LogUtils.logInfoMessage(result.toString());
					// Code 0 refills the shared order list in place, code 57 opens the hospital
					// dialog for hospitalBean, and any other code shows a failure toast.
					if (result.getCode() == 0) {
						if (operationOrderAdapter != null) {
							DialogUtils.dismissDialogs();
							operationOrderList.clear();
							operationOrderList.addAll(result.getOperationOrderList());

							operationOrderAdapter.notifyDataSetChanged();
						}
					} else if (result.getCode() == 57) {
						DialogUtils.showHospitalDialog(OperationOrderActivity.this,
								AppUtils.getStringById(R.string.annet_dialog_progress),
								result.getMessage(), hospitalBean, false);
					}else{
						ToastUtil.showToast("获取数据失败");
					}
				}
			}


		};
		patientTask.execute(hospitalBean);
	}



	private void initViews(){
		initHeadViews();
		titleLayout.setVisibility(View.GONE);
		titleOptionLayout.setVisibility(View.VISIBLE);
		headLayout.setBackgroundResource(R.color.common_bg_gray);
		backImage.setImageResource(R.drawable.annet_nav_back_black);
		rightImage.setVisibility(View.INVISIBLE);
		ViewUtils.setTextValue(optionTitleText, AppUtils.getStringById(R.string.click_select_hospital));
		titleOptionLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);

		operationOrderListView = findViewById(R.id.lv_operation_order_list);
		// Creates the order list and adapter that loadOperationOrders later fills; an empty list
		// shows the ll_no_context view instead.
		operationOrderList = new ArrayList<>();
		operationOrderAdapter = new OperationListAdapter(OperationOrderActivity.this,operationOrderList,R.layout.item_operation_order);
		//设置空白显示
		LinearLayout emptyView = findViewById(R.id.ll_no_context);
		operationOrderListView.setEmptyView(emptyView);
		operationOrderListView.setAdapter(operationOrderAdapter);
	}



	/**
	 * Back closes the screen. The title option builds the popup if needed and opens it only when
	 * closed, which also starts a department fetch.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_basehead_back:
				finish();
				break;
			case R.id.ll_basehead_title_option:
				initDepartmentPopup();
				if (departmentPopup != null && !departmentPopup.isShowing()) {
					showDepartmentPopup(view);
					optionImage.setImageResource(R.drawable.annet_nav_up_grey_small);
				}
				break;
			default:
				break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation_order_list);

		initViews();
		loadSelectedHospital();

		if (selectedHospital != null) {
			// Posted so the connect and the popup it opens run after onCreate returns and the list
			// view is attached, giving the popup's anchor a window.
			operationOrderListView.post(() ->{
				connectToHospital(selectedHospital);
			});
		}

	}



	/**
	 * A position past the end of the list only toasts and logs. Otherwise the current flag moves
	 * to the clicked department, which is applied to selectedHospital. The popup then closes and
	 * the orders reload.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (departmentList.size() <= position) {
			ToastUtil.showToast(AppUtils.getStringById(R.string.data_error));
			LogUtils.logClassMessage(OperationOrderActivity.class, "数据异常--departmentList.size() <= position");
		} else {
			clearCurrentDepartment();
			selectedDepartment = departmentList.get(position);
			selectedDepartment.setIsCurrentDepartment("1");

			applyDepartment(selectedDepartment);
			optionImage.setImageResource(R.drawable.annet_nav_down_grey_small);
			if (departmentPopup != null) {
				departmentPopup.dismiss();
			}

			loadOperationOrders(selectedHospital);


		}
	}

}
