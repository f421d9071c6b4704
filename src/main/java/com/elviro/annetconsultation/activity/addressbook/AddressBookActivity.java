/*
 * Builds the address-book screen: a top bar whose back, search and add buttons either finish the
 * activity or open SearchActivity, and a fixed TabLayout bound to a ViewPager that shows three
 * contact fragments. onCreate inflates the layout, wires the views in initViews, then fits the
 * status bar against the top view. initViews must therefore run first, because it is what sets
 * topView.
 */
package com.elviro.annetconsultation.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.SearchActivity;
import com.elviro.annetconsultation.adapter.AddressBookPagerAdapter;
import com.elviro.annetconsultation.fragment.friendaddress.FriendAddressFragment;
import com.elviro.annetconsultation.fragment.groupchataddress.GroupChatFragment;
import com.elviro.annetconsultation.fragment.organizationfriendsaddress.OrganizationFriendsFragment;
import com.elviro.annetconsultation.util2.StatusBarUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class AddressBookActivity extends BaseActivity_ {
  /**
   * Fragments and titles are kept index-aligned: position 0 is friends, 1 is group chats and 2 is
   * hospital contacts, and the adapter receives both lists together.
   */
  private final List<Fragment> fragments = new ArrayList<>();
  private final List<String> titles = new ArrayList<>();
  private View topView;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_address_book);
    initViews();
    // This runs after initViews because fitTopView uses topView, which stays null until initViews
    // assigns it. The fit only happens when initStatusBar returns true.
    if (StatusBarUtils.initStatusBar(this, true)) {
      StatusBarUtils.fitTopView(AddressBookActivity.this, topView);
    }
  }

  private AddressBookPagerAdapter pagerAdapter;
  private void initViews() {
    topView = findViewById(R.id.top_view);
    findViewById(R.id.iv_top_bar_left).setOnClickListener(v -> finish());  //返回按钮
    findViewById(R.id.iv_top_bar_search).setOnClickListener(v -> { // 搜索按钮
      Intent intent = new Intent(this, SearchActivity.class);
      // The search and add buttons open the same activity and differ only in this fromActivity
      // extra.
      intent.putExtra("fromActivity", "TabContactsFragment");
      startActivity(intent);
    });
    //添加按钮
    ImageView imvNewFriend = (ImageView) findViewById(R.id.iv_top_bar_add);
    // Under this app name the add button is hidden, though its click listener is still attached
    // below.
    if (CCPApplication.getAppName().equals("医疗云")){
      imvNewFriend.setVisibility(View.GONE);
    }
    imvNewFriend.setOnClickListener(v -> {
      Intent intent = new Intent(AddressBookActivity.this, SearchActivity.class);
      intent.putExtra("fromActivity", "NewFriendActivity");
      startActivity(intent);
    });
    //通讯录tab
    TabLayout tabLayout = (TabLayout) findViewById(R.id.tb_address_book_tab);
    ViewPager viewPager = (ViewPager) findViewById(R.id.vp_address_book);

    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    //tab
    fragments.add(new FriendAddressFragment());
    fragments.add(new GroupChatFragment());
    fragments.add(new OrganizationFriendsFragment());
    titles.add("好友");
    titles.add("群聊");
    titles.add("医院联系人");
    if (pagerAdapter == null) {
      pagerAdapter = new AddressBookPagerAdapter(getSupportFragmentManager(), fragments, titles);
    }
    // There are three pages, so a limit of 2 keeps every other tab's fragment alive from any
    // selected page. For example, from page 0 both pages 1 and 2 are retained.
    viewPager.setOffscreenPageLimit(2);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
  }
}
