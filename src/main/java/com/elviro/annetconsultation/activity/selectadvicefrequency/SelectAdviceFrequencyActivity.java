/*
 * Lets the user pick an advice frequency from three category tabs or through a separate search
 * screen, and returns it to the caller with result code 600 under "frequencyBean". Each tab click
 * asks the presenter for that category and shows only that tab's indicator. The presenter answers
 * through showFrequencies or showError, which refill the single list the grid adapter was built
 * on. Tapping the search bar starts the search screen through the presenter. Its result comes back
 * via onActivityResult to the presenter, which finishes this screen with the same code as a direct
 * tap.
 */
package com.elviro.annetconsultation.activity.selectadvicefrequency;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchadvicefrequency.FrequencySearchAdapter;
import com.elviro.annetconsultation.activity.searchadvicefrequency.SearchAdviceFrequencyActivity;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择频率的界面类
 */
public class SelectAdviceFrequencyActivity
        extends MVPBaseActivity<FrequencyView, FrequencyPresenter>
        implements FrequencyView, View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout searchBar;
    private TextView searchCancel;
    private RelativeLayout dayLayout;
    private RelativeLayout weekLayout;
    private RelativeLayout otherLayout;
    private View dayIndicator;
    private View weekIndicator;
    private View otherIndicator;
    private GridView resultGrid;
    private FrequencySearchAdapter adapter;
    /**
     * Final and refilled in place on every tab switch, so grid positions index the list last
     * delivered.
     */
    private final List<FrequencyBean> frequencies = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_advice_frequency);
        initViews();
        // 加载按天的频率数据
        presenter.loadDayFrequencies();
    }

    /**
     * 初始化界面上View控件等
     */
    private void initViews() {
        searchBar = (LinearLayout) findViewById(R.id.ll_search_advice_frequency);
        searchCancel = (TextView) findViewById(R.id.tv_search_cancel);
        dayLayout = (RelativeLayout) findViewById(R.id.rl_advice_frequency_day);
        weekLayout = (RelativeLayout) findViewById(R.id.rl_advice_frequency_week);
        otherLayout = (RelativeLayout) findViewById(R.id.rl_advice_frequency_other);
        dayIndicator = findViewById(R.id.v_index_frequency_day);
        weekIndicator = findViewById(R.id.v_index_frequency_week);
        otherIndicator = findViewById(R.id.v_index_frequency_other);
        resultGrid = (GridView) findViewById(R.id.gv_search_result);
        // 设置监听器
        resultGrid.setOnItemClickListener(this);
        searchBar.setOnClickListener(this);
        dayLayout.setOnClickListener(this);
        weekLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        searchCancel.setOnClickListener(this);
        // 设置数据适配器
        if (null == adapter) {
            // The adapter class comes from the search screen's package and is reused here for the
            // category grid.
            adapter = new FrequencySearchAdapter(this, frequencies, R.layout.item_frequency);
            resultGrid.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 获取当前位置的数据项
        FrequencyBean frequencyBean = frequencies.get(position);
        // 携带数据返回给上一界面
        Intent intent = new Intent();
        intent.putExtra("frequencyBean", frequencyBean);
        // 600 is the code the caller checks; handleSearchResult returns the same code for a
        // searched pick.
        setResult(600, intent);
        finish();
    }

    @Override
    public void showFrequencies(List<FrequencyBean> frequencies) {
        this.frequencies.clear();
        // A null or empty input empties the grid rather than keeping the previous category.
        if (null != frequencies && frequencies.size() > 0)
            this.frequencies.addAll(frequencies);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        LogUtils.logClassMessage(SearchAdviceFrequencyActivity.class, "searchFrequencyFailed ---- " + msg);
        this.frequencies.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed on; the presenter itself filters on request code 100 and result
        // code 200.
        presenter.handleSearchResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_advice_frequency:
                presenter.openSearch();
                break;
            case R.id.tv_search_cancel:
                finish();
                break;
            // Each tab case loads its category and shows only its own indicator. For example,
            // tapping week hides the day and other indicators, and the grid contents are replaced
            // when the week list arrives.
            case R.id.rl_advice_frequency_day:
                presenter.loadDayFrequencies();
                dayIndicator.setVisibility(View.VISIBLE);
                weekIndicator.setVisibility(View.GONE);
                otherIndicator.setVisibility(View.GONE);
                break;
            case R.id.rl_advice_frequency_week:
                presenter.loadWeekFrequencies();
                dayIndicator.setVisibility(View.GONE);
                weekIndicator.setVisibility(View.VISIBLE);
                otherIndicator.setVisibility(View.GONE);
                break;
            case R.id.rl_advice_frequency_other:
                presenter.loadOtherFrequencies();
                dayIndicator.setVisibility(View.GONE);
                weekIndicator.setVisibility(View.GONE);
                otherIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
