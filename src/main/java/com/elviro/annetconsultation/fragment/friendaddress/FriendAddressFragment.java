package com.elviro.annetconsultation.fragment.friendaddress;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.adapter.ContactListAdapter;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.payload.DataHolder;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.tencent.TencentMessageHandler;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.AssortView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendAddressFragment extends Fragment {
    private View headerView;
    private ExpandableListView groupListView;
    private ContactListAdapter friendListAdapter;
    private UserBaseInfoDao friendManager;
    /**
     * A LinkedHashMap keeps insertion order, so the group inserted first is shown first and the
     * letter groups keep the order they are added in.
     */
    private final LinkedHashMap<String, List<UserBaseInfoBean>> friendGroups = new LinkedHashMap<>();
    private AssortView assortView;
    private PopupWindow assortPopup;
    /**
     * Called after every refresh, so groups added by a later refresh are also expanded; each call
     * replaces the listeners set by the previous one.
     */
    private void setupListViews() {
        int count = friendListAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            groupListView.expandGroup(i);
        }
        // Returning true consumes header clicks, so no group can be collapsed by tapping it.
        groupListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        groupListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> false);

        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            // The popup content is inflated once per listener and reused by each popup the
            // listener creates.
            View layoutDialog = LayoutInflater.from(getActivity()).inflate(R.layout.adress_book_atctivity_dialog_menu, null);
            TextView text_dialog = (TextView) layoutDialog.findViewById(R.id.content);
            @Override
            public void onTouchEnd() {
                if (assortPopup != null)
                    assortPopup.dismiss();
                assortPopup = null;
            }
            @Override
            public void onLetterChanged(String letter) {
                // indexOf gives -1 when no group has this letter; the selection is then left where
                // it was.
                int sel_position = friendListAdapter.getGroupNames().indexOf(letter);
                if(!letter.equals("↑"))
                {
                    if (sel_position != -1)
                        groupListView.setSelectedGroup(sel_position);
                }
                else
                {
                    sel_position=friendListAdapter.getGroupNames().indexOf(letter);
                    if(sel_position!=-1)
                        groupListView.setSelectedGroup(sel_position);
                    else
                        groupListView.setSelectedGroup(0);
                }
                // Only one popup is shown per touch gesture. onTouchEnd dismisses it and sets it
                // to null, so the next gesture creates a fresh one.
                if (assortPopup == null) {
                    assortPopup = new PopupWindow(layoutDialog, 150, 150,false);
                    assortPopup.showAtLocation(groupListView,
                            Gravity.CENTER, 0, 0);
                }
                text_dialog.setText(letter);
            }
        });
    }
    private void refreshFriendList() {
        // Clearing first drops groups whose friends have gone since the last refresh.
        friendGroups.clear();
        List<UserBaseInfoBean> friends = friendManager.getAllUsers();
        // Sort names are computed before they are read into words below.
        syncUserInfos(friends);
        List<String> words = new ArrayList<>();
        for (UserBaseInfoBean item : friends) {
            words.add(item.getSortName());
        }
        List<String> sortedWords = AppUtils.sortByPinyin(words);
        // Inserting the pinned group before putAll keeps it as the first key of the map.
        addSpecialGroups(friendGroups);
        friendGroups.putAll(AppUtils.groupUsersBySortName(friends, sortedWords));
        List<String> wordSortList = new ArrayList<>();
        wordSortList.clear();
        for (Map.Entry<String, List<UserBaseInfoBean>> entry : friendGroups.entrySet()) {
            wordSortList.add(entry.getKey());
        }
        // The adapter is created on the first refresh and reused afterwards, with only its group
        // names and child map swapped.
        if (friendListAdapter == null) {
            friendListAdapter = new ContactListAdapter(getContext(), friendGroups, wordSortList, false);
            groupListView.setAdapter(friendListAdapter);
        } else {
            friendListAdapter.setGroupNames(wordSortList);
            friendListAdapter.setChildMap(friendGroups);
        }
        friendListAdapter.notifyDataSetChanged();
        setupListViews();
    }
    private void loadFriendData() {
        friendManager = AccountManager.getInstance().getUserDao();
        TencentImHelper.loadFriendList();
    }
    /**
     * Sets the notice flag on the first entry of the pinned group, the "NewFriends" item, to true
     * when the unread count is above zero; it needs friendGroups already filled by
     * refreshFriendList.
     */
    private void updateNoticeBadge() {
        int value = DataManager.getInstance().getUnreadCounter().getCount();
        friendGroups.get("\u2665").get(0).setNotice(value > 0);
        friendListAdapter.notifyDataSetChanged();
    }
    private void bindViews(View parent) {
        groupListView = parent.findViewById(R.id.edlv);
        assortView = parent.findViewById(R.id.assort_net_friends_list);
    }
    private void registerEventBus() {
        // onCreateView can run more than once for the same fragment, and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    private void syncUserInfos(List<UserBaseInfoBean> friends) {
        for (UserBaseInfoBean friend : friends) {
            TencentImHelper.computeSortName(friend);
        }
    }
    // Pinned group placed before the alphabetical groups
    private void addSpecialGroups(LinkedHashMap<String, List<UserBaseInfoBean>> groups) {
        List<UserBaseInfoBean> specialFriend = new ArrayList<>();
        specialFriend.add(new UserBaseInfoBean("NewFriends", AppUtils.getStringById(R.string.new_friends_str)));
        if (ThemeResources.getThemeMode() != 1)
            specialFriend.add(new UserBaseInfoBean("AnnetCustomService", AppUtils.getStringById(R.string.online_custom_anan)));
        groups.put("\u2665", specialFriend);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        registerEventBus();
        // The inflated view is cached, so views are bound only once per fragment instance.
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.fragment_friend_address, container, false);
            bindViews(headerView);
        }
        return headerView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onHiddenChanged(boolean isHiddenFragment) {
        super.onHiddenChanged(isHiddenFragment);
        if (!isHiddenFragment) {
            // A group count of 1 or less means only the pinned group is present, so no friends
            // were grouped yet. The list is then reloaded after 500 ms.
            if (friendListAdapter != null && friendListAdapter.getGroupCount() <= 1) {
                new Handler().postDelayed(() -> {
                    loadFriendData();
                    refreshFriendList();
                }, 500);
            }
        }
    }
    /**
     * Delivered on the main thread because the handler touches the list adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataHolder payload) {
        if (payload.getValue() == null) {
            return;
        }
        refreshFriendList();
        updateNoticeBadge();
    }
    @Override
    public void onPause() {
        TencentMessageHandler.setStatusListener(null);
        // The index popup is dismissed so it does not stay on screen while the fragment is paused.
        if (assortPopup != null) {
            assortPopup.dismiss();
        }
        assortPopup = null;
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The DAO is set first, then the list is rebuilt, then the badge that reads the rebuilt
        // list is updated.
        loadFriendData();
        refreshFriendList();
        updateNoticeBadge();
    }
}
