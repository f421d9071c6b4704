/*
 * Lists one kind of PC authorization push from the local database. Tapping an item deletes it
 * there and opens the authorization screen for it. initViews creates the adapter over
 * authorizeBeans before any load, because loading refills that list in place and calls
 * notifyDataSetChanged. initTitleAndType reads the push type from the Intent to choose
 * authorizeType before the first load. onResume reloads the list, so an item removed on click is
 * gone when the user comes back.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.PcAuthorizeAdapter;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.db.AuthUnreadCounter;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class PushPCAuthorizeListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private PcAuthorizeAdapter authorizeAdapter;

    /**
     * The adapter shares this list by reference. It is only cleared and refilled, never
     * reassigned, so the adapter always sees the current rows.
     */
    List<PCAuthorizeBean> authorizeBeans = new ArrayList<>();

    /**
     * Set to 1 for "AnnetPCAuthorizeRequest", 2 for "AnnetPCAuthorizeRespond", and left at 0 for
     * anything else. It is passed as the filter to getAuthorizeList.
     */
    private int authorizeType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_pc_authorize_list);

        initViews();// 初始化界面组件

        // onResume runs right after onCreate and loads the list again, so the database is read
        // twice on first launch.
        initData();// 加载数据
    }

    /**
     * 加载数据
     */
    private void initData() {
        initTitleAndType();

        loadAuthorizeList();
    }

    /**
     * 加载列表数据
     */
    private void loadAuthorizeList() {
        DataManager dataManager = DataManager.getInstance();
        // If the data manager or the counter is missing, the method returns without touching the
        // list, so the earlier rows stay on screen.
        if (dataManager == null)
            return;
        AuthUnreadCounter authorizeDb = dataManager.getAuthUnreadCounter();
        if (authorizeDb == null)
            return;

        List<PCAuthorizeBean> authorizeList = authorizeDb.getAuthorizeList(authorizeType);

        // A null or empty result still clears the list and notifies the adapter, so rows from an
        // earlier load disappear.
        if (authorizeList == null || authorizeList.size() < 1) {
            authorizeBeans.clear();
            authorizeAdapter.notifyDataSetChanged();
            return;
        }
        authorizeBeans.clear();
        authorizeBeans.addAll(authorizeList);
        authorizeAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setImageResource(R.drawable.annet_nav_scan_grey);
        rightImage.setVisibility(View.INVISIBLE);
        // This is a placeholder; initTitleAndType replaces it with the Intent title or the
        // medical-insurance fallback.
        titleText.setText(AppUtils.getStringById(R.string.my_app_register_request));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_push_pc_authorize_list);
        listView.setOnItemClickListener(this);

        authorizeAdapter = new PcAuthorizeAdapter(this, authorizeBeans,
                R.layout.item_push_pc_authorize);

        listView.setAdapter(authorizeAdapter);
    }

    /**
     * 从数据库删除授权数据
     */
    private void removeAuthorize(PCAuthorizeBean mPCAuthorizeBean) {
        if (mPCAuthorizeBean == null)
            return;
        DataManager dataManager = DataManager.getInstance();
        if (dataManager == null)
            return;
        AuthUnreadCounter authorizeDb = dataManager.getAuthUnreadCounter();
        if (authorizeDb == null)
            return;
        // Only the database row is deleted. The bean stays in authorizeBeans until the next
        // loadAuthorizeList.
        authorizeDb.deleteByPushGuid(mPCAuthorizeBean.getPushGUID());
    }

    private void initTitleAndType() {
        Intent mIntent = getIntent();
        String pushType = mIntent.getStringExtra("pushType");

        String titleName = mIntent.getStringExtra("titleName");
        // A missing or empty "titleName" extra falls back to the medical-insurance update string.
        if (AppUtils.isEmpty(titleName)) {
            titleText.setText(AppUtils.getStringById(R.string.medical_insurance_update));
        } else {
            titleText.setText(titleName);
        }

        if ("AnnetPCAuthorizeRequest".equals(pushType)) {
            authorizeType = 1;
        } else if ("AnnetPCAuthorizeRespond".equals(pushType)) {
            authorizeType = 2;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back: //左上角返回按钮的点击事件
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * ListView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // position can index authorizeBeans directly because the adapter is built over this same
        // list.
        PCAuthorizeBean pcAuthorizeBean = authorizeBeans.get(position);

        // The row is deleted before the next screen opens, so it is gone from the database whether
        // or not the user acts on it there.
        removeAuthorize(pcAuthorizeBean);

        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        // The authorization screen starts in a new task and is kept out of the recent-apps list.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mBundle.putSerializable("mPCAuthorizeBean", pcAuthorizeBean);
        mIntent.putExtras(mBundle);
        mIntent.setClass(this, PcAnnetAuthorizeActivity.class);
        startActivity(mIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here picks up deletions made in onItemClick and any changes made while the
        // activity was in the background.
        loadAuthorizeList();// 加载列表数据
    }
}
