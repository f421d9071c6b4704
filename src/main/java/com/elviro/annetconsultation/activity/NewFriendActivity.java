/*
 * Lists new-friend entries from the instant messaging layer and offers a search entry. onCreate
 * builds the views and binds an adapter to friendList once. Every onResume fetches the entries
 * again through TencentImHelper, refills friendList in place and notifies the adapter. Typing
 * digits into the phone field reveals a result row labelled with the typed number. Tapping the
 * search entry hands over to SearchActivity and closes this screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.NewFriendAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewFriendBean;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends IMBaseActivity implements View.OnClickListener {

    private View addFriendHeaderView;


    private ImageView clearButton;
    private NewFriendAdapter friendAdapter;
    /**
     * Final and refilled in place, so the list object given to the adapter in initAdapter stays
     * the one onResume updates.
     */
    private final ArrayList<NewFriendBean> friendList = new ArrayList<>();
    private RelativeLayout centerLayout;
    private RelativeLayout allLayout;
    private EditText phoneEditText;
    private TextView cancelButton;
    private TextView resultCountText;
    private RelativeLayout resultLayout;
    private ListView friendListView;

    /**
     * The null check makes the adapter only once; it needs friendListView, so it must run after
     * initViews.
     */
    private void initAdapter() {
        if (friendAdapter == null) {
            friendAdapter = new NewFriendAdapter(this, friendList, R.layout.item_new_friend);
            friendListView.setAdapter(friendAdapter);
        }
    }

    private void initViews() {
        initHeadViews();
        addFriendHeaderView = findViewById(R.id.include_add_friend);
        addFriendHeaderView.setBackgroundResource(R.color.common_base_head);
        titleText.setText(AppUtils.getStringById(R.string.new_friends));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        centerLayout = findViewById(R.id.rl_center);
        allLayout = findViewById(R.id.rl_all);
        clearButton = findViewById(R.id.iv_clear);
        cancelButton = findViewById(R.id.tv_cancel);
        phoneEditText = findViewById(R.id.et_phone);
        resultLayout = findViewById(R.id.rl_result);
        resultCountText = findViewById(R.id.tv_num_result);
        resultLayout.setOnClickListener(this);
        friendListView = findViewById(R.id.lv_new_friend);
        searchEntryLayout = findViewById(R.id.ll_new_friends_search);
        searchEntryLayout.setOnClickListener(this);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field shows the clear button; for example "138" also shows the
                // result row, labelled with the search prefix followed by 138.
                int length = s.length();
                if (length > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    // Text holding any non-digit leaves the result row in whatever state it
                    // already had.
                    if (AppUtils.isDigitsOnly(s.toString())) {
                        resultLayout.setVisibility(View.VISIBLE);
                        resultCountText.setText(AppUtils.getStringById(R.string.search_friends) + s);
                    }

                } else {
                    // Only an empty field hides the result row and the clear button again.
                    resultLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        centerLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    private View searchEntryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend);
        initViews();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading dialog opens on every resume, including a return from another screen, and
        // both callbacks close it.
        DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_loading_data));
        // Start time for the elapsed-milliseconds log line written in both callbacks.
        final long startTime = System.currentTimeMillis();
        TencentImHelper.fetchNewFriends(new ResponseCallBack() {
            @Override
            public void successCallBack(Object newFriends) {
                DialogUtils.dismissDialogs();
                // A non-List result only closes the dialog and logs, so the shown list stays as
                // before; the cast is unchecked, and elements are taken to be NewFriendBean.
                if (newFriends instanceof List) {
                    List<NewFriendBean> objectList = (List<NewFriendBean>) newFriends;
                    // Cleared before adding so repeated resumes do not pile up duplicates; an
                    // empty result still leaves the list view shown, now empty.
                    friendList.clear();
                    if (objectList.size() > 0) {
                        friendList.addAll(objectList);
                    }
                    friendAdapter.notifyDataSetChanged();
                    friendListView.setVisibility(View.VISIBLE);

                }
                LogUtils.logInfoMessage("加载新的好友耗时：" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void failCallBack(String msg) {
                // On failure the earlier contents of friendList stay on screen.
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage("加载新的好友耗时：" + (System.currentTimeMillis() - startTime));
                LogUtils.logInfoMessage(msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            // Opens SearchActivity, tagging the origin in the fromActivity extra, and finishes
            // this screen so it is not left beneath the search.
            case R.id.ll_new_friends_search:
                Intent intent = new Intent(NewFriendActivity.this, SearchActivity.class);
                intent.putExtra("fromActivity", "NewFriendActivity");
                startActivity(intent);
                finish();
                break;
            default:
                break;

        }
    }
}
