/*
 * Shows a selectable list of advice frequencies and returns the tapped one to the caller. On
 * create it builds the title bar and list, then asks the presenter to load; the presenter answers
 * through showFrequencies or showDefaultFrequencies, and both rewrite frequencyList in place and
 * notify the adapter. Tapping a row puts that bean in the result Intent and closes the screen.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.FrequencyAdapter;
import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class AdviceFrequencySelectActivity extends MVPBaseActivity<AdviceFrequencyView, AdviceFrequencyPresenter>
        implements AdviceFrequencyView, AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private FrequencyAdapter adapter;
    /**
     * The adapter is built on this same list object, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private final List<AdviceFrequencyBean> frequencyList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_frequency_select);
        initView();
        // initView creates the adapter that both presenter callbacks notify, so it has to run
        // before the load starts.
        presenter.loadFrequencies();
    }

    private void initView() {
        initTitleBar();
        view.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        rightButton.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleView, AppUtils.getStringById(R.string.tv_select_advice_frequency));
        titleView.setTextColor(getResources().getColor(R.color.common_font_black));
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_advice_frequency_select);
        if (adapter == null) {
            adapter = new FrequencyAdapter(this, frequencyList, R.layout.item_advice_frequency);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position past the end of the list returns without setting a result.
        if (frequencyList == null || frequencyList.size() <= position) {
            return;
        }

        AdviceFrequencyBean adviceFrequencyBean = frequencyList.get(position);
        Intent intent = new Intent();
        intent.putExtra("adviceFrequencyBean", adviceFrequencyBean);
        // The caller tells a pick apart from a back press by this result code; the back button
        // finishes with no result set.
        setResult(2000, intent);
        finish();
    }

    @Override
    public void showFrequencies(List<AdviceFrequencyBean> adviceFrequencies) {
        // A null or empty server list leaves the screen empty; the defaults are shown only when
        // the presenter calls showDefaultFrequencies.
        frequencyList.clear();
        if (adviceFrequencies != null && adviceFrequencies.size() > 0) {
            frequencyList.addAll(adviceFrequencies);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDefaultFrequencies() {
        // Replaces whatever was shown with nine fixed code and label pairs, in this display order.
        frequencyList.clear();
        AdviceFrequencyBean adviceFrequencyBean = new AdviceFrequencyBean("Q6H", "间隔6小时");
        frequencyList.add(adviceFrequencyBean);

        adviceFrequencyBean = new AdviceFrequencyBean("Q8H", "间隔8小时");
        frequencyList.add(adviceFrequencyBean);

        adviceFrequencyBean = new AdviceFrequencyBean("TID", "日三次");
        frequencyList.add(adviceFrequencyBean);

        adviceFrequencyBean = new AdviceFrequencyBean("Q12H", "间隔12小时");
        frequencyList.add(adviceFrequencyBean);

        adviceFrequencyBean = new AdviceFrequencyBean("QW", "每周一次");
        frequencyList.add(adviceFrequencyBean);

        adviceFrequencyBean = new AdviceFrequencyBean("QOD", "隔天一次");
        frequencyList.add(adviceFrequencyBean);

        adviceFrequencyBean = new AdviceFrequencyBean("BIW", "每周两次");
        frequencyList.add(adviceFrequencyBean);

        adviceFrequencyBean = new AdviceFrequencyBean("QD", "每天一次");
        frequencyList.add(adviceFrequencyBean);

        adviceFrequencyBean = new AdviceFrequencyBean("QDAC", "每日餐前一次");
        frequencyList.add(adviceFrequencyBean);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener attached, in initView.
        if (v.getId() == R.id.iv_basehead_back) {
            finish();
        }
    }
}
