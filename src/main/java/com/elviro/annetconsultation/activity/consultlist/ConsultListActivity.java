/*
 * Lets the user pick a consult from a list and returns it to the calling screen as a result. The
 * presenter loads the consults and pushes them into showConsults, which refills a list shared in
 * place with the adapter. A horizontal strip of six fixed tab titles sits above the list; only the
 * first tab reloads consults, and every other tab empties the list. Both the list and the tab
 * strip use this activity as their item click listener, and onItemClick routes each click by its
 * parent view.
 */
package com.elviro.annetconsultation.activity.consultlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.ConsultAdapter;
import com.elviro.annetconsultation.adapter.MedicalTabAdapter;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询会诊列表Activity
 *
 */
public class ConsultListActivity
        extends MVPBaseActivity<ConsultListView, ConsultListPresenter>
        implements ConsultListView, AdapterView.OnItemClickListener {

    private HorizontalListView topTabView;
    private MedicalTabAdapter topTabAdapter;
    /**
     * Filled once by loadTabTitles; the tab adapter holds this same list instance.
     */
    private final List<String> topTabTitles = new ArrayList<>();

    private LinearLayout emptyView;
    private ListView listView;
    private ConsultAdapter consultAdapter;
    /**
     * Final and changed only in place, because ConsultAdapter was built with this exact list and
     * reads it directly.
     */
    private final List<ConsultBean> consults = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_list);

        initViews();
        initData();
    }

    @Override
    public void showLoadError(String errorMsg) {
        ToastUtil.showToast("获取咨询列表失败，请稍后重试");
        LogUtils.logInfoMessage(errorMsg);
    }

    @Override
    public void showConsults(List<ConsultBean> consults) {
        // Clearing first means a null or empty result leaves no rows, so the list view switches to
        // its empty view.
        this.consults.clear();

        if (consults != null && consults.size() > 0) {
            this.consults.addAll(consults);
        }

        consultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves two views, so the parent decides whether this is a consult pick or a
        // tab change.
        if (listView.equals(parent)) {
            returnSelectedConsult(position);
        } else if (topTabView.equals(parent)) {
            onTabSelected(position);
        }
    }

    private void loadTabTitles() {
        topTabTitles.add("疑难病例");
        topTabTitles.add("诊疗规范");
        topTabTitles.add("学科动态");
        topTabTitles.add("诊疗进展");
        topTabTitles.add("专业文章");
        topTabTitles.add("工作通知");

        topTabAdapter.notifyDataSetChanged();
    }

    /**
     * Depends on initViews having run, since both adapters and the presenter's target views are
     * set up there.
     */
    private void initData() {
        loadTabTitles();

        presenter.loadConsults();
    }

    private void initViews() {

        initTitleBar();

        titleBar.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        rightButton.setVisibility(View.INVISIBLE);
        // 标题
        titleView.setText(AppUtils.getStringById(R.string.medical_consult_str));
        titleView.setTextColor(getResources().getColor(R.color.common_font_black));
        backButton.setOnClickListener(view -> finish());

        emptyView = findViewById(R.id.ll_no_context);

        listView = findViewById(R.id.lv_consults);
        listView.setOnItemClickListener(this);
        // The null checks create each adapter only once per instance.
        if (consultAdapter == null) {
            consultAdapter = new ConsultAdapter(this,
                    consults, R.layout.item_consult);
        }
        listView.setAdapter(consultAdapter);
        // ListView shows emptyView by itself whenever the adapter reports zero items.
        listView.setEmptyView(emptyView);

        //横向滑动listview
        topTabView = findViewById(R.id.hlv_top_tab_medical_consult);
        if (topTabAdapter == null) {
            topTabAdapter = new MedicalTabAdapter(this,
                    topTabTitles, R.layout.item_medical_consult_top_tab);
        }
        topTabView.setAdapter(topTabAdapter);
        topTabView.setOnItemClickListener(this);
    }

    /**
     * Returns the chosen consult under the key "consultBean" with result code 800. The caller must
     * check that code to read it.
     */
    private void returnSelectedConsult(int position) {
        ConsultBean bean = consults.get(position);
        Intent intent = new Intent();
        intent.putExtra("consultBean", bean);
        setResult(800, intent);
        finish();
    }

    private void onTabSelected(int position) {

        // Only index 0 has data behind it. For example, tapping index 2 clears the list, and
        // tapping index 0 again reloads it from the presenter.
        if (position == 0) {
            presenter.loadConsults();
        } else {
            consults.clear();
            consultAdapter.notifyDataSetChanged();
        }
    }



}
