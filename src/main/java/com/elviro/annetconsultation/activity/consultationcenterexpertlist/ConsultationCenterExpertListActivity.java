/*
 * Lists a consultation center's experts, grouped under index letters in an always-expanded
 * ExpandableListView, and lets the user pick experts or the whole center. Startup runs initViews,
 * then initData, which reads the intent and asks the presenter to load experts. The presenter then
 * calls onExpertsLoaded or onExpertsFail. Picks are held in selectMap, which is shared with the
 * adapter. Expert entries are keyed by user id, and the whole-center choice uses the key
 * "isCenterSelect". Both back and confirm finish with result 1001, carrying the map and three
 * control flags from the center.
 */
package com.elviro.annetconsultation.activity.consultationcenterexpertlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.ConsultationExpertAdapter;
import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.ConsultationCenterExpertBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.AssortView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ConsultationCenterExpertListActivity extends MVPBaseActivity<ExpertListView, ConsultationCenterExpertPresenter> implements ExpertListView,
        View.OnClickListener, ExpandableListView.OnGroupClickListener, ConsultationExpertAdapter.OnSelectCountListener {

    //已选择的专家及中心，LinkedHashMap 按插入顺序保存
    private final LinkedHashMap<String, Object> selectMap = new LinkedHashMap<>();

    private LinearLayout searchLayout;//搜索框的部分
    /**
     * This is static, so it is shared by all instances and overwritten each time initData runs.
     */
    private static boolean isSingleSelect;//是否单选
    private ImageView centerSelectIcon;//是否全中心选择的图标
    /**
     * This is true exactly when selectMap holds the "isCenterSelect" key.
     */
    private boolean centerSelected = false;//中心全选，默认是false
    private ConsultationCenterBean consultationCenter;
    private static boolean needSelect;
    private ExpandableListView expertListView;
    private AssortView assortView;
    private ConsultationExpertAdapter expertAdapter;
    private LinearLayout centerSelectItem;//中心全选的项

    private final List<ConsultationCenterExpertBean> expertList = new ArrayList<>();
    private final List<String> groupNames = new ArrayList<>();//分组名字的集合
    /**
     * Replaced by the presenter's grouping on every load. groupNames is filled by the same call.
     */
    private HashMap<String, List<ConsultationCenterExpertBean>> expertGroups = new LinkedHashMap<>();

    @Override
    public void onExpertsFail(String msg) {
        LogUtils.logClassMessage(ConsultationCenterExpertListActivity.class, "getExpertsFail ---- message" + msg);
        // Closes the waiting dialog that initData opened, and leaves the list as it was.
        DialogUtils.dismissDialogs();
    }

    @Override
    public void onCountChanged(int count) {
        // Any change to an individual expert cancels the whole-center choice, so the two kinds of
        // selection exclude each other. The displayed count is recomputed from selectMap, not
        // taken from the count argument.
        centerSelected = false;
        selectMap.remove("isCenterSelect");
        centerSelectIcon.setImageResource(R.drawable.annet_check_circle_grey);
        updateSelectCount();
    }

    @Override
    public void onExpertsLoaded(List<ConsultationCenterExpertBean> experts) {
        // The list is cleared first, so a null or empty response leaves no rows.
        expertList.clear();
        if ((experts != null) && (experts.size() > 0)) {
            expertList.addAll(experts);
        }

        for (ConsultationCenterExpertBean cce : expertList) {

                // Experts already picked, for example from the incoming selectMap, are shown as
                // checked again.
                if (selectMap.containsKey(cce.getUserId())) {
                    //专家状态为选中状态
                    cce.setSelect(true);
                }
            }

        // The presenter fills groupNames in place and returns the map from group name to experts.
        expertGroups = presenter.groupExperts(expertList, groupNames);
        if( expertAdapter ==  null ){
            // The adapter gets the same selectMap, so its checkbox changes write straight into the
            // map this screen returns.
            expertAdapter = new ConsultationExpertAdapter(this,expertGroups, groupNames,selectMap);
            expertAdapter.setOnSelectCountListener(this);
        }

        // The single-select and selectable flags are applied again on every load, before the
        // adapter is set.
        expertAdapter.setClearOnSelect(isSingleSelect);
        expertAdapter.setSelectable(needSelect);
        expertListView.setAdapter(expertAdapter);
        setupAssortListener();
        DialogUtils.dismissDialogs();
    }

    /**
     * 展开所有分组，并设置字母索引的触摸监听
     */
    private void setupAssortListener() {
        // Every group is expanded. Because onGroupClick consumes clicks, the groups can never
        // collapse.
        if ((groupNames != null) && (groupNames.size() != 0)) {
            for (int i = 0; i < groupNames.size(); i++) {
                expertListView.expandGroup(i); // 展开group
            }
        }

        // A 150 by 150 pixel popup shows the touched index letter over the list. onTouchEnd() drops
        // the popup, so the next onLetterChanged() creates a new one.
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            PopupWindow popupWindow;

            View dialogview = LayoutInflater.from(ConsultationCenterExpertListActivity.this.getApplicationContext())
                    .inflate(R.layout.adress_book_atctivity_dialog_menu, null);
            TextView content = (TextView) dialogview.findViewById(R.id.content);

            @Override
            public void onTouchEnd() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }

            @Override
            public void onLetterChanged(String index) {

                // The position of the touched letter's group, or -1 if no such group exists, in
                // which case the list does not move.
                int position = expertAdapter.getGroups().indexOf(index);

                // The "↑" index entry jumps to the "♥" group rather than to a group of its own.
                if (index.equals("↑")) {
                    position = expertAdapter.getGroups().indexOf("♥");
                    if (position != -1) {
                        expertListView.setSelectedGroup(position);
                    }
                } else {
                    if (position != -1) {
                        expertListView.setSelectedGroup(position);
                    }
                }

                if (popupWindow != null) {
                    content.setText(index);

                } else {
                    // The first letter of a touch creates the 150 by 150 non-focusable popup at
                    // the center of the list. Later letters only change its text.
                    popupWindow = new PopupWindow(dialogview, 150, 150, false);
                    popupWindow.showAtLocation(expertListView, Gravity.CENTER, 0, 0);
                }

                content.setText(index);
            }
        });


    }

    /**
     * Each flag is true only when the center's field equals "1". A null or any other value gives
     * false.
     */
    private void returnResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("selectMap", selectMap);
        resultIntent.putExtra("isAfterControl", "1".equals(consultationCenter.getAfterControl()));
        resultIntent.putExtra("isPreControl", "1".equals(consultationCenter.getPreControl()));
        resultIntent.putExtra("referralPreControl", "1".equals(consultationCenter.getReferralPreControl()));
        setResult(1001, resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                returnResult();
                break;
            case R.id.ll_org_center_select_item:
                toggleCenterSelect();
                break;
            case R.id.tv_basehead_right_text:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Turning the center choice on clears expert picks through the presenter and then stores the
     * center bean. For example, with 2 experts picked, the map then holds one entry and the count
     * shows 1. Turning it off only removes that key.
     */
    private void toggleCenterSelect() {
        centerSelected = !centerSelected;
        centerSelectIcon.setImageResource(centerSelected ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
        if (centerSelected) {
            presenter.clearSelection(expertGroups,selectMap);
            selectMap.put("isCenterSelect", consultationCenter);
            expertAdapter.notifyDataSetChanged();
        } else {
            selectMap.remove("isCenterSelect");
        }
        updateSelectCount();
    }

    private void confirmSelection() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("selectMap", selectMap);
        resultIntent.putExtra("isAfterControl", "1".equals(consultationCenter.getAfterControl()));
        resultIntent.putExtra("isPreControl", "1".equals(consultationCenter.getPreControl()));
        resultIntent.putExtra("referralPreControl", "1".equals(consultationCenter.getReferralPreControl()));
        // This extra is the only difference from returnResult, and it tells the caller the choice
        // was confirmed.
        resultIntent.putExtra("confirmSelectMember", true);
        setResult(1001, resultIntent);
        finish();
    }

    /**
     * This must run after initViews, because it uses centerSelectItem and the count view. It stops
     * before loading when the center is missing or has no expert label id, which leaves the list
     * empty.
     */
    private void initData() {
        Intent intent = getIntent();
        consultationCenter = (ConsultationCenterBean) intent.getSerializableExtra("consultationCenter");
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        needSelect = intent.getBooleanExtra("needSelect", false);
        HashMap<String, Object> initSelectMap = (HashMap<String, Object>) intent.getSerializableExtra("selectMap");
        if ((initSelectMap != null) && (initSelectMap.size() > 0)) {
            // Incoming picks are copied in the order the incoming map iterates them, so the count
            // is shown before any experts load.
            selectMap.putAll(initSelectMap);
            updateSelectCount();
        }
        if (consultationCenter == null) {
            LogUtils.logClassMessage(ConsultationCenterExpertListActivity.class, "initData ---- consultationCenter == null");
            return;
        }
        String expertLabelId = consultationCenter.getExpertLabelId();
        if (AppUtils.isEmpty(expertLabelId)) {
            LogUtils.logClassMessage(ConsultationCenterExpertListActivity.class, "initData ---- StringUtil.StringisEmpty(expertLabelId)");
            return;
        }
        centerSelectItem.setVisibility((!"1".equals(consultationCenter.getPreControl())) ? View.GONE : View.VISIBLE);
        // This second assignment is the one that stays. The whole-center item is visible only when
        // selection is enabled and the pre-control value is "1".
        centerSelectItem.setVisibility((needSelect && "1".equals(consultationCenter.getPreControl())) ? View.VISIBLE : View.GONE);
        // The waiting dialog stays up until one of the two presenter callbacks dismisses it.
        DialogUtils.showWaiting(this);
        presenter.loadExperts(expertLabelId);
    }

    private void initViews() {
        initTitleBar();
        titleBar.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        rightButton.setVisibility(View.INVISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.select_consultation_doctor));

        backButton.setOnClickListener(this);

        searchLayout = (LinearLayout) findViewById(R.id.ll_expert_search);
        centerSelectIcon = (ImageView) findViewById(R.id.iv_is_center_select);
        centerSelectItem = (LinearLayout) findViewById(R.id.ll_org_center_select_item);
        expertListView = (ExpandableListView) findViewById(R.id.elv_expert_list);
        assortView = (AssortView) findViewById(R.id.assort_expert_list);

        expertListView.setOnGroupClickListener(this);

        searchLayout.setOnClickListener(this);

        centerSelectItem.setOnClickListener(this);


    }

    /**
     * The count includes the "isCenterSelect" entry. An empty map hides the view instead of
     * showing zero.
     */
    private void updateSelectCount() {
        if ((selectMap == null) || (selectMap.size() < 1)) {
            selectCountView.setVisibility(View.GONE);
            return;
        }

        int count = selectMap.size();
        // The count is formatted into the select_member_num resource, which must take one integer
        // argument.
        String text = String.format(AppUtils.getStringById(R.string.select_member_num), count);
        ViewUtils.setTextValue(selectCountView, text);
        ViewUtils.setTextColorRes(selectCountView, R.color.common_font_black);
        selectCountView.setVisibility(View.VISIBLE);
        selectCountView.setOnClickListener(this);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Returning true consumes the click, so tapping a group header never collapses it.
        return true;// 拦截分组点击，分组不会被折叠
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews looks up views, and initViews has to run
        // before initData uses them.
        setContentView(R.layout.activity_consultation_expert_list);
        initViews();
        initData();
    }
}
