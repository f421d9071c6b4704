/*
 * Shows the members of one organization as a grouped, letter-indexed list and, in consultation or
 * group-creation mode, lets the user pick members. initData reads the hospital and mode flags and
 * calls loadOrgFriends. Its callback passes the list to onFriendsLoaded, which saves converted
 * copies off the UI thread and calls refreshFriendList. That method marks already-picked friends,
 * gives empty departments the name "!", sorts by pinyin, and has buildItemList flatten everything
 * into itemList and sectionIndexMap. The insertion-ordered selectedMembers map, keyed by user id,
 * is shared by the click handlers, the search screen round trip and finish, which hands it back to
 * the caller.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchorg.SearchOrgActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.OrgFriendsTreeAdapter;
import com.elviro.annetconsultation.bean.DataAccountBaseInfoBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.ItemBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.TaskExecutor;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.db.FriendCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.view.AssortView;
import com.elviro.annetconsultation.yxys.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the back button, the selected-count text and the search bar,
 * and as the adapter's row click listener.
 */
public class OrgFriendListNewActivity extends BaseActivity implements View.OnClickListener,
        OrgFriendsTreeAdapter.OnOrgItemClickListener {
    /**
     * Flattened rows backing the adapter, rebuilt in place on every refresh. Row types are 1 for a
     * letter section, 2 for a department, 3 for a plain friend and 4 for a selectable friend.
     * Click positions and sectionIndexMap values index into this list.
     */
    private final List<ItemBean> itemList = new ArrayList<>();
    /**
     * Holds the loaded friends in server order, because it is copied before sorting. It holds the
     * same bean objects, so selection flags and "!" department names set later show here too.
     */
    private final List<OrgFriendBean> friendList = new ArrayList<>();
    /**
     * Maps a section letter, or the up arrow used for the "!" group, to the row index of its
     * header in itemList. buildItemList fills it and the index bar reads it.
     */
    private final HashMap<String, Integer> sectionIndexMap = new HashMap<>();
    private AssortView assortView;
    private RecyclerView friendsRecyclerView;
    private LinearLayout contactsSearchLayout;
    private OrgFriendsTreeAdapter friendsAdapter;
    /**
     * Keys are user ids. It is created in initData, so the click and result handlers assume
     * initData has already run.
     */
    private LinkedHashMap<String, Object> selectedMembers;//需要保证插入顺序（即顺序需要与用户选择顺序一致）
    private String hospitalName = "";
    private boolean isConsultation = false;
    private boolean isCreateGroup = false;//创建群聊时使用
    private boolean isSingleSelect = false;//是否单选
    /**
     * Set just before the search screen starts so that screen can reach friendList through a
     * static field. Being weak, it does not keep the list alive by itself.
     */
    public static WeakReference<List<OrgFriendBean>> cFriendList;//通过静态传值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_friend_list_new);
        // initView must run before initData, because initData writes into the adapter-backed list
        // and sets header text and listeners after the views are bound.
        initView();
        initData();
    }

    private void initView() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);
        contactsSearchLayout = findViewById(R.id.ll_contacts_search);
        assortView = findViewById(R.id.assort_friends_list);
        friendsRecyclerView = findViewById(R.id.rv_friends_list);
        // The adapter is given itemList itself, so refreshes clear and refill this same list and
        // then only notify the adapter.
        friendsAdapter = new OrgFriendsTreeAdapter(this, itemList);
        friendsAdapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        friendsRecyclerView.setLayoutManager(linearLayoutManager);
        friendsRecyclerView.setAdapter(friendsAdapter);
        contactsSearchLayout.setOnClickListener(this);
        // The letter popup is created lazily on the first letter of a touch, reused while the
        // finger moves, and dismissed and dropped when the touch ends.
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            View menuView = LayoutInflater.from(getApplicationContext()).
                    inflate(R.layout.adress_book_atctivity_dialog_menu, null);
            TextView contentText = (TextView) menuView.findViewById(R.id.content);
            PopupWindow popupwindow;

            @Override
            public void onLetterChanged(String letter) {
                if (null != popupwindow) {
                    contentText.setText(letter);
                } else {
                    // The popup is a fixed 150 by 150 pixel window that does not take focus, so
                    // touches keep reaching the index bar.
                    popupwindow = new PopupWindow(menuView, 150, 150, false);
                    // 在列表中央显示
                    popupwindow.showAtLocation(friendsRecyclerView, Gravity.CENTER, 0, 0);
                }
                contentText.setText(letter);
                // A letter with no section in the current list still shows in the popup but does
                // not scroll.
                Integer integer = sectionIndexMap.get(letter);
                if (integer == null) {
                    return;
                }
                scrollToSectionPosition(linearLayoutManager, integer);
            }

            @Override
            public void onTouchEnd() {
                if (null != popupwindow)
                    popupwindow.dismiss();
                // Clearing the field makes the next touch create and show a new popup.
                popupwindow = null;
            }
        });
    }

    /**
     * 判断指定位置是否处于屏幕可视范围中，来决定在调整其到RecyclerView顶部时，采用什么方式
     */
    private void scrollToSectionPosition(LinearLayoutManager layoutManager, Integer position) {
        // The method picks one of three cases by where the target row lies against the visible
        // range. At or above the first visible row, a plain jump puts it at the top. If it is
        // visible, scrolling by its child's top offset moves it to the top. If it is below, the
        // jump only brings it into view at the bottom, so a second scroll follows once the first
        // has happened.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // A one-element array gives the anonymous listener a mutable flag while the local
        // reference stays effectively final.
        final boolean[] secondItemPressed = {false};
        if (position <= firstItem) {
            friendsRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // Children are counted from the first visible row. For example, with rows 10 to 20
            // visible and target 15, child 5's top is the distance to scroll.
            int top = friendsRecyclerView.getChildAt(position - firstItem).getTop();
            friendsRecyclerView.scrollBy(0, top);
        } else {
            friendsRecyclerView.scrollToPosition(position);
            secondItemPressed[0] = true;
        }
        // The listener removes itself on its first scroll callback, so each call adds one listener
        // that runs once. It only does the extra alignment in the below-the-screen case.
        friendsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.removeOnScrollListener(this);
                if (secondItemPressed[0]) {
                    secondItemPressed[0] = false;
                    // After the jump the child index is worked out again from the new first
                    // visible row. The bounds check skips the adjustment if the row is not among
                    // the laid-out children.
                    int n = position - layoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });
    }

    private void startSearch() {
        // Passes the current selection and the mode flags. The search result comes back to
        // onActivityResult under request code 1002.
        Intent intent = new Intent(this, SearchOrgActivity.class);
        cFriendList = new WeakReference<>(friendList);
        intent.putExtra("selectMap", selectedMembers);
        // Selection is allowed in the search screen exactly when this screen is in consultation or
        // group-creation mode.
        intent.putExtra("isSelect", isConsultation || isCreateGroup);
        intent.putExtra("isSingleSelect", isSingleSelect);
        startActivityForResult(intent, 1002);
    }

    /**
     * list item 被点击 时的处理逻辑
     */
    private void handleItemClick(View view, int position) {
        // Only friend rows (types 3 and 4) carrying an OrgFriendBean react. Section and department
        // rows return here.
        ItemBean bean = itemList.get(position);
        if (bean == null) {
            return;
        }
        int type = bean.getType();
        Object data = bean.getData();
        if ((type != 3 && type != 4) || !(data instanceof OrgFriendBean)) {
            return;
        }
        OrgFriendBean friendInfo = (OrgFriendBean) data;

        // 普通联系人模式下，则进入到此联系人的详情查看页面
        if (type == 3) {
            openUserDetail(friendInfo);
        } else {  // 选择联系人模式下，单击对某个item执行选择操作
            // handleSelection sets the flag again from map membership, so the map decides the
            // final state. For example, a selected friend in multi-select is flipped to false
            // here, removed from the map there and set false again.
            friendInfo.setSelect(!friendInfo.isSelect());
            friendsAdapter.notifyItemChanged(position);
            handleSelection(friendInfo);
            updateSelectedCount();
        }
    }

    /**
     * 处理获取到的好友列表信息
     *
     * @param friends 新的好友列表
     */
    private void refreshFriendList(List<OrgFriendBean> friends) {
        // The order matters. Selection marks are set before rows are built, empty departments
        // become "!" before the sort calls trim on them, and departments are collected from the
        // already sorted list.
        itemList.clear();
        friendList.clear();
        // The copy is taken before sorting, so friendList keeps the server order while the beans
        // are still shared.
        friendList.addAll(friends);
        markSelected(friends);

        replaceEmptyDeptNames(friends);
        sortByDeptAndName(friends);
        List<String> sectionItemList = collectDeptNames(friends);
        HashMap<String, String> initialToCharMap = buildDeptInitialMap(sectionItemList);
        buildItemList(itemList, friends, sectionItemList, initialToCharMap);
        // Posted to the UI thread because this runs from the load callback path.
        runOnUiThread(() -> friendsAdapter.notifyDataSetChanged());
    }

    /**
     * 对好友列表从小到大排序，需要先按照部门排序，然后按照好友名称排序
     *
     * @param friends 新的好友列表
     */
    private void sortByDeptAndName(List<OrgFriendBean> friends) {
        // Each friend's sort key is computed once and looked up by bean during the sort, rather
        // than being recomputed on every comparison.
        HashMap<OrgFriendBean, String> sortMap = new HashMap<>();
        for (int i = 0, imax = friends.size(); i < imax; i++) {
            OrgFriendBean friend = friends.get(i);
            String deptName = friend.getDeptName().trim();
            String name = friend.getName().trim();
            // The key is the uppercased pinyin of the department and name joined by a space, so
            // friends group by department first and by name second.
            String sortKey = AppUtils.getPinyin(deptName + " " + name).toUpperCase();
            char c = sortKey.charAt(0);
            // Keys that do not start with A to Z get a "!" prefix. "!" is below digits and letters
            // in String.compareTo, so those friends sort first. For example, a key starting with
            // "3" becomes "!3..." and lands ahead of every "A..." key.
            if (c < 'A' || c > 'Z') {
                sortKey = "!" + sortKey;
            }
            sortMap.put(friend, sortKey);
        }
        // The comparator returns only -1, 0 or 1, following the sign of the natural string order
        // of the precomputed keys.
        Collections.sort(friends, (o1, o2) -> {
            String s1 = sortMap.get(o1);
            String s2 = sortMap.get(o2);
            if (s1.compareTo(s2) > 0) {
                return 1;
            } else if (s1.compareTo(s2) < 0) {
                return -1;
            } else {
                return 0;
            }
        });
    }

    private void updateSelectedCount() {
        // A null or empty selection hides the count. Otherwise the count is formatted into the
        // select_member_num string, and the text becomes the confirm button handled in onClick.
        if (selectedMembers == null || selectedMembers.size() < 1) {
            rightText.setVisibility(View.GONE);
        } else {
            String  countText = String.format(AppUtils.getStringById(R.string.select_member_num), selectedMembers.size());
            ViewUtils.setTextValue(rightText, countText);
            ViewUtils.setTextColorRes(rightText, R.color.common_font_black);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(this);
        }
    }

    /**
     * 构建显示列表项
     *
     * @param output          保存构建结果列表
     * @param friends         好友列表
     * @param deptList        部门名称列表
     * @param initialToCharMap 部门名称首字母缩写之映射表
     */
    private void buildItemList(List<ItemBean> output, List<OrgFriendBean> friends,
                               List<String> deptList, HashMap<String, String> initialToCharMap) {
        // Requires friends sorted by department and deptList in that same order, so each
        // department's friends are contiguous. A single forward index, iFriend, then visits every
        // friend once. A null or empty input leaves the list and the index map empty.
        output.clear();
        sectionIndexMap.clear();
        if (friends == null || friends.size() == 0 || deptList == null || deptList.size() == 0) {
            return;
        }
        // 3：普通联系人项，4：可选择的联系人项
        int type = isConsultation || isCreateGroup ? 4 : 3;
        // 缓存的上一个部门名称的首字母
        String cScope = initialToCharMap.get(deptList.get(0));
        if (cScope == null) {
            cScope = "!";
        }
        // index mirrors output's size while sections are being built, so each recorded header
        // index equals that header's row position.
        int index = 0;   // 当前遍历项序号，配合sectionIndexMap使用
        if ("!".equals(cScope)) {
            output.add(new ItemBean(1, "\u2191"));
            sectionIndexMap.put("\u2191", index++);
        } else {
            output.add(new ItemBean(1, cScope));
            sectionIndexMap.put(cScope, index++);
        }
        int iFriend = 0;    // 缓存迭代过的联系人序号，防止重复迭代
        for (int iSection = 0, imax = deptList.size(); iSection < imax; iSection++) {
            // 当前正在迭代的部门名称
            final String curDeptName = deptList.get(iSection).trim();
            String scope = initialToCharMap.get(curDeptName);
            if (scope == null) {
                scope = "!";
            }
            // 当部门名称首字母发生变化时，要在输出结果中添加一行显示首字母范围码
            if (!scope.equals(cScope)) {
                cScope = initialToCharMap.get(curDeptName);
                output.add(new ItemBean(1, cScope));
                sectionIndexMap.put(cScope, index++);
            }
            // 若当前部门名称为 "!" 文字，则不显示部门行，直接列出其联系人
            if (!"!".equals(curDeptName)) {
                output.add(new ItemBean(2, curDeptName));
                index++;
            }
            // 列出与此部门名称相同的所有联系人
            while (iFriend < friends.size()) {
                OrgFriendBean friend = friends.get(iFriend);
                String depName = friend.getDeptName().trim();
                // The first friend whose department differs ends this department's run, and the
                // outer loop moves on to the next department name.
                if (!curDeptName.equals(depName)) {
                    break;
                }
                output.add(new ItemBean(type, friend));
                index++;
                iFriend++;
            }
        }
        // 剩余未归入部门的联系人直接追加到列表末尾
        if (iFriend < friends.size()) {
            while (iFriend < friends.size()) {
                OrgFriendBean friend = friends.get(iFriend);
                output.add(new ItemBean(type, friend));
                iFriend++;
            }
        }
    }

    /**
     * 逐项遍历 friends 集合，若其项的部门名称为空，则修改其部门名称为 "!"
     *
     * @param friends 好友列表
     * @return 好友列表
     */
    private List<OrgFriendBean> replaceEmptyDeptNames(List<OrgFriendBean> friends) {
        // Changes the beans in place, so friendList, which shares them, sees "!" as well.
        for (OrgFriendBean friend : friends) {
            String deptName = friend.getDeptName();
            if (AppUtils.isEmpty(deptName)) {
                friend.setDeptName("!");
            }
        }
        return friends;
    }

    /**
     * 按出现顺序收集好友列表中所有的唯一有效的部门名称（不含空字符串）
     *
     * @param friends 好友列表
     * @return 唯一有效的部门名称（不含空字符串）
     */
    private List<String> collectDeptNames(List<OrgFriendBean> friends) {
        // Keeps the first-seen order of the sorted input, with names trimmed and duplicates
        // dropped. The contains check is linear, so this costs friends times departments.
        List<String> deptList = new ArrayList<>();
        for (OrgFriendBean friend : friends) {
            String deptName = friend.getDeptName();
            if (AppUtils.isEmpty(deptName)) {
                continue;
            }
            deptName = deptName.trim();
            if (!deptList.contains(deptName)) {
                deptList.add(deptName);
            }
        }
        return deptList;
    }

    private void loadOrgFriends(String orgCode) {
        // The loading dialog is dismissed on the UI thread in both callbacks, including when the
        // result is empty.
        DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_load_org_friends_data));
        HospitalEngine.getInstance().getOrgFriends(orgCode, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorCode) {
                runOnUiThread(DialogUtils::dismissDialogs);
                LogUtils.logClassMessage(SearchActivity.class,"searchNewFriends ---- " + errorCode);
            }

            @Override
            public void successCallBack(Object datas) {
                // A null or empty result leaves the current list unchanged.
                List<OrgFriendBean> friends = (List<OrgFriendBean>) datas;
                if (friends != null && friends.size() > 0) {
                    // In the selection modes the current user's own entry is removed through the
                    // iterator while looping, and the remaining names are trimmed.
                    if (isConsultation || isCreateGroup) {
                        Iterator<OrgFriendBean> it = friends.iterator();
                        while (it.hasNext()) {
                            OrgFriendBean bean = it.next();
                            if (SessionCache.getUserId().equals(bean.getUserId())) {
                                it.remove();
                            } else {
                                bean.setName(bean.getName().trim());
                            }
                        }
                    }
                    onFriendsLoaded(friends);
                }
                runOnUiThread(DialogUtils::dismissDialogs);
            }
        });
    }

    /**
     * 创建一个字典表，其键为部门名称，其值为部门名称所对应的首字母缩写
     *
     * @param sectionItemList 部门名称集合，需要是无重复有序的
     * @return 返回首字母缩写范围映射表
     */
    private HashMap<String, String> buildDeptInitialMap(List<String> sectionItemList) {
        // Works on a copy of the input list. A null pinyin or a first character outside A to Z
        // maps to "!"; otherwise the uppercased first letter is used. For example, a department
        // whose pinyin starts with "xin" maps to "X".
        HashMap<String, String> list = new HashMap<>();
        List<String> itemList = new ArrayList<>(sectionItemList);
        for (int i = 0, imax = itemList.size(); i < imax; i++) {
            String name = itemList.get(i);
            String pinyin = AppUtils.getPinyin(name);
            if (pinyin == null) {
                list.put(name, "!");
                continue;
            }
            pinyin = pinyin.toUpperCase();
            char ref = pinyin.charAt(0);
            if (ref < 'A' || ref > 'Z') {
                list.put(name, "!");
                continue;
            }
            list.put(name, pinyin.substring(0, 1));
        }
        return list;
    }

    /**
     * 打开联系人的详情信息（仅显示概要）
     *
     * @param friend 要打开详情界面的联系人
     */
    private void openUserDetail(OrgFriendBean friend) {
        // Opens the detail screen in summary-only mode, which handleItemClick uses for type 3
        // rows.
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("user", friend);
        intent.putExtra("userBeanType", "OnlyShowSummary");
        startActivity(intent);
    }

    /**
     * 点击选择框时要对选择成员列表更改, 重新赋值已经选中的列表UI将选中
     *
     * @param friendInfo 某个被点击的联系人数据，该数据的状态更新到视图中
     */
    private void handleSelection(OrgFriendBean friendInfo) {
        String key = friendInfo.getUserId();
        // In single-select, tapping the selected friend empties the map. Tapping another friend
        // clears the flag on every held bean, redraws, and stores only this friend, so the map
        // never holds more than one entry.
        if (isSingleSelect) {
            if (selectedMembers.containsKey(key)) {
                selectedMembers.clear();
            } else {
                Iterator<Map.Entry<String, Object>> iterator = selectedMembers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    Object value = entry.getValue();
                    if (value instanceof OrgFriendBean) {
                        ((OrgFriendBean) value).setSelect(false);
                    }
                }
                selectedMembers.clear();
                friendsAdapter.notifyDataSetChanged();
                friendInfo.setSelect(true);
                selectedMembers.put(key, friendInfo);
            }
        } else {
            // 在联系人界面，点击item，跳转到详情页面
            if (!isConsultation && !isCreateGroup) {
                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("user", friendInfo);
                intent.putExtra("userBeanType", "OrgFriendBean");
                startActivity(intent);
            } else {
                if (selectedMembers.containsKey(key)) {
                    selectedMembers.remove(key);
                    friendInfo.setSelect(false);
                } else {
                    selectedMembers.put(key, friendInfo);
                    friendInfo.setSelect(true);
                }
            }
        }
    }

    /**
     * Before the search result replaces the selection, members that were picked here but are
     * missing from the returned map have their flags cleared. Only values that are OrgFriendBean
     * instances are touched.
     */
    protected void removeUnselected(HashMap<String, Object> samllList) {
        Iterator<Map.Entry<String, Object>> iterator = selectedMembers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object value = entry.getValue();
            if (!samllList.containsKey(entry.getKey())) { // 旧列表项不存在小列表中，更改select状态
                if (value instanceof OrgFriendBean) {
                    ((OrgFriendBean) value).setSelect(false);
                }
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // The hospital extra is required, since it is dereferenced straight away. Its org name
        // becomes the title and the name passed along with the cached friends.
        NewHospitalBean hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        String orgCode = hospital.getOrgCode();
        hospitalName = hospital.getOrgName();
        ViewUtils.setTextValue(titleText, hospitalName);
        isConsultation = intent.getBooleanExtra("isConsultation", false);
        isCreateGroup = intent.getBooleanExtra("isCreateGroup", false);
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        intent.getBooleanExtra("needSelect", false);
        intent.getBooleanExtra("isConsultationCenter", false);

        // Always created, so later code can use it. In the selection modes it is seeded from the
        // caller's map in the caller's order, and the count is shown even when it is zero.
        selectedMembers = new LinkedHashMap<>();
        if (isConsultation || isCreateGroup) {
            selectedMembers.putAll((Map<String, Object>) getIntent().getSerializableExtra("selectMap"));
            rightText.setVisibility(View.VISIBLE);
            String countText = String.format(AppUtils.getStringById(R.string.select_member_num), selectedMembers.size());
            ViewUtils.setTextValue(rightText, countText);
            rightText.setTextColor(getResources().getColor(R.color.common_font_black));
            rightText.setOnClickListener(this);
        }
        // With no org code nothing is loaded, and the list stays empty.
        if (AppUtils.isEmpty(orgCode)) {
            LogUtils.logClassMessage(OrgFriendListNewActivity.class, "选择医院的机构编码为空！");
            return;
        }
        loadOrgFriends(orgCode);
    }

    protected void onFriendsLoaded(List<OrgFriendBean> friends) {
        if (friends == null || friends.size() < 1) {
            return;
        }
        // The beans are converted here, before the refresh below sorts and changes them; saving runs
        // off the UI thread; a missing account manager or cache only skips caching.
        List<FriendsBaseInfoBean> infoBeans = TencentImHelper.convertOrgFriends(friends, hospitalName);
        TaskExecutor.getInstance().execute(() -> {
            AccountManager accountManager = AccountManager.getInstance();
            if (accountManager == null) {
                return;
            }
            FriendCache friendCache = accountManager.getFriendCache();
            if (friendCache == null) {
                return;
            }
            if (infoBeans.size() < 1) {
                return;
            }
            friendCache.saveFriends(infoBeans);
        });
        refreshFriendList(friends);
    }

    /**
     * Only sets flags and never clears them, marking every friend whose user id is a key in
     * selectedMembers. It costs selected count times friend count.
     */
    public void markSelected(List<OrgFriendBean> friends) {
        for (String key : selectedMembers.keySet()) {
            for (OrgFriendBean bean : friends) {
                String orgCode = bean.getUserId();
                if (key.equals(orgCode)) {
                    bean.setSelect(true);
                }
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        ItemBean bean = itemList.get(position);
        if (bean == null) {
            return;
        }
        int type = bean.getType();
        Object data = bean.getData();
        // Non-friend rows keep an empty code, so they never match the fixed code below and fall
        // through to handleItemClick.
        String hospitalCode = "";
        OrgFriendBean friendBean = null;
        if (data instanceof OrgFriendBean) {
            friendBean = (OrgFriendBean) data;
            hospitalCode = friendBean.getOrgCode();
        }
        // 此机构的成员需达到一定职称才能被选入会诊
        if (hospitalCode.equals("12320583467170249F")
                && type == 4) {
            CdsRemoteApi.getUserBaseInfo(friendBean.getUserId(), new ResponseCallBack() {
                @Override
                public void failCallBack(String errorCode) {
                    DialogUtils.dismissDialogs();
                    ToastUtil.showToast("获取会诊成员信息失败，请重试。");
                }

                @Override
                public void successCallBack(Object result) {
                    String json = (String) result;
                    if (AppUtils.isEmpty(json)) {
                        DialogUtils.dismissDialogs();
                        ToastUtil.showToast("获取会诊成员信息失败，请重试。");
                        return;
                    }
                    List<DataAccountBaseInfoBean> dataList = JsonBeanUtils.parseUserBaseInfos(json);
                    // An empty parsed list leaves the row unchanged and shows nothing.
                    if (dataList == null || dataList.size() == 0)
                        return;
                    DataAccountBaseInfoBean bean = dataList.get(0);
                    String roleType = bean.getRole();
                    if ("1".equals(roleType) || "2".equals(roleType) || "3".equals(roleType)) {
                        handleItemClick(v, position);
                    } else {
                        DialogUtils.dismissDialogs();
                        ToastUtil.showToast("主治医师及或以上级别可参与会诊");
                    }
                }
            });
        } else {
            handleItemClick(v, position);
        }
    }

    @Override
    public void finish() {
        // In the selection modes every finish, including the back button, returns the current map
        // with result code 1001, so the caller gets the latest picks.
        if (isConsultation || isCreateGroup) {
            Intent intent = new Intent();
            if (friendsAdapter != null) {
                intent.putExtra("selectMap", selectedMembers);
            }
            setResult(1001, intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1001 result from the search screen is used. A missing or empty returned map is
        // ignored, so the earlier selection stays. Otherwise the dropped members' flags are
        // cleared, the map is replaced in the returned order, and the rows and count are redrawn.
        if (requestCode == 1002) {
            if (resultCode == 1001) {
                HashMap<String, Object> samllList = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
                if (samllList != null && samllList.size() > 0) {
                    removeUnselected(samllList);
                    selectedMembers.clear();
                    selectedMembers.putAll(samllList);
                    friendsAdapter.notifyDataSetChanged();
                    updateSelectedCount();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back goes through the overridden finish, which returns the selection.
        if (id == R.id.iv_basehead_back) {
            finish();
        } else if (id == R.id.tv_basehead_right_text) {
            // Confirming needs at least one member. It adds "finish" set to true and calls
            // super.finish() directly, so the override does not replace this result with one
            // lacking that flag.
            if (isConsultation || isCreateGroup) {
                int total = selectedMembers.size();
                LogUtils.logClassMessage(OrgFriendListNewActivity.class, "finish  selectedMembers.size-->" + total);
                if (selectedMembers == null || selectedMembers.size() < 1) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.please_least_select_one_people));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("selectMap", selectedMembers);
                    intent.putExtra("finish", true);
                    setResult(1001, intent);
                    super.finish();
                }
            }
        } else if (id == R.id.ll_contacts_search) {
            startSearch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows whenever the screen resumes, for example after the search or detail
        // screens, so selection flags show their current values.
        if (friendsAdapter != null && selectedMembers != null) {
            friendsAdapter.notifyDataSetChanged();
        }
    }
}
