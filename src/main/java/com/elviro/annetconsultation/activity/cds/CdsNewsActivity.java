package com.elviro.annetconsultation.activity.cds;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.EmptyStateObserver;
import com.elviro.annetconsultation.yxys.R;

/**
 * Lists CDS news items; the back icon closes the screen and an empty-state view is tied to the
 * adapter's data.
 */
public class CdsNewsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    // Nothing fills it yet; the rows use the platform one-line item.
    private BaseRecycleAdapter<CdsNewsItem> adapter = new BaseRecycleAdapter<>(android.R.layout.simple_list_item_1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cds_news);

        initViews();
    }

    private void initViews(){
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.rv_cds_news);
        // The observer is registered before setAdapter, so no data change after attaching is
        // missed.
        adapter.registerAdapterDataObserver(new EmptyStateObserver(recyclerView, findViewById(R.id.ll_no_context)));
        recyclerView.setAdapter(adapter);
    }
}
