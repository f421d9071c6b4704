/*
 * Shows the system message list. onCreate sets the layout, builds the header and a RecyclerView
 * over the messages list, then asks the presenter to load. The presenter answers through
 * showMessages, which refills that same list in place and notifies the adapter. The back button
 * closes the screen.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息页面
 */
public class SystemMessageActivity extends MVPBaseActivity<SystemMessageView, SystemMessagePresenter>
        implements SystemMessageView, View.OnClickListener {
    private SystemMessageAdapter adapter;

    /**
     * The adapter holds this very list instance, so showMessages must mutate it rather than assign
     * a new one, or the adapter would keep showing the old list.
     */
    private final List<SystemMessage> messages = new ArrayList<>();

    private RecyclerView recyclerView;

    private void initViews() {
        initBaseHead();
        baseHeadLayout.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        headRightView.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleView, AppUtils.getStringById(R.string.system_message_tytle));
        titleView.setTextColor(getResources().getColor(R.color.common_font_black));
        backButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_system_message);
        if (adapter == null)
            adapter = new SystemMessageAdapter(messages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showMessages(List<SystemMessage> systemMessages) {
        // Clearing first means a null or empty argument empties the visible list instead of
        // keeping old rows.
        messages.clear();
        if (systemMessages != null && systemMessages.size() > 0)
            messages.addAll(systemMessages);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must precede initViews because initViews finds views in this layout, and
        // initViews must precede loadMessages because showMessages uses the adapter it creates.
        setContentView(R.layout.activity_system_message);
        initViews();
        presenter.loadMessages();
    }


}
