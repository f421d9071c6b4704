/*
 * Runs one search screen whose mode comes from the "fromActivity" intent extra: filtering locally
 * stored contacts by sort name, looking up a new friend by phone or account through
 * TencentImHelper, searching a hospital's patients through a native call, searching ICD-10 codes
 * through a web service, or searching hospitals over HTTP. onCreate reads the extra first, and
 * then initViews sets the list adapter and the item-click action for that mode. Each text change
 * goes to onTextChanged, which repeats the same mode switch and starts the matching search. Result
 * lists are fields shared by the search callbacks and the click handlers, so a click reads
 * whatever list the last search filled.
 */
package com.elviro.annetconsultation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.associatedhospital.AssociatedHospitalActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.CommonListAdapter;
import com.elviro.annetconsultation.adapter.CommonViewHolder;
import com.elviro.annetconsultation.adapter.PatientTreatmentAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.tencent.TimConfig;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends PatientBaseActivity implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener, View.OnFocusChangeListener {
	private EditText searchEditText;
	private TextView cancelButton;
	private TextView friendsTextView;
	private View clearButton;
	private View friendsLayout;
	private ListView resultListView;
	private LinearLayout noContentLayout;
	/**
	 * Set only in patient mode, from the "hospitalInfo" extra. searchPatients returns early while
	 * it is null. A patient click writes the chosen department and patient into it before caching
	 * it as the selected hospital.
	 */
	private NewHospitalBean currentHospital = null;
	/**
	 * Holds either hospital names or ICD-10 lines, depending on the mode; each search result
	 * replaces it with a new ArrayAdapter.
	 */
	private ArrayAdapter<String> hospitalAdapter = null;
	/**
	 * Kept parallel to hospitalNames by index, so a clicked list position maps straight back to
	 * its bean.
	 */
	private List<NewHospitalBean> hospitalList;
	private String[] hospitalNames;

	/**
	 * Mode key. Every comparison is written as constant.equals(fromActivity), so a null value from
	 * a missing extra falls through to the final hospital branch.
	 */
	private String fromActivity = "";

	/**
	 * All users read from the local database in the two contact modes; filterContacts selects from
	 * it.
	 */
	private List<UserBaseInfoBean> userBaseInfoList;
	private ContactsAdapter contactsAdapter;
	/**
	 * Backing list of ContactsAdapter. It is cleared and refilled in place rather than reassigned,
	 * and each change is followed by notifyDataSetChanged.
	 */
	private final List<UserBaseInfoBean> contactsList = new ArrayList<>();

	/**
	 * Replaced as a whole by each patient search result; the click handler indexes into it.
	 */
	private List<PatientBean> patientList = new ArrayList<>();
	private PatientTreatmentAdapter patientAdapter;
	/**
	 * True while the patient text has at least 2 trimmed characters. In that state the cancel
	 * button reads as search and reruns the search instead of finishing.
	 */
	private boolean isSearchingPatients = false;

	/**
	 * Appends the raw text to the search path and issues a GET. A response code of "OK" rebuilds
	 * the names array and the adapter, any other code hides the list, and a network error is only
	 * logged. Example: orgs " A " and "B" give hospitalNames ["A", "B"].
	 */
	private void searchHospitalsOnline(String text) {
		String url = "https://app.consult-platform.example/v3/org/searchOrg/" + text;
		VolleyRequestManager.getInstance().get(url, t -> {
			LogUtils.logInfoMessage(t.toString());
			// The type token makes the data parse as a list of NewHospitalBean, which the cast
			// below relies on.
			ResponseMessage data = JsonBeanUtils.parseResponseMessage(t, new SearchHospitalTypeToken(this).getType());
			if (data.getCode().equals("OK")) {
				resultListView.setVisibility(View.VISIBLE);
				try {
					hospitalList = (List<NewHospitalBean>) data.getData();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// The array is sized to the list so that names[i] and hospitalList.get(i) share a
				// position for the click handler.
				hospitalNames = new String[hospitalList.size()];
				for (int i = 0; i < hospitalList.size(); i++) {
					NewHospitalBean item = hospitalList.get(i);
					hospitalNames[i] = item.getOrgName().trim();
					LogUtils.logInfoMessage("医院列表" + item);
				}
				hospitalAdapter = new ArrayAdapter<String>(CCPApplication.getInstance().getApplicationContext(),
						R.layout.view_text_list_view, hospitalNames);
				resultListView.setAdapter(hospitalAdapter);
				hospitalAdapter.notifyDataSetChanged();
			} else {
				resultListView.setVisibility(View.GONE);
			}
		}, e -> LogUtils.parseVolleyErrorBody(e));
	}

	/**
	 * 按名称过滤联系人
	 */
	private void filterContacts(String name) {
		// Does nothing when no local users were loaded. Otherwise it rebuilds contactsList from
		// the users whose sort name contains the text, using a case-sensitive String.contains, so
		// "Li" matches "Li Ming" but not "li ming".
		if (this.userBaseInfoList != null && this.userBaseInfoList.size() >= 1) {
			contactsList.clear();
			for (UserBaseInfoBean contacts : this.userBaseInfoList) {
				// A missing sort name is computed first because the match below runs against the
				// sort name.
				if (AppUtils.isEmpty(contacts.getSortName())) {
					TencentImHelper.computeSortName(contacts);
				}
				if (contacts.getSortName().contains(name)) {
					contactsList.add(contacts);
				}
			}

			contactsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds one contact row: it hides the selection icon and the divider, loads the head icon URL
	 * or falls back to the default avatar when it is empty, and shows the sort name. The view
	 * fields are overwritten on each convert call, so they only refer to the row bound last.
	 */
	public static class ContactsAdapter extends CommonListAdapter<UserBaseInfoBean> {

		ImageView selectIcon, faceImage;
		TextView nameView;
		View divider;

		public ContactsAdapter(Context context, List<UserBaseInfoBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(CommonViewHolder viewHolder, UserBaseInfoBean item) {
			String name = item.getSortName();
			String face = item.getHeadIconUrl();
			String phone = item.getUserId();

			selectIcon = (ImageView) viewHolder.getView(R.id.iv_is_select);
			faceImage = (ImageView) viewHolder.getView(R.id.iv_net_friends_face);
			nameView = (TextView) viewHolder.getView(R.id.tv_item_net_friend_name);
			divider = viewHolder.getView(R.id.v_net_friend_lines);

			selectIcon.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			if (AppUtils.isEmpty(face)) {
				faceImage.setImageResource(R.drawable.annet_chat_male);
			} else {

				ViewUtils.loadImageWithPlaceholder(face, faceImage, R.drawable.annet_chat_male);
			}

			nameView.setText(name);
		}
	}

	/**
	 * 搜索icd10关键字
	 */
	private void searchIcd10(String facet) {
		// Sends the same text under both the "code" and "name" keys.
		String[] keys = { "code", "name" };
		String[] values = { facet, facet };

		new WebServiceTask<Object>() {
			@Override
			protected void onPostExecute(String result) {
				RequestNetDataBean dataBean = JsonBeanUtils.parseRequestNetData(result);
				if (dataBean != null && dataBean.checkRequestSucces()) {
					resultListView.setVisibility(View.VISIBLE);
					// The parsed map keeps the response order, and each entry becomes one "key
					// value" line; key "K" with value "V" gives "K V".
					LinkedHashMap<String, String> resultMap = JsonBeanUtils.parseIcdMap(dataBean.getData());
					// icd10List is final and also read by the click handler, so it is cleared in
					// place rather than replaced.
					if (icd10List.size() != 0) {
						icd10List.clear();
					}
					for (Map.Entry<String, String> entry : resultMap.entrySet()) {
						icd10List.add(entry.getKey() + " " + entry.getValue());
					}

					hospitalAdapter = new ArrayAdapter<String>(CCPApplication.getInstance().getApplicationContext(),
							R.layout.view_text_list_view, icd10List);
					resultListView.setAdapter(hospitalAdapter);
					hospitalAdapter.notifyDataSetChanged();

				} else {
					resultListView.setVisibility(View.GONE);
				}
			}
		}.executeProxy(10811, keys, values);
	}

	/**
	 * Checks the account before the remote lookup: empty text or the user's own id shows a toast.
	 * For digits only, 11 characters count as a phone number (rejected if it is the user's own)
	 * and 6 characters count as an account id. Any other length, or any non-digit, gets the
	 * input-error toast. Example: "123456" is sent as an id with an empty phone.
	 */
	private void searchNewFriends(String account) {
		if (AppUtils.isEmpty(account)) {
			ToastUtil.showToast(AppUtils.getStringById(R.string.annet_input_not_empty));
			return;
		}

		if (SessionCache.getUserId().equals(account)) {
			ToastUtil.showToast(AppUtils.getStringById(R.string.not_add_self));
			return;
		}

		if (AppUtils.isDigitsOnly(account)) {
			// 纯数字：11位为手机号，6位为账号
			String receiverPhone = "";
			String receiverId = "";
			if (account.length() == 11) {
				if (isSelfPhone(account)) {
					ToastUtil.showToast(AppUtils.getStringById(R.string.not_add_self));
					return;
				} else {
					receiverPhone = account;
				}
			} else if (account.length() == 6) {
				receiverId = account;
			} else {
				ToastUtil.showToast(AppUtils.getStringById(R.string.please_input_right_account));
				return;
			}
			// Exactly one of the id and the phone is non-empty here; the other is passed as "".
			TencentImHelper.searchUser(AppUtils.isEmpty(receiverId) ? "" : receiverId,
					AppUtils.isEmpty(receiverPhone) ? "" : receiverPhone,
					new ResponseCallBack() {
				@Override
				public void failCallBack(String errorMsg) {
					// A failed lookup is only logged, and the current list is left as it is.
					LogUtils.logInfoMessage("searchNewFriends ---- " + errorMsg);
				}

				@Override
				public void successCallBack(Object userBaseInfoBean) {
					selectFriend((UserBaseInfoBean) userBaseInfoBean);
				}
			});

		} else {
			ToastUtil.showToast(AppUtils.getStringById(R.string.please_input_right_account));
		}
	}

	/**
	 * Ignores a null result. Otherwise the list shows exactly that one user.
	 */
	private void selectFriend(UserBaseInfoBean userBaseInfoBean) {
		if (userBaseInfoBean == null) {
			LogUtils.logInfoMessage("searchNewFriends ---- userBaseInfoBean == null");
			return;
		}

		contactsList.clear();
		contactsList.add(userBaseInfoBean);

		contactsAdapter.notifyDataSetChanged();
	}

	private void showKeyboard() {
		// Asks for the soft keyboard only when the field actually took focus.
		if (searchEditText.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private void hideKeyboard() {
		// Focus is cleared before the keyboard is hidden, so the field no longer holds the cursor.
		searchEditText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	@Override
	public void finish() {
		super.finish();
		// Exit fade-out with no enter animation for the screen beneath.
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	/**
	 * 读取intent传递过来的信息
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		// Becomes null when the extra is absent, which selects the default hospital mode.
		fromActivity = intent.getStringExtra("fromActivity");
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		searchEditText = (EditText) findViewById(R.id.et_search_hospital);
		cancelButton = (TextView) findViewById(R.id.tv_search_cancel);
		friendsTextView = (TextView) findViewById(R.id.tv_search_friends);
		clearButton = findViewById(R.id.rl_search_clear);
		clearButton.setOnClickListener(this);
		friendsLayout = findViewById(R.id.rl_search_friends);
		// Ripple drawables need API 21, so older devices get a plain white background.
		friendsLayout.setBackgroundResource(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH ? R.drawable.ripple_bg
				: R.color.common_bg_white);
		friendsLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		resultListView = (ListView) findViewById(R.id.lv_search_hospital);
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_context);
		// Hidden by default. The modes below show it at once, except hospital mode, where it
		// appears only after a successful search.
		resultListView.setVisibility(View.GONE);
		searchEditText.addTextChangedListener(this);

		if ("TabContactsFragment".equals(fromActivity)) {
			// 通讯录
			searchEditText.setHint(AppUtils.getStringById(R.string.input_name));

			resultListView.setVisibility(View.VISIBLE);
			userBaseInfoList = AccountManager.getInstance().getUserBaseInfoDao().getAllUsers();
			contactsAdapter = new ContactsAdapter(this, contactsList, R.layout.contacts_child_item);
			resultListView.setAdapter(contactsAdapter);
			// The position indexes contactsList, the same list the adapter displays.
			resultListView.setOnItemClickListener((parent, view, position, id) -> {
				Intent userDetailIntent = new Intent(SearchActivity.this, UserDetailActivity.class);
				userDetailIntent.putExtra("user", contactsList.get(position));
				userDetailIntent.putExtra("userBeanType", "UserBaseInfoBean");
				startActivity(userDetailIntent);
			});
		} else if ("CreateTypeActivity".equals(fromActivity) || "NewFriendActivity".equals(fromActivity)) {
			searchEditText.setHint(AppUtils.getStringById(R.string.input_phone_account_to_search));

			resultListView.setVisibility(View.VISIBLE);
			userBaseInfoList = AccountManager.getInstance().getUserBaseInfoDao().getAllUsers();
			contactsAdapter = new ContactsAdapter(this, contactsList, R.layout.contacts_child_item);
			resultListView.setAdapter(contactsAdapter);
			resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 跳转到好友信息界面
					Intent intent = new Intent(SearchActivity.this, UserDetailActivity.class);
					intent.putExtra("user", contactsList.get(position));
					intent.putExtra("userBeanType", "UserBaseInfoBean");
					startActivity(intent);
				}
			});
		} else if ("PatientListActivity".equals(fromActivity)) {
			searchEditText.setHint(AppUtils.getStringById(R.string.clinic_patient_name));

			// This registration is paired with the unregister call in onDestroy.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(refreshAction);
			registerReceiver(searchReceiver, intentFilter);

			resultListView.setVisibility(View.VISIBLE);

			// The first adapter has no follow helper; each successful searchPatients replaces it
			// with one that has a PatientFollowHelper.
			patientAdapter = new PatientTreatmentAdapter(SearchActivity.this, patientList, R.layout.item_new_patient_list);
			resultListView.setOnItemClickListener((parent, view, position, id) -> {
				// Guards against a stale position after patientList has been replaced by a shorter
				// result.
				if (patientList.size() > position) {
					UserReportFileCache.clearCache();
					PatientBean patientBean = patientList.get(position);
					patientBean.setPosition(position);
					// Copies the patient's department into the hospital's focus info and caches
					// the hospital as selected. It then finishes the other activities and posts
					// the patient bundle on EventBus.
					currentHospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
					currentHospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
					currentHospital.setFocusPatient(patientBean);
					currentHospital.setIsSelected(true);
					SelectedHospitalCache.setSelectedHospital(currentHospital);

					ActivityStack.getInstance().finishAllExceptMain();
					Bundle bundle = new Bundle();
					bundle.putSerializable("PATIENT", patientBean);
					bundle.putBoolean("isAssociated", true);
					EventBus.getDefault().post(new FlaggedValue(bundle));
				}
			});
			resultListView.setAdapter(patientAdapter);
			// Only this mode sets currentHospital, so searchPatients returns early in every other
			// mode.
			currentHospital = (NewHospitalBean) getIntent().getSerializableExtra("hospitalInfo");

		} else if ("ApplyReferralActivity".equals(fromActivity)) {
			searchEditText.setHint(AppUtils.getStringById(R.string.input_ICD10_code));

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(refreshAction);
			registerReceiver(searchReceiver, intentFilter);

			resultListView.setVisibility(View.VISIBLE);

			// Starts bound to the empty icd10List; searchIcd10 swaps in a new adapter when results
			// arrive.
			hospitalAdapter = new ArrayAdapter<String>(CCPApplication.getInstance().getApplicationContext(),
					R.layout.view_text_list_view, icd10List);
			resultListView.setAdapter(hospitalAdapter);
			hospitalAdapter.notifyDataSetChanged();

			// Returns the clicked "code name" line to the caller under the "ICD10" key with
			// RESULT_OK.
			resultListView.setOnItemClickListener((parent, view, position, id) -> {
				String ICD10 = icd10List.get(position);
				Intent intent = new Intent();
				intent.putExtra("ICD10", ICD10);
				if (!AppUtils.isEmpty(fromActivity)) {
					intent.setClass(SearchActivity.this, ApplyReferralActivity.class);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		} else {
			// 关联医院或申请权限页面：返回选中的医院
			resultListView.setOnItemClickListener((parent, view, position, id) -> {
				// The position indexes hospitalList, which stays parallel to the displayed names.
				NewHospitalBean newHospitalBean = hospitalList.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("hospital", newHospitalBean);
				intent.putExtras(bundle);
				if (!AppUtils.isEmpty(fromActivity)) {
					if ("AssociatedHospitalActivity".equals(fromActivity)) {
						intent.setClass(SearchActivity.this, AssociatedHospitalActivity.class);
					} else if ("ApplyPermissionActivity".equals(fromActivity)) {
						intent.setClass(SearchActivity.this, ApplyPermissionActivity.class);
					}

					// The result code is 1, not RESULT_OK (-1), so the calling screen has to check
					// for 1.
					setResult(1, intent);
					finish();
				}
			});
		}
		searchEditText.requestFocus();
	}

	private boolean isSelfPhone(String phone) {
		// Compares the input with the phone stored for the session user in the local database.
		// Empty input, a missing DAO or a missing stored user gives false, and an empty stored
		// phone cannot equal the non-empty input.
		if (AppUtils.isEmpty(phone)) {
			LogUtils.logInfoMessage("judgeIsSelfPhone ---- 判断的手机号为空");
			return false;
		}
		UserBaseInfoDao userBaseInfoDB = AccountManager.getInstance().getUserBaseInfoDao();
		if (userBaseInfoDB == null) {
			LogUtils.logInfoMessage("judgeIsSelfPhone ---- userBaseInfoDB == null");
			return false;
		}
		UserBaseInfoBean baseInfoBean = userBaseInfoDB.getUserById(SessionCache.getUserId());
		if (baseInfoBean == null) {
			LogUtils.logInfoMessage("judgeIsSelfPhone ---- baseInfoBean == null");
			return false;
		}
		String selfPhone = baseInfoBean.getPhone();
		if (AppUtils.isEmpty(selfPhone)) {
			LogUtils.logInfoMessage("judgeIsSelfPhone ---- 数据库存储的自己手机号为空");
		}
		return phone.equals(selfPhone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In patient mode, while isSearchingPatients is true, this button runs the search instead
		// of closing the screen.
		case R.id.tv_search_cancel:
			if (isSearchingPatients) {
				searchPatients(searchEditText.getText().toString().trim());
			} else {
				finish();
			}
			break;
		case R.id.rl_search_clear:
			// Clearing the text also fires onTextChanged with empty text, which hides the clear
			// button in every mode.
			searchEditText.setText("");
			if ("PatientListActivity".equals(fromActivity)) {
				cancelButton.setText(AppUtils.getStringById(R.string.annet_cancel));
				isSearchingPatients = false;
			}

			if ("ApplyReferralActivity".equals(fromActivity) || "AssociatedHospitalActivity".equals(fromActivity)
					|| "ApplyPermissionActivity".equals(fromActivity)) {
				resultListView.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_search_friends:
			// The friend-search row is handled here. Empty text only clears the results, and an
			// unready IM login shows a network toast without searching.
			hideKeyboard();
			String account = searchEditText.getText().toString().trim();
			if (AppUtils.isEmpty(account)) {
				contactsList.clear();
				contactsAdapter.notifyDataSetChanged();
				return;

			}
			if (!TimConfig.tlsReady) {
				ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
				return;
			}
			searchNewFriends(account);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		readIntentExtras();
		initViews();

		// Shows the keyboard once, 998 ms later, from the Timer's own background thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchEditText, 0);
			}
		}, 998);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters in the two modes that registered searchReceiver in initViews.
		if ("PatientListActivity".equals(fromActivity)
				|| ("ApplyReferralActivity".equals(fromActivity) && searchReceiver != null)) {
			unregisterReceiver(searchReceiver);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			showKeyboard();
		} else {
			hideKeyboard();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs the mode switch on every keystroke. Contacts mode filters on any non-empty,
		// untrimmed text. Friend mode only updates the search row, and the search itself runs on
		// tap. Patient, ICD-10 and hospital modes need at least 2 trimmed characters, so "a" shows
		// the clear button but no search, while "ab" starts one.
		if ("TabContactsFragment".equals(fromActivity)) {
			if (s.toString().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);

				filterContacts(s.toString());
			} else {
				clearButton.setVisibility(View.GONE);

				contactsList.clear();
				contactsAdapter.notifyDataSetChanged();
			}
		} else if ("CreateTypeActivity".equals(fromActivity) || "NewFriendActivity".equals(fromActivity)) {

			if (s.toString().trim().length() > 0) {
				friendsLayout.setVisibility(View.VISIBLE);
				clearButton.setVisibility(View.VISIBLE);

				// The row label is the search-friends string followed by the typed text,
				// untrimmed.
				friendsTextView.setText(AppUtils.getStringById(R.string.search_friends) + s);
			} else {
				clearButton.setVisibility(View.GONE);

				friendsLayout.setVisibility(View.GONE);

				contactsList.clear();
				contactsAdapter.notifyDataSetChanged();
			}
		} else if ("PatientListActivity".equals(fromActivity)) {
			if (s.toString().trim().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
				if (s.toString().trim().length() >= 2) {
					cancelButton.setText(AppUtils.getStringById(R.string.search_str));
					isSearchingPatients = true;
					searchPatients(s.toString().trim());
				} else if (s.toString().trim().length() < 2) {
					cancelButton.setText(AppUtils.getStringById(R.string.annet_cancel));
					isSearchingPatients = false;
				}
			} else {
				// Empty text hides the list but keeps the previous patientList.
				resultListView.setVisibility(View.GONE);
				clearButton.setVisibility(View.GONE);
			}
		} else if ("ApplyReferralActivity".equals(fromActivity)) {
			if (s.toString().trim().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
				if (s.toString().trim().length() >= 2) {
					searchIcd10(s.toString().trim());
				} else if (s.toString().trim().length() < 2) {
					resultListView.setVisibility(View.GONE);
				}
			} else {
				clearButton.setVisibility(View.GONE);
			}
		} else {
			if (s.toString().trim().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
				if (s.toString().trim().length() >= 2) {
					searchHospitalsOnline(s.toString().trim());
				} else if (s.toString().trim().length() < 2) {
					resultListView.setVisibility(View.GONE);
				}
			} else {
				clearButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Left empty; clicks are handled by the per-mode listeners set in initViews.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Runs the native search on a background task, one search at a time, and shows its result on
	 * the UI thread unless the text has changed meanwhile. The key is the MD5 hex of
	 * "account;token;", so account "A" and token "T" hash "A;T;". The time argument is the current
	 * millis as a decimal string, and the query is "NAME:" plus the name.
	 */
	public void searchPatients(String name) {
		// Returns without searching when the name is empty or no hospital is set.
		if (AppUtils.isEmpty(name)) {
			return;
		}
		if (currentHospital == null) {
			return;
		}
		// The credentials come from the hospital's data account and feed both the hashed key and
		// the native call.
		String DataAccount = currentHospital.getUserDataAccount().getDataAccount();
		String DataToken = currentHospital.getUserDataAccount().getDataToken();
		DcmtkJni dcmtkJni = new DcmtkJni();
		String key = AppUtils.md5Hex(DataAccount + ";" + DataToken + ";");
		long id = System.currentTimeMillis();
		String time = id + "";
		String patientDatas = "NAME:" + name;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				// This local shadows the field, which is why the field is reached through
				// SearchActivity.this.patientList below.
				String patientList = "";
				try {
					// A one-element out parameter that the native call fills with a status; it is
					// only logged.
					int[] code = new int[1];

					long start = System.currentTimeMillis();
					LogUtils.logInfoMessage("getPatientList  start)");
					// Any exception is swallowed and leaves "" as the result, which onPostExecute
					// shows as the no-content view.
					String ddd = dcmtkJni.SearchInPatient(24567, key, time, DataAccount, patientDatas, code);
					LogUtils.logInfoMessage(code[0] + "");
					LogUtils.logInfoMessage("getPatientList time:" + (System.currentTimeMillis() - start));
					patientList = ddd;
				} catch (Exception e) {

				}
				return patientList;
			}

			@Override
			protected void onPostExecute(String patientList) {
				if (!name.equals(searchEditText.getText().toString().trim())) {
					return;
				}
				if (!AppUtils.isEmpty(patientList)) {
					// Parsed with type 1. A null or empty list shows the no-content view in place
					// of the list.
					List<PatientBean> patientBeanList = XmlBeanParser.parsePatientListByType(patientList, 1);
					SearchActivity.this.patientList = patientBeanList;
					if (patientBeanList == null || patientBeanList.size() < 1) {
						resultListView.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.VISIBLE);
					} else {
						// A new adapter is built for each non-empty result, this time with a
						// PatientFollowHelper.
						patientAdapter = new PatientTreatmentAdapter(SearchActivity.this, SearchActivity.this.patientList,
								R.layout.item_new_patient_list, new PatientFollowHelper());
						resultListView.setAdapter(patientAdapter);
						resultListView.setVisibility(View.VISIBLE);
						noContentLayout.setVisibility(View.GONE);
						patientAdapter.notifyDataSetChanged();
					}
				} else {
					resultListView.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.VISIBLE);

				}
			}
		}.execute();
	}

	/**
	 * Shared by the ICD-10 adapter, the refill in searchIcd10 and the ICD-10 click handler.
	 */
	private final ArrayList<String> icd10List = new ArrayList<>();

	/**
	 * On a refreshAction broadcast it reruns the patient search for the current trimmed text, or
	 * only refreshes the patient adapter when the text is empty.
	 */
	private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String text = searchEditText.getText().toString().trim();
			if (!AppUtils.isEmpty(text)) {
				searchPatients(text);
			} else if (patientAdapter != null) {
				patientAdapter.notifyDataSetChanged();
			}
		}
	};
}
