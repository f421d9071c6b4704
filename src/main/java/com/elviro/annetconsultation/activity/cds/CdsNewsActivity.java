/*
 * Lists the exam notices that CdsNewsManager has marked ready, and refreshes the list when a new
 * one arrives. The adapter starts from a copy of the manager's ready list. The manager posts each
 * success to the main thread, and the callback there swaps in a fresh copy. An empty-state
 * observer toggles the placeholder view against the list.
 */
package com.elviro.annetconsultation.activity.cds;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.Interface.ValueCallBack;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.EmptyStateObserver;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

public class CdsNewsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    // The notices CdsNewsManager keeps, one per row in the platform one-line item.
    private BaseRecycleAdapter<CdsNewsItem> adapter = new BaseRecycleAdapter<CdsNewsItem>(android.R.layout.simple_list_item_1,
            new ArrayList<>(CdsNewsManager.getReadyItems())) {
        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, CdsNewsItem item, int position) {
            ((TextView) holder.itemView).setText(getString(R.string.cds_news_ready,
                    item.getPatientBean() == null ? "" : item.getPatientBean().getPatientName()));
        }
    };
    // Held here because CdsNewsManager keeps its callback weakly.
    private final ValueCallBack<CdsNewsItem> newsCallback = new ValueCallBack<CdsNewsItem>() {
        @Override
        public void onSuccess(CdsNewsItem item) {
            adapter.setData(new ArrayList<>(CdsNewsManager.getReadyItems()));
        }

        @Override
        public void onError(int error, String message) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cds_news);

        initViews();
        // Registering again replaces the manager's earlier callback, so only the most recently
        // created screen is told of new notices.
        CdsNewsManager.setCallback(newsCallback);
    }

    private void initViews(){
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.rv_cds_news);
        adapter.registerAdapterDataObserver(new EmptyStateObserver(recyclerView, findViewById(R.id.ll_no_context)));
        recyclerView.setAdapter(adapter);
    }
}
