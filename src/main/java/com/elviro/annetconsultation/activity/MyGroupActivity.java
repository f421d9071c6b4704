/*
 * Shows the user's IM groups sorted by creation date in a swipe-menu list, with swipe-to-delete
 * and tap-to-open-chat. The stores are fetched from DataManager in onCreate, and onResume refills
 * the shared groups list in place because the adapter holds that same list. Deleting quits the
 * group through TencentImHelper, drops it from the recent-item and session stores, then removes
 * the row. Tapping marks the group selected, opens ChatActivity as session type 1 and finishes
 * this screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.adapter.GroupAdapter;
import com.elviro.annetconsultation.adapter.OnIndexClickListener;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.RecentItemStore;
import com.elviro.annetconsultation.db.SessionStore;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the header back image only.
 */
public class MyGroupActivity extends IMBaseActivity implements View.OnClickListener {


    // initializes TencentIM data
    private RecentItemStore sessionManager;        // tencent session logical controller
    private SessionStore groupStore;               // tencent im group logical controller

    // initializes sessionListView data
    private SwipeMenuRecyclerView groupListView;   // sessions view
    /**
     * Handed to GroupAdapter by reference, so it is cleared and refilled rather than replaced.
     */
    private final List<Group> groups = new ArrayList<>();
    private GroupAdapter groupAdapter;


    @Override
    protected void onCreate(final Bundle bundle) {

        // Views come first, so the adapter exists with an empty list; initManagers then fetches
        // the stores that onResume reads.
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_mygroup);
        this.bindActivity(this);

        this.initViews();
        this.initManagers();
    }

    @Override
    protected void onResume() {

        // Runs on every return to the screen, so groups deleted or added elsewhere are picked up.
        super.onResume();
        // Without a store the existing list is left unchanged.
        if (null == this.groupStore) {
            return;
        }

        List<Group> groups = this.groupStore.getGroups();
        this.groups.clear();
        // The list is cleared before the empty check, so an empty store still empties the view.
        if (groups == null || groups.size() < 1) {
            this.groupAdapter.notifyDataSetChanged();
            return;
        }
        //按创建时间排序
        AppUtils.sortGroupsByCreateDate(groups);
        // Sorting happens in the store's returned list before it is copied in.
        this.groups.addAll(groups);
        if (this.groups != null && this.groups.size() >= 1) {
            this.groupAdapter.notifyDataSetChanged();
        }
    }

    private void initManagers() {

        this.groupStore = DataManager.getInstance().getSessionStore();
        this.sessionManager = DataManager.getInstance().getRecentItemStore();
    }

    private void initViews() {

        this.initHeadViews();
        this.headLayout.setBackgroundResource(R.color.common_base_head);
        this.backImage.setImageResource(R.drawable.annet_nav_back_black);
        this.rightImage.setVisibility(View.INVISIBLE);
        this.titleText.setText(AppUtils.getStringById(R.string.group_chat));
        this.titleText.setTextColor(this.getResources().getColor(R.color.common_font_black));
        this.backImage.setOnClickListener(this);

        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //initializes groupListView

        this.groupListView = (SwipeMenuRecyclerView) this.findViewById(R.id.group_list_recycler_view);
        LinearLayoutManager groupLayoutManager = new LinearLayoutManager(this);
        this.groupListView.setLayoutManager(groupLayoutManager);
        this.groupListView.setHasFixedSize(true);
        this.groupListView.setItemAnimator(new DefaultItemAnimator());
        this.groupListView.addItemDecoration(new RecyclerDividerDecoration());

        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //侧滑删除
        //设置侧滑创建菜单监听器
        this.groupListView.setSwipeMenuCreator(this.menuCreator);
        //设置侧滑点击监听器
        this.groupListView.setSwipeMenuItemClickListener(this.menuItemClickListener);

        // The adapter is created and attached only once, bound to the groups list.
        if (this.groupAdapter == null) {

            this.groupAdapter = new GroupAdapter(this.groups, this);
            this.groupAdapter.setItemClickListener(this.groupClickListener);
            this.groupListView.setAdapter(this.groupAdapter);
        }

    }

    /**
     * Adds one right-side delete item per row, as wide as the item_height dimension and as tall as
     * the row.
     */
    private final SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            int width = MyGroupActivity.this.getResources().getDimensionPixelSize(R.dimen.item_height);

            //添加右侧菜单
            SwipeMenuItem rightItem = new SwipeMenuItem(MyGroupActivity.this);
            rightItem.setBackground(R.drawable.selector_red);
            rightItem.setImage(R.drawable.ic_action_delete);
            rightItem.setText(AppUtils.getStringById(R.string.delete_news_str));
            rightItem.setTextColor(Color.WHITE);
            rightItem.setWidth(width);
            rightItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(rightItem);
        }

    };

    /**
     * The swipe menu is closed first. The group is then removed from the IM side and both stores
     * before the row is removed from the list. adapterPosition indexes groups directly, which
     * assumes the list and the adapter positions match.
     */
    private final OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {

        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.Closeable menuBridge, int adapterPosition, int direction, int position) {

            menuBridge.smoothCloseMenu(); // 关闭被点击的菜单
            Group group = MyGroupActivity.this.groups.get(adapterPosition);
            if (group == null) {
                LogUtils.logClassMessage(MyGroupActivity.class, "删除群组 ---- group == null");
                return;
            }
            TencentImHelper.quitGroup4(group.getGroup_id());
            MyGroupActivity.this.sessionManager.removeItem(group.getGroup_id());
            MyGroupActivity.this.groupStore.removeGroup(group.getGroup_id());
            // Removing by index, then notifying that single position, lets the row animate out
            // without rebinding the whole list.
            MyGroupActivity.this.groups.remove(adapterPosition);
            MyGroupActivity.this.groupAdapter.notifyItemRemoved(adapterPosition);
        }

    };

    private final OnIndexClickListener groupClickListener = new OnIndexClickListener() {

        @Override
        public void onIndexClick(int position) {

            // The group at the clicked position becomes the selected session, and ChatActivity
            // receives its id with sessionType 1.
            Intent intent = new Intent(MyGroupActivity.this, ChatActivity.class);

            String groupId = MyGroupActivity.this.groups.get(position).getGroup_id();
            //设置最后登录群为selected
            DataManager.getInstance().getSelectionStore().setSelected(groupId);
            //intent
            intent.putExtra("sessionId", groupId);
            intent.putExtra("sessionType", 1);
            MyGroupActivity.this.startActivity(intent);
            // This screen closes once the chat has been started.
            MyGroupActivity.this.finish();
        }
    };

    @Override
    public void onClick(View v) {

        this.finish();
    }

}
