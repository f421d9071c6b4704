/*
 * Fetches the order usages for the session organisation code, keeps them in allUsages, and lists
 * those whose name contains the search text. Tapping a row returns that usage. results and the
 * ArrayAdapter are filled side by side, so a row position indexes the matching bean.
 */
package com.elviro.annetconsultation.activity.searchadviceusage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.drugdetail.SimpleTextWatcher;
import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.bean.AdviceUsageResults;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索医嘱执行用法，选中后以结果码400返回 "adviceUsageBean"
 */
public class SearchAdviceUsageActivity extends BaseActivity {
    private final List<AdviceUsageBean> allUsages = new ArrayList<>();
    private final List<AdviceUsageBean> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_advice_usage);
        searchEdit = findViewById(R.id.et_search_advice_usage);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        ListView listView = findViewById(R.id.lv_search_advice_usage);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("adviceUsageBean", results.get(position));
            setResult(400, intent);
            finish();
        });
        // One request per screen; on failure the list stays empty and the failure is only logged.
        new CdsRemoteApi().getOrderUsages(SessionCache.getOrgCode(), new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                LogUtils.logClassMessage(SearchAdviceUsageActivity.class, msg);
            }

            @Override
            public void successCallBack(Object bean) {
                if (bean instanceof AdviceUsageResults && ((AdviceUsageResults) bean).getOrderUsage() != null) {
                    allUsages.addAll(((AdviceUsageResults) bean).getOrderUsage());
                    // The first filter runs when the data arrives, using whatever text is already
                    // typed.
                    runOnUiThread(() -> filter());
                }
            }
        });
    }

    private void filter() {
        String key = searchEdit.getText().toString().trim();
        results.clear();
        // Clearing both lists before the loop keeps them in step; clearing only one would leave
        // stale rows that point at the wrong bean.
        adapter.clear();
        for (AdviceUsageBean bean : allUsages) {
            // Only the usage name is matched, and with an empty key every usage is listed.
            if (String.valueOf(bean.getUsageName()).contains(key)) {
                results.add(bean);
                adapter.add(bean.getUsageName());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
