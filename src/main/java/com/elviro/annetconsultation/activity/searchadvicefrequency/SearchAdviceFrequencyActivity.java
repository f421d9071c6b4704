/*
 * Loads frequency lists for three types (day, week, other) with three independent requests and
 * merges them into allFrequencies. It shows the entries whose code or name contains the typed
 * text. Every text change and every arriving response refilters, and tapping a row returns that
 * bean with result code 200 and finishes.
 */
package com.elviro.annetconsultation.activity.searchadvicefrequency;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.drugdetail.SimpleTextWatcher;
import com.elviro.annetconsultation.bean.AdviceFrequences;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索医嘱频率（按天、按周、其他三类中按编码或名称过滤），选中后以结果码200返回 "frequencyBean"
 */
public class SearchAdviceFrequencyActivity extends BaseActivity {
    private final List<FrequencyBean> allFrequencies = new ArrayList<>();
    private final List<FrequencyBean> results = new ArrayList<>();
    private FrequencySearchAdapter adapter;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_advice_frequency);
        searchEdit = findViewById(R.id.et_search_advice_frequency);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        ListView listView = findViewById(R.id.lv_search_advice_frequency);
        // The adapter is built on results, which filter rebuilds in place, and the click handler
        // indexes results by row position.
        adapter = new FrequencySearchAdapter(this, results, R.layout.item_frequency);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("frequencyBean", results.get(position));
            setResult(200, intent);
            finish();
        });
        // Responses may arrive in any order, so the merged order follows arrival, not type; a
        // failed type is only logged and simply leaves its entries out.
        for (String type : new String[]{"day", "week", "other"}) {
            new CdsRemoteApi().getOrderFrequences(type, new ResponseCallBack() {
                @Override
                public void failCallBack(String msg) {
                    LogUtils.logClassMessage(SearchAdviceFrequencyActivity.class, msg);
                }

                @Override
                public void successCallBack(Object bean) {
                    if (bean instanceof AdviceFrequences && ((AdviceFrequences) bean).getOrderFrequence() != null) {
                        allFrequencies.addAll(((AdviceFrequences) bean).getOrderFrequence());
                        // filter runs on the UI thread because it updates the adapter.
                        runOnUiThread(() -> filter());
                    }
                }
            });
        }
    }

    private void filter() {
        String key = searchEdit.getText().toString().trim();
        results.clear();
        for (FrequencyBean bean : allFrequencies) {
            // String.valueOf turns a null code or name into text instead of throwing; an empty key
            // matches every entry because contains("") is true, so code QD passes for key Q and
            // for an empty key.
            if (String.valueOf(bean.getFreqCode()).contains(key) || String.valueOf(bean.getFreqName()).contains(key)) {
                results.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
