/*
 * Filters a cached list of organisation members by name and, in select mode, tracks which members
 * are selected. bindActivity must run first: it reads the mode flags and any earlier selection
 * from the intent, copies the cached member list, and creates the adapter over searchResult.
 * searchOrgFriends rebuilds searchResult, and item taps either toggle a selection or open the
 * member's detail screen. The confirm button finishes the activity and, in select mode, returns
 * selectedMap as the result.
 */
package com.elviro.annetconsultation.activity.searchorg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elviro.annetconsultation.activity.OrgFriendListNewActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.OrgFriendAdapter;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchOrgPresenter extends BasePresenter<SearchOrgView> {

    private SearchOrgActivity activity;

    /**
     * When true, selecting one member clears every earlier selection.
     */
    private boolean isSingleSelect;

    // 是否是选择模式
    private boolean isSelectMode;

    /**
     * Full source list, copied once from cFriendList. It stays empty if that reference was
     * never set or has been cleared.
     */
    private final List<OrgFriendBean> orgList = new ArrayList<>();

    /**
     * List shown by the adapter; every search and clear changes it in place.
     */
    private final List<OrgFriendBean> searchResult = new ArrayList<>();

    private OrgFriendAdapter adapter;

    /**
     * Selected members keyed by user id, kept in selection order; it may start with a selection
     * passed in through the intent.
     */
    private final LinkedHashMap<String, Object> selectedMap = new LinkedHashMap<>();

    // 搜索会诊组织
    public void searchOrgFriends(String searchStr) {
        if (AppUtils.isEmpty(searchStr)) {
            LogUtils.logClassMessage(SearchOrgPresenter.class, "searchOrgFriend ---- StringUtil.StringisEmpty(searchStr)");
            return;
        }

        // With no cached members, a search returns at once and leaves the previous results shown.
        if (orgList == null || orgList.size() < 1) {
            LogUtils.logClassMessage(SearchOrgPresenter.class, "searchOrgFriend ---- orgList == null || orgList.size() < 1");
            return;
        }

        searchResult.clear();
        for (OrgFriendBean each : orgList) {
            // Only the query is trimmed: "张 " is matched as "张" against any sort name that
            // contains it.
            if (each.getSortName().contains(searchStr.trim())) {
                searchResult.add(each);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void resetSearch() {
        // Clearing the text also clears the results through the activity's text watcher; the
        // explicit clear below also covers a detached view.
        if (view != null)
        view.clearSearchText();
        searchResult.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs before the current bean is put, so in single-select mode the map ends with one entry,
     * and other visible items are unchecked.
     */
    private void deselectOthers(OrgFriendBean currentBean) {
        if (isSingleSelect) {
            selectedMap.clear();
            for (OrgFriendBean each : searchResult) {
                if (currentBean.getUserId().equals(each.getUserId()))
                    continue;
                each.setSelect(false);
            }
        }
    }

    private void finishWithSelection(LinkedHashMap<String, Object> selectedMap) {
        if (isSelectMode) {
            Intent data = new Intent();
            data.putExtra("selectMap", selectedMap);
            // Result code 1001 carries selectedMap under "selectMap"; outside select mode the
            // activity just finishes.
            activity.setResult(1001, data);
        }
        activity.finish();
    }

    void clearSearchResults() {
        searchResult.clear();
        adapter.notifyDataSetChanged();
    }

    public void bindActivity(SearchOrgActivity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        this.isSelectMode = intent.getBooleanExtra("isSelect", false);
        this.isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        // The earlier selection is copied in, so a selection made before can be confirmed again
        // unchanged.
        HashMap<String, Object> passedSelection = (HashMap<String, Object>) intent.getSerializableExtra("selectMap");
        if (passedSelection != null && passedSelection.size() > 0) {
            this.selectedMap.putAll(passedSelection);
        }

        List<OrgFriendBean> cachedFriends =  null;
        WeakReference<List<OrgFriendBean>> listWeakReference = OrgFriendListNewActivity.cFriendList;
        if (listWeakReference != null) {
            cachedFriends = listWeakReference.get();
        }
        // orgList is filled only if the weakly held list is still alive and non-empty; otherwise
        // searches find nothing.
        if (cachedFriends != null && cachedFriends.size() > 0) {
            this.orgList.clear();
            this.orgList.addAll(cachedFriends);
        }
        // Created once, so a second bind keeps the same adapter and its selection mode.
        if (adapter == null) {
            adapter = new OrgFriendAdapter(activity, searchResult, R.layout.item_org_friend);
            adapter.setSelectable(isSelectMode);
            if (view != null)
                view.setOrgAdapter(adapter);
        }

    }

    // 搜索长条击事件
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes searchResult, the list the adapter shows.
        OrgFriendBean orgFriendBean = searchResult.get(position);
        if (orgFriendBean == null) {
            LogUtils.logClassMessage(SearchOrgPresenter.class, "bean == null");
            return;
        }
        if (isSelectMode) {
            // Tapping toggles the item: a selected item is added to selectedMap by user id, and
            // tapping it again removes it.
            orgFriendBean.setSelect(!orgFriendBean.isSelect());
            if (orgFriendBean.isSelect()) {
                deselectOthers(orgFriendBean);
                selectedMap.put(orgFriendBean.getUserId(), orgFriendBean);
            } else {
                selectedMap.remove(orgFriendBean.getUserId());
            }
            if (this.view != null)
                this.view.showSelectedCount(selectedMap);
            adapter.notifyDataSetChanged();

        } else {
            // Outside select mode a tap opens the member's details, passing the bean and a type
            // tag.
            Intent intent = new Intent(activity, UserDetailActivity.class);
            intent.putExtra("user", orgFriendBean);
            intent.putExtra("userBeanType", "OrgFriendBean");
            activity.startActivity(intent);
        }
    }

    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_clear_search:
                resetSearch();
                break;
            case R.id.tv_search_ok:
                finishWithSelection(selectedMap);
                break;
        }
    }
}
