/*
 * Screen that lists consultation centers grouped by organization in an expandable list and
 * collects members selected on the expert screen of each center. initData reads the consultation,
 * its orgCode and the selection flags from the launching intent, then asks the presenter to load
 * the centers. showCenters refills orgCenterList, which the adapter holds by reference. Tapping a
 * center opens ConsultationCenterExpertListActivity for a result. onActivityResult merges that
 * result into selectMap, updates the count and, when the child confirms, returns the selection to
 * this screen's caller with result code 1001.
 */
package com.elviro.annetconsultation.activity.consultationcenterlist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.elviro.annetconsultation.activity.consultationcenterexpertlist.ConsultationCenterExpertListActivity;
import com.elviro.annetconsultation.adapter.OrgCenterAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.OrgCenterBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ConsultationCenterListActivity extends MVPBaseActivity<ConsultationCenterListView
        , ConsultationCenterListPresenter>
        implements ConsultationCenterListView, View.OnClickListener,
        ExpandableListView.OnChildClickListener {

    /* 会诊对象 */
    private Consultation consultation;
    /* 是否单选 */
    private static boolean isSingleSelect;
    /* 是否选择成员 */
    private static boolean needSelect;

    /* 组织中心数据集 */
    private final List<OrgCenterBean> orgCenterList = new ArrayList<>();
    /* 选中成员集合 */
    private final LinkedHashMap<String, Object> selectMap = new LinkedHashMap<>();
    /* 中心列表ListView */
    private ExpandableListView expandableListView;
    /* 会诊中心列表适配器 */
    private OrgCenterAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_center_list);
        // Views must exist before initData runs, because the presenter's callback calls
        // showCenters, and showCenters uses the adapter created in initViews.
        initViews();
        initData();
    }

    /**
     * 控件初始化.
     */
    private void initViews() {
        // 标题栏初始化.
        initTitleBar();
        titleBar.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        // 不显示右侧按钮
        rightButton.setVisibility(View.INVISIBLE);
        // 设置标题.
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.select_org));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backButton.setOnClickListener(this);

        // 初始化ExpandableListView.
        expandableListView = findViewById(R.id.elv_consultation_center);
        // The adapter is created once and bound to orgCenterList itself. showCenters therefore
        // updates the screen by changing that list and calling notifyDataSetChanged, not by
        // building a new adapter.
        if (adapter == null) {
            adapter = new OrgCenterAdapter(this, orgCenterList);
            expandableListView.setAdapter(adapter);
        }
        expandableListView.setOnChildClickListener(this);
        // 取消ExpandableListView的点击时背景变色，点击时不变色
        expandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        Intent intent = getIntent();
        // Each early return below leaves the list empty and shows no waiting dialog, because
        // showWaiting runs only after every check passes; the presenter's response and error
        // callbacks dismiss that dialog.
        if (intent == null) {
            LogUtils.logClassMessage(ConsultationCenterListActivity.class, "initData ---- intent == null");
            return;
        }
        consultation = (Consultation) intent.getSerializableExtra("consultation");
        // These flags are static, so all instances of this activity share them; the values from
        // the latest initData are the ones that onChildClick forwards.
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        needSelect = intent.getBooleanExtra("needSelect", false);
        if (consultation == null) {
            LogUtils.logClassMessage(ConsultationCenterListActivity.class, "initData ---- consultation == null");
            return;
        }
        String orgCode = consultation.getOrgCode();
        if (AppUtils.isEmpty(orgCode)) {
            LogUtils.logClassMessage(ConsultationCenterListActivity.class, "initData ---- StringUtil.StringisEmpty(orgCode)");
            return;
        }
        // 拉取数据
        DialogUtils.showWaiting(this);
        // 拉取专家分组数据
        presenter.loadExpertLabels(orgCode);
    }

    /**
     * 更新选择信息
     */
    private void updateSelectedCount() {
        // With at least one selection, the count text is formatted from the select_member_num
        // string and shown. With none, the view is hidden with GONE so it takes no space.
        if (selectMap != null && selectMap.size() >= 1) {
            String stringById = AppUtils.getStringById(R.string.select_member_num);
            String text = String.format(stringById, selectMap.size());
            ViewUtils.setTextValue(selectCountView, text);
            ViewUtils.setTextColorRes(selectCountView, R.color.common_font_black);
            selectCountView.setVisibility(View.VISIBLE);
            selectCountView.setOnClickListener(this);
        } else {
            selectCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示会诊中心列表.
     *
     * @param consultationCenterBeans 会诊中心数据集合
     */
    @Override
    public void showCenters(List<ConsultationCenterBean> consultationCenterBeans) {
        orgCenterList.clear();
        // clear comes first so that a reload replaces the centers instead of appending to them. On
        // null or empty input the list stays empty, but the adapter is still notified so the old
        // rows disappear.
        if (consultationCenterBeans != null && consultationCenterBeans.size() > 0) {
            List<OrgCenterBean> centerBeans = presenter.groupByOrg(consultationCenterBeans);
            if (centerBeans != null && centerBeans.size() > 0) {
                orgCenterList.addAll(centerBeans);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 完成结果回传
     */
    private void finishWithResult(LinkedHashMap<String, Object> selectMap, boolean isAfterControl, boolean isPreControl,
                                  boolean referralPreControl, String consultationEntrance) {
        // Result code 1001 is the same code that onActivityResult accepts from the expert screen.
        // The extras carry the merged selection together with the control flags and the entrance
        // string that screen reported.
        Intent intent = new Intent();
        intent.putExtra("isAfterControl", isAfterControl);
        intent.putExtra("isPreControl", isPreControl);
        intent.putExtra("referralPreControl", referralPreControl);
        intent.putExtra("selectMap", selectMap);
        intent.putExtra("consultationEntrance", consultationEntrance);
        setResult(1001, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, as when the child finishes without setting a result, is logged and
        // ignored.
        if (data == null) {
            LogUtils.logClassMessage(ConsultationCenterListActivity.class, "onActivityResult ---- data == null");
            return;
        }
        // Only results for request 1002, started in onChildClick, that come back with result code
        // 1001 are handled.
        if (requestCode == 1002
                && resultCode == 1001) {
            // 先获取所有的选中的数据（此数据是单层的没有任何分层重叠), 准备反馈.
            HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
            boolean isAfterControl = data.getBooleanExtra("isAfterControl", false);
            boolean isPreControl = data.getBooleanExtra("isPreControl", false);
            boolean referralPreControl = data.getBooleanExtra("referralPreControl", false);
            boolean confirmSelectMember = data.getBooleanExtra("confirmSelectMember", false);
            String consultationEntrance = data.getStringExtra("consultationEntrance");
            // A missing or empty selection changes nothing and does not finish the screen, even
            // when confirmSelectMember is set.
            if (map != null && map.size() > 0) {
                // putAll merges the returned selection into the existing one: a key already
                // present is replaced and all other keys are kept.
                selectMap.putAll(map);
                updateSelectedCount();
                if (confirmSelectMember) {
                    finishWithResult(selectMap, isAfterControl, isPreControl, referralPreControl, consultationEntrance);
                }
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // groupPosition indexes orgCenterList in the order the adapter was given it, and
        // childPosition indexes that organization's center list.
        List<ConsultationCenterBean> consultationCenterList = orgCenterList.get(groupPosition).getCenterList();
        ConsultationCenterBean bean = consultationCenterList.get(childPosition);
        if (bean == null) {
            LogUtils.logClassMessage(ConsultationCenterListActivity.class, "onChildClick ---- bean == null");
            return false;
        }
        Intent intent;
        intent = new Intent(this, ConsultationCenterExpertListActivity.class);
        intent.putExtra("consultationCenter", bean);
        // The current selectMap is sent along, so the expert screen receives the selection made so
        // far.
        intent.putExtra("isSingleSelect", isSingleSelect);
        intent.putExtra("needSelect", needSelect);
        intent.putExtra("selectMap", selectMap);
        startActivityForResult(intent, 1002);
        // Both paths return false, so the click is not reported as handled.
        return false;
    }

    @Override
    public void showError(String message) {
        // Errors are only logged. The presenter has already dismissed the waiting dialog on every
        // path that reaches here.
        LogUtils.logClassMessage(ConsultationCenterListActivity.class, "getExpertPackageFail ---- message：" + message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button's id finishes the screen.
        if (id == R.id.iv_basehead_back) {
            finish();
        }
    }
}
