/*
 * Lists the organizations from the session user's contact list and opens OrgFriendListNewActivity
 * for the one tapped, forwarding the launch flags and the members selected so far. initData starts
 * the contact fetch, builds the adapter and reads the mode flags and any incoming selection from
 * the launching intent. initViews then binds the header and list. The member screen returns under
 * request 1002. In consultation or group mode the selection goes back to the caller with result
 * 1001 or 1003. When the application name matches a fixed value, a schedule web page opens in a
 * popup one second after start.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.adapter.HospitalListAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgContactBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.engine.CdsEngine;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class OrgFriendActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Backs orgAdapter. Each successful fetch clears and refills this same list.
     */
    private final List<NewHospitalBean> hospitalList = new ArrayList<>();
    private HospitalListAdapter orgAdapter;
    private ListView orgListView;
    private NewHospitalBean selectedHospital;
    /**
     * Selected members keyed by string, kept in insertion order. They travel under "selectMap" in
     * every outgoing intent and result, and are replaced wholesale by what the member screen
     * returns.
     */
    private LinkedHashMap<String, Object> selectedMembers;
    {
        CdsEngine.getInstance();
    }
    /**
     * Mode flags read from the launching intent and passed on unchanged to the member screen.
     * isConsultation or isCreateGroup turns on selection tracking and result delivery.
     */
    private boolean isConsultation = false;
    private boolean isCreateGroup = false;

    private boolean isSingleSelect = false;
    private boolean needSelect = false;
    private boolean isConsultationCenter = false;

    private void initData() {
        loadOrgList();
        AccountManager.getInstance().getAccountBean();
        AccountManager.getInstance().getIpAccount();
        orgAdapter = new HospitalListAdapter(this, hospitalList, R.layout.item_hostipal_list);


        Intent intent = getIntent();
        // Reads each mode flag; a missing extra defaults to false.
        isConsultation = intent.getBooleanExtra("isConsultation", false);
        isCreateGroup = intent.getBooleanExtra("isCreateGroup", false);
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        needSelect = intent.getBooleanExtra("needSelect", false);
        isConsultationCenter = intent.getBooleanExtra("isConsultationCenter", false);

        selectedMembers = new LinkedHashMap<>();
        // Copies an incoming "selectMap" only in consultation or group mode, and only when it has
        // at least one entry.
        if (isConsultation || isCreateGroup) {
            HashMap<String, Object> tempMap = (HashMap<String, Object>) getIntent().getSerializableExtra("selectMap");
            if (tempMap != null && tempMap.size() >= 1) {
                selectedMembers.putAll(tempMap);
            }
        }
    }

    /**
     * Asks HospitalEngine for the session user's contacts. On success the converted list replaces
     * hospitalList and goes to the adapter. An empty result shows a refresh-failure toast and
     * keeps the old list. A failure is only logged.
     */
    private void loadOrgList() {
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void failCallBack(String errMsg) {
                LogUtils.logClassMessage(OrgFriendActivity.class, "initHospitalDatas ---- failCallBack " + errMsg);
            }

            @Override
            public void successCallBack(Object obj) {
                List<OrgContactBean> orgContacts = (List<OrgContactBean>) obj;
                List<NewHospitalBean> values = convertToHospitals(orgContacts);
                if (values == null || values.size() < 1) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.refresh_fail));
                    return;
                }
                hospitalList.clear();
                hospitalList.addAll(values);
                orgAdapter.setItems(hospitalList);
            }
        };

        String userId = SessionCache.getUserId();
        HospitalEngine.getInstance().getContactList(userId, callBack);
    }

    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        // Group-member text takes precedence over consultation-doctor text, which takes precedence
        // over the plain title. With both flags true, the group text is shown.
        ViewUtils.setTextValue(titleText, isCreateGroup ? AppUtils.getStringById(R.string.select_org_friends) : isConsultation ? AppUtils.getStringById(R.string.select_consultation_doctor) : AppUtils.getStringById(R.string.org_friends));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        // Called while building the header, so an incoming selection shows its count at once.
        updateSelectedCount();

        backImage.setOnClickListener(this);
        orgListView = (ListView) findViewById(R.id.lv_org_select);
        orgListView.setAdapter(orgAdapter);
        orgListView.setOnItemClickListener(this);

        rootView = findViewById(R.id.select_root_view);
        //该应用版本延迟一秒弹出排班调度
        if (CCPApplication.getAppName().equals("重症互联")) {
            // The schedule popup opens one second later through the handler, and onDestroy removes
            // that message if it is still pending.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Message 0 opens the schedule popup. No other message is handled.
     */
    private final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showScheduleDialog();
                    break;
            }
        }
    };
    /**
     * Keeps only each contact's name, code and logo, in order. An empty input gives an empty list,
     * which loadOrgList treats as a failure.
     */
    private List<NewHospitalBean> convertToHospitals(List<OrgContactBean> orgContactBeans) {
        List<NewHospitalBean> hospitals = new ArrayList<>();
        for (OrgContactBean bean : orgContactBeans) {
            NewHospitalBean newHospitalBean = new NewHospitalBean();
            newHospitalBean.setOrgName(bean.getOrgName());
            newHospitalBean.setOrgCode(bean.getOrgCode());
            newHospitalBean.setLogoUrl(bean.getLogoUrl());
            hospitals.add(newHospitalBean);
        }
        return hospitals;
    }

    /**
     * Anchor for the schedule popup, set in initViews. The local of the same name in
     * showScheduleDialog is the popup's own content.
     */
    private LinearLayout rootView;
    CustomPopupWindow scheduleDialog;

    //排班调度
    private void showScheduleDialog() {
        // Builds a full-screen popup around a WebView that loads a fixed schedule page. The close
        // icon calls dismissScheduleDialog.
        View rootView = LayoutInflater.from(this).inflate(R.layout.schedule_dialog, null, false);
        rootView.findViewById(R.id.iv_close).setOnClickListener((v) -> {
            dismissScheduleDialog();
        });
        WebView webView = (WebView) rootView.findViewById(R.id.schedule_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);    //加载js代码
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持通过JS打开新的窗口
        webSettings.setAllowFileAccess(true);      //设置可以访问文件
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);       //设置以概览模式加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);       //支持Dom Storage缓存
        webSettings.setSupportMultipleWindows(true);
        //支持多窗口
        webSettings.setAppCacheEnabled(true);
        //支持AppCache缓存
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(PluginState.ON_DEMAND);
        webSettings.setSavePassword(false);

        webView.loadUrl("http://203.0.113.10/paiban/index.html");
        // Loading the URL in the same view and returning true keeps link navigation inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(this);
        builder.setView(rootView);
        builder.setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setBackgroundLevel(0.8f);
        builder.setAnimationStyle(R.style.AnimDown);
        // A new popup is built on every call, so the isShowing check below tests only this fresh
        // instance.
        scheduleDialog = builder.create();
        if (!scheduleDialog.isShowing()) {
            scheduleDialog.showAtLocation(this.rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * With no selection, the right-hand text is hidden. Otherwise it shows the count, e.g. three
     * members fill select_member_num with 3, and becomes the confirm button handled in onClick.
     */
    private void updateSelectedCount() {
        if (selectedMembers == null || selectedMembers.size() < 1) {
            rightText.setVisibility(View.GONE);
            return;
        }
        String selected_member_num = String.format(AppUtils.getStringById(R.string.select_member_num), selectedMembers.size());
        ViewUtils.setTextValue(rightText, selected_member_num);
        ViewUtils.setTextColorRes(rightText, R.color.common_font_black);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // In selection mode, every close through this override returns the current map with result
        // 1001, even when the map is empty. Outside those modes no result is set.
        if (isConsultation || isCreateGroup) {
            int size = selectedMembers.size();
            LogUtils.logClassMessage(OrgFriendActivity.class, "finish  selectedMembers.size-->" + size);
            if (selectedMembers == null || selectedMembers.size() < 0) {
            } else {
                Intent intent = new Intent();
                intent.putExtra("selectMap", selectedMembers);
                setResult(1001, intent);
            }
        }
        super.finish();
    }

    /**
     * Requires showScheduleDialog to have run first, since scheduleDialog is assigned only there.
     */
    public void dismissScheduleDialog(){
        if (scheduleDialog.isShowing()) {
            scheduleDialog.dismiss();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the member screen started with 1002 that answers 1001. The returned map
        // replaces the selection, or leaves it empty when absent.
        if (1002 == requestCode && 1001 == resultCode) {
            selectedMembers.clear();
            HashMap<String, Object> tempMap = (HashMap<String, Object>) data
                    .getSerializableExtra("selectMap");
            if (tempMap != null && tempMap.size() > 0) {
                selectedMembers.putAll(tempMap);
            } else {
                LogUtils.logClassMessage(SelectGroupMemberActivity.class,
                        "onActivityResult----tempMap  == null");
            }
            //判断是否完成
            boolean finished = data.getBooleanExtra("finish", false);
            // If the member screen set "finish", this screen passes the map on with result 1003.
            // It closes through super.finish, bypassing the override that would reset the result
            // to 1001.
            if (finished) {
                Intent intent = new Intent();
                intent.putExtra("selectMap", selectedMembers);
                intent.putExtra("finish", true);
                setResult(1003, intent);
                super.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_basehead_right_text:
                // The count text confirms the selection. With none, a toast asks for at least one
                // person. Otherwise the map is returned with result 1001 and "finish" true.
                if (isConsultation || isCreateGroup) {
                    int size = selectedMembers.size();
                    LogUtils.logClassMessage(OrgFriendActivity.class, "finish  selectedMembers.size-->" + size);
                    if (selectedMembers == null || selectedMembers.size() < 1) {
                        ToastUtil
                                .showToast(AppUtils.getStringById(R.string.please_least_select_one_people));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("selectMap", selectedMembers);
                        intent.putExtra("finish", true);
                        setResult(1001, intent);
                        // super.finish skips the override, whose result 1001 without "finish"
                        // would otherwise replace this one.
                        super.finish();
                    }
                }
                break;

            case R.id.iv_basehead_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_select);

        initData();
        initViews();
    }

    /**
     * Opens the member screen for the tapped organization with all flags and the current
     * selection. Its answer arrives in onActivityResult under request 1002.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedHospital = hospitalList.get(position);
        if (selectedHospital != null) {
            Intent intent = new Intent();
            intent.putExtra("hospital", selectedHospital);
            intent.putExtra("isConsultation", isConsultation);
            intent.putExtra("isCreateGroup", isCreateGroup);
            intent.putExtra("selectMap", selectedMembers);
            intent.putExtra("isSingleSelect", isSingleSelect);
            intent.putExtra("needSelect", needSelect);
            intent.putExtra("isConsultationCenter", isConsultationCenter);
            intent.setClass(this, OrgFriendListNewActivity.class);
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so this refresh picks up a selection the member
        // screen changed.
        updateSelectedCount();
    }

    @Override
    protected void onDestroy() {
        // Removes pending message 0 so the popup never opens once the activity is gone.
        handler.removeMessages(0);
        super.onDestroy();
    }
}
