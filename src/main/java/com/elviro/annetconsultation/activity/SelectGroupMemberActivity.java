/*
 * Lets the user pick people from a contact list that is grouped and sorted by pinyin, then hands
 * the picked set on in a way chosen by the integer `mode`. onCreate reads `mode` and the flags
 * from the saved Bundle or the launch intent, and then initViews chooses the title, the visible
 * sections and the member source. showMembers then sorts and groups the members and binds
 * ContactListAdapter. The shared state is `selectMap`, keyed by user id, which gathers picks from
 * the adapter, from OrgFriendActivity and from DoctorUnionActivity, each of which returns its
 * updated map under request 1002. The confirm text merges the adapter's picks into it and branches
 * on `mode`: it sets a result, opens a record confirmation screen (requests 1004 and 1006, which
 * lead on to ChatActivity), or creates a group through TencentImHelper.
 */
package com.elviro.annetconsultation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.customrecordconfirm.CustomRecordConfirmActivity;
import com.elviro.annetconsultation.adapter.ContactListAdapter;
import com.elviro.annetconsultation.adapter.GroupNameAdapter;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.payload.TaskHolder;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.AssortView;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.greenrobot.eventbus.EventBus;

/**
 * <p/>
 * 选择群组联系人
 */
public class SelectGroupMemberActivity extends IMBaseActivity implements View.OnClickListener, ContactListAdapter.OnSelectCountListener, AdapterView.OnItemClickListener {
    ///region 控件与布局
    /** 组织机构好友和联合专家布局 */
    private LinearLayout orgFriendAndUnionExpertLayout;
    /** 医院机构好友布局 */
    private LinearLayout orgFriendsLayout;
    /** 联合会诊专家布局 */
    private LinearLayout unionExpertLayout;
    /** 医院联系人列表 */
    private ExpandableListView memberExpandableList;
    /**
     * Letter index bar; touching a letter scrolls memberExpandableList to the group whose name
     * matches (see setupListeners). It is hidden in consultation mode and when mode 5 or 200 sets
     * up its views.
     */
    private AssortView assortView;
    /** 会诊群组列表 */
    private ListView groupListView;
    /**
     * Divider beside the org-friends entry, shown and hidden together with unionExpertLayout
     * according to canCreateGroup().
     */
    private View orgFriendsLine;
    ///endregion

    ///region 成员变量
    /** 通讯录数据源 */
    private UserBaseInfoDao contactSource;
    /**
     * Built once in showMembers. It stays null when showMembers returns early on a null list,
     * which is why the click and result handlers check it before use.
     */
    private ContactListAdapter memberAdapter;
    /** 讨论组集合 */
    private List<Group> groups = null;
    /** 进入通讯录的模式 */
    private int mode = 0;
    /**
     * Passed to ContactListAdapter's constructor. initViews sets it true for modes 0 to 3, 6, 7
     * and the default branch, and false for mode 4. Modes 5 and 200 leave it at its initial or
     * restored value.
     */
    private boolean isSelectMember = false;
    /** 是否是会诊成员 */
    private boolean isConsultation = false;
    /** 是否群组 */
    private boolean isCreateGroup = false;
    /** 是否单选 */
    private boolean isSingleSelect = false;
    /** 已选中的成员信息 */
    private final LinkedHashMap<String, Object> selectMap = new LinkedHashMap<>();
    /** 患者信息 */
    private PatientBean patient = null;
    /** 医院信息 */
    private NewHospitalBean hospital = null;
    ///endregion

    // ---------------------------------------------------------------------------------------------
    // ---- 初始化

    private void initAccountManager() {
        // initViews asks contactSource for the full user list in most modes, so this must run
        // before initViews, as onCreate arranges.
        contactSource = AccountManager.getInstance().getUserBaseInfoDao();
        AccountManager.getInstance().reload();
    }

    /**
     * Used only on a fresh start, when there is no saved state. isSelectMember is not an extra;
     * initViews sets it from mode.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            mode = intent.getIntExtra("mode", 0);
            isConsultation = intent.getBooleanExtra("isConsultation", false);
            isCreateGroup = intent.getBooleanExtra("isCreateGroup", false);
            isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
            // getSerializableExtra returns null for a missing extra, so patient and hospital may
            // be null. openRecordConfirm checks both before use.
            patient = (PatientBean) intent.getSerializableExtra("patient");
            hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        }
    }

    /**
     * Mirrors the keys written in onSaveInstanceState. Note that mode is saved under "mMode" here,
     * while the launch intent uses "mode".
     */
    private void restoreState(Bundle savedInstanceState) {
        mode = savedInstanceState.getInt("mMode", 0);
        isSelectMember = savedInstanceState.getBoolean("isSelectMember", false);
        isConsultation = savedInstanceState.getBoolean("isConsultation", false);
        isCreateGroup = savedInstanceState.getBoolean("isCreateGroup", false);
        isSingleSelect = savedInstanceState.getBoolean("isSingleSelect", false);

        patient = (PatientBean) savedInstanceState.getSerializable("patient");
        hospital = (NewHospitalBean) savedInstanceState.getSerializable("hospital");

        // The saved LinkedHashMap passes this HashMap cast because it is a subclass. Entries are
        // copied into the final selectMap field instead of replacing it, in the order tempMap
        // iterates.
        @SuppressWarnings("unchecked") HashMap<String, Object> tempMap = (HashMap<String, Object>) savedInstanceState.getSerializable("selectMap");
        // A missing or empty saved map leaves selectMap as it was, which is empty at creation.
        if (null != tempMap && tempMap.size() >= 1) {
            selectMap.clear();
            for (Entry<String, Object> entry : tempMap.entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                selectMap.put(key, value);
            }
        }
    }

    /**
     * Must run after mode and the flags are known, since the switch below picks the title, the
     * visible sections and where members come from. Each branch sets members, and showMembers does
     * the rest.
     */
    private void initViews() {
        initHeadViews();

        memberExpandableList = (ExpandableListView) findViewById(R.id.edlv);
        groupListView = (ListView) findViewById(R.id.lv_record_discussion);
        groupListView.setOnItemClickListener(this);
        assortView = (AssortView) findViewById(R.id.assort_net_friends_list);

        headLayout.setVisibility(View.VISIBLE);
        headLayout.setBackgroundResource(R.color.common_base_head);
        findViewById(R.id.ll_contacts_search).setVisibility(View.GONE);
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setImageResource(R.drawable.annet_setting_close_grey);
        rightImage.setVisibility(View.GONE);

        rightText.setVisibility(View.VISIBLE);
        // Starting label for the confirm text. onSelectCountChanged replaces it as the count
        // changes.
        rightText.setText(AppUtils.getStringById(R.string.confirm_num_0));
        rightText.setTextColor(getResources().getColor(R.color.common_font_black));
        rightText.setOnClickListener(this);
        backImage.setOnClickListener(this);

        orgFriendAndUnionExpertLayout = (LinearLayout) findViewById(R.id.ll_org_friend_and_union_expert);
        orgFriendsLayout = (LinearLayout) findViewById(R.id.ll_org_friends);
        unionExpertLayout = (LinearLayout) findViewById(R.id.ll_union_expert);
        orgFriendsLine = findViewById(R.id.v_org_friends_line);
        orgFriendsLayout.setOnClickListener(this);
        unionExpertLayout.setOnClickListener(this);

        // 获取所有的成员用户
        List<UserBaseInfoBean> members;

        // Modes 3, 4 and 7 take their members from the launch intent's "list" extra. Every other
        // listed mode, and the default branch, loads every user from contactSource.
        switch (mode) {
            case 0:
                titleText.setText("选择成员");
                orgFriendAndUnionExpertLayout.setVisibility(View.GONE);
                members = contactSource.getAllUsers();
                isSelectMember = true;
                break;

            // Modes 1 and 6 differ only in the title resource.
            case 1:
            case 6:
                if (mode == 6) {
                    titleText.setText(AppUtils.getStringById(R.string.select_referral_hospital));
                } else {
                    titleText.setText(AppUtils.getStringById(R.string.choice_consultants));
                }

                orgFriendAndUnionExpertLayout.setVisibility(View.VISIBLE);
                members = contactSource.getAllUsers();
                isSelectMember = true;

                break;

            case 2:
                titleText.setText(AppUtils.getStringById(R.string.select_contact_people));
                orgFriendAndUnionExpertLayout.setVisibility(View.VISIBLE);
                members = contactSource.getAllUsers();
                isSelectMember = true;
                break;
            case 3:
                titleText.setText(AppUtils.getStringById(R.string.delete_group_member));
                orgFriendAndUnionExpertLayout.setVisibility(View.GONE);
                // If the "list" extra is missing, members is null and showMembers returns without
                // building or binding anything.
                members = (List<UserBaseInfoBean>) getIntent().getSerializableExtra("list");
                isSelectMember = true;
                break;
            case 4:
                titleText.setText(AppUtils.getStringById(R.string.all_group_member_str));
                orgFriendAndUnionExpertLayout.setVisibility(View.GONE);
                // INVISIBLE instead of GONE keeps the header's space. With the confirm text
                // hidden, mode 4 is view-only.
                rightText.setVisibility(View.INVISIBLE);
                members = (List<UserBaseInfoBean>) getIntent().getSerializableExtra("list");
                isSelectMember = false;
                break;
            // 进入自定义病历
            case 5:
            // 进入病历讨论
            case 200:
                // Modes 5 and 200 show the saved discussion group list in place of the contact
                // list and hide the union-expert entry. Members are still loaded and passed to
                // showMembers, but the expandable list stays gone.
                orgFriendAndUnionExpertLayout.setVisibility(View.VISIBLE);
                memberExpandableList.setVisibility(View.GONE);
                assortView.setVisibility(View.GONE);
                groupListView.setVisibility(View.VISIBLE);
                unionExpertLayout.setVisibility(View.GONE);
                members = contactSource.getAllUsers();
                loadGroupList();
                break;
            case 7:
                titleText.setText("选择音视频成员");
                orgFriendAndUnionExpertLayout.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
                members = (List<UserBaseInfoBean>) getIntent().getSerializableExtra("list");
                isSelectMember = true;
                // Overrides any isSingleSelect extra, so mode 7 always allows picking more than
                // one.
                isSingleSelect = false;
                break;
            // Any mode value not listed lands here. On confirm, such modes reach createGroup in
            // onClick's default branch.
            default:
                titleText.setText(AppUtils.getStringById(R.string.select_contact_people));
                orgFriendAndUnionExpertLayout.setVisibility(View.VISIBLE);
                members = contactSource.getAllUsers();
                isSelectMember = true;
                break;
        }

        showMembers(members);
    }

    /**
     * True when the isCreateGroup flag is already set or mode is 0, 2, 3, 5 or 200. For example,
     * mode 1 with the flag false gives false, so the union-expert entry and the divider stay
     * visible. showMembers writes the result back into isCreateGroup, which is then saved and
     * passed to OrgFriendActivity.
     */
    private boolean canCreateGroup() {
        return (isCreateGroup || 2 == mode || 3 == mode || 5 == mode || 200 == mode || 0 == mode);
    }

    /**
     * 是否为示范会诊
     */
    private boolean isDemoConsultation() {
        // Reads the globally cached selected hospital, not the hospital extra. The answer is false
        // when none is cached. It is true only when isConsultation is set and the account's data
        // account contains "demo".
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        if (null == hospital) {
            return false;
        }

        String dataAccount = hospital.getUserDataAccount().getDataAccount();
        return isConsultation && dataAccount.contains("demo");
    }

    /**
     * Returns null for a null bean or an id that is empty after trimming, and
     * addMemberFromSelection then skips that item. Each copied field is trimmed, so every getter
     * used must return non-null. The opinion fields start empty.
     */
    private ConsultationMember orgFriendToMember(OrgFriendBean orgFriendBean) {
        if (null == orgFriendBean) {
            return null;
        }

        String memberId = orgFriendBean.getUserId().trim();

        if (AppUtils.isEmpty(memberId)) {
            return null;
        }

        ConsultationMember member = new ConsultationMember();
        member.setUserId(memberId);
        member.setDepartmentName(orgFriendBean.getDeptName().trim());
        member.setOrgName(orgFriendBean.getOrgName().trim());
        member.setDepartmentNo(orgFriendBean.getDeptCode().trim());
        member.setOrgCode(orgFriendBean.getOrgCode().trim());
        member.setRole(orgFriendBean.getOffice().trim());
        member.setGender(orgFriendBean.getGender().trim());
        member.setName(orgFriendBean.getName().trim());
        member.setConsultationOpinion("");
        member.setOpinionTime("");

        return member;
    }


    /**
     * 绑定适配器
     */
    private void bindMemberAdapter() {
        // Handing selectMap to the adapter lets it mark rows already picked. The listeners are
        // attached after setAdapter, because setupListeners expands groups using the adapter's
        // group count.
        memberExpandableList.setAdapter(memberAdapter);
        // 将已经选择的用户信息与好友列表相对比
        memberAdapter.setSelectedMap(selectMap);
        memberAdapter.setOnSelectCountListener(this);

        // 设置监听
        setupListeners();

        // Only mode 200 keeps the letter bar hidden at this point, so in mode 5 the bar is shown
        // again here.
        if (200 != mode) {
            // 显示拼音按钮
            assortView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads every group from the local group DAO. The adapter is attached only when there is at
     * least one group, so an empty result leaves the list without an adapter. onItemClick indexes
     * the same groups list by position.
     */
    private void loadGroupList() {
        groups = DataManager.getInstance().getGroupDao().getAllGroups();

        if (null != groups && groups.size() >= 1) {
            GroupNameAdapter groupAdapter = new GroupNameAdapter(this, groups, R.layout.item_record_group);
            groupListView.setAdapter(groupAdapter);
            groupListView.setVisibility(View.VISIBLE);
        }

    }

    // ---------------------------------------------------------------------------------------------
    // ---- 通讯录显示

    /**
     * <p/>
     * 缓存成员信息
     */
    private void cacheUsers(List<UserBaseInfoBean> users) {

        // Fills each user's sort name, which showMembers collects next through getSortName. This
        // must run before those names are read.
        for (UserBaseInfoBean userBaseInfoBean : users) {
            TencentImHelper.computeSortName(userBaseInfoBean);
        }
    }

    /**
     * A null list, possible for modes 3, 4 and 7 when "list" is missing, returns before any
     * adapter exists. Otherwise the sort names are sorted by pinyin and users are grouped under
     * them in an ordered map. The map's keys become the group names that onLetterChanged searches.
     */
    private void showMembers(List<UserBaseInfoBean> members) {
        if (null == members) {
            return;
        }

        cacheUsers(members);


        List<String> neededUserSortNames = new ArrayList<>();
        for (UserBaseInfoBean user : members) {
            neededUserSortNames.add(user.getSortName());
        }

        neededUserSortNames = AppUtils.sortByPinyin(neededUserSortNames);

        LinkedHashMap<String, List<UserBaseInfoBean>> maps = AppUtils.groupUsersBySortName(members, neededUserSortNames);
        List<String> groupNames = new ArrayList<>();

        for (Entry<String, List<UserBaseInfoBean>> entry : maps.entrySet()) {
            groupNames.add(entry.getKey().toString());
        }

        // Built only when absent, so the adapter's data comes from the first list passed in.
        if (null == memberAdapter) {
            memberAdapter = new ContactListAdapter(this, maps, groupNames, isSelectMember);
        }
        memberAdapter.setSingleSelect(isSingleSelect);
        // Overwrites the intent's isCreateGroup with canCreateGroup(). Because that method ORs in
        // the old value, a true flag stays true.
        isCreateGroup = canCreateGroup();
        unionExpertLayout.setVisibility(isCreateGroup ? View.GONE : View.VISIBLE);
        orgFriendsLine.setVisibility(isCreateGroup ? View.GONE : View.VISIBLE);

        // In consultation mode the list is bound only for a demo consultation. Otherwise the
        // adapter exists but is never set on memberExpandableList and never gets selectMap, so no
        // rows show.
        if (isConsultation) {
            assortView.setVisibility(View.GONE);
            if (isDemoConsultation()) {
                bindMemberAdapter();
            }
        } else {
            bindMemberAdapter();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // ---- 数据转换逻辑

    private void addMemberFromSelection(Object item, ArrayList<ConsultationMember> members) {
        // Branches on the runtime type of each selectMap value, so picks from contacts, org
        // friends and experts can be mixed. Any other type, or a conversion that returns null,
        // adds nothing.
        ConsultationMember member = null;
        if (item instanceof UserBaseInfoBean) {
            member = userToMember((UserBaseInfoBean) item);
        } else if (item instanceof OrgFriendBean) {
            member = orgFriendToMember((OrgFriendBean) item);
        } else if (item instanceof ExpertBean) {
            member = expertToMember((ExpertBean) item);
        }

        if (null == member) {
            return;
        }

        members.add(member);
    }

    private ConsultationMember userToMember(UserBaseInfoBean user) {
        if (null == user) {
            return null;
        }

        // A blank id after trimming makes this return null, as with the other conversions. Each
        // copied getter must return non-null.
        String memberId = user.getUserId().trim();

        if (AppUtils.isEmpty(memberId)) {
            return null;
        }

        ConsultationMember member = new ConsultationMember();
        member.setUserId(memberId);
        member.setDepartmentName(user.getDepartmentName().trim());
        member.setOrgName(user.getOrgName().trim());
        // The department number is left empty here, while the org-friend and expert conversions
        // copy a department code.
        member.setDepartmentNo("");
        member.setOrgCode(user.getOrgCode().trim());
        member.setRole(user.getRole().trim());
        member.setGender(user.getGender().trim());
        member.setName(user.getName().trim());
        member.setConsultationOpinion("");
        member.setOpinionTime("");

        return member;
    }

    private ConsultationMember expertToMember(ExpertBean expertBean) {
        if (null == expertBean) {
            return null;
        }

        String memberId = expertBean.getUserId().trim();

        if (AppUtils.isEmpty(memberId)) {
            return null;
        }

        ConsultationMember member = new ConsultationMember();
        member.setUserId(memberId);
        member.setDepartmentName(expertBean.getDepartment().trim());
        member.setOrgName(expertBean.getHospitalName().trim());
        member.setDepartmentNo(expertBean.getDepartCode().trim());
        member.setOrgCode(expertBean.getHospitalCode().trim());
        member.setRole(expertBean.getProfessional().trim());
        member.setGender(expertBean.getGender().trim());
        member.setName(expertBean.getName().trim());
        member.setConsultationOpinion("");
        // Only the expert conversion copies a phone number.
        member.setPhone(expertBean.getPhone().trim());
        member.setOpinionTime("");

        return member;
    }

    // ---------------------------------------------------------------------------------------------
    // ---- 返回会诊成员

    private void returnConsultationMembers(LinkedHashMap<String, Object> maps) {
        // An empty selection only logs and returns, and the screen stays open. Members keep
        // selectMap's insertion order because it is a LinkedHashMap.
        if (null == maps || maps.size() < 1) {
            LogUtils.logClassMessage(SelectGroupMemberActivity.class, "getConsultationMember ---- selectMap == null || selectMap.size() < 1");
            return;
        }

        // 将选中的成员转换为会诊成员列表
        ArrayList<ConsultationMember> members = new ArrayList<>();

        for (Entry<String, Object> entry : maps.entrySet()) {
            Object item = entry.getValue();
            addMemberFromSelection(item, members);
        }

        if (AccountManager.getInstance() == null) {
            LogUtils.logClassMessage(SelectGroupMemberActivity.class, "getConsultationMember ---- managerAccount == null");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("consultationMembers", members);
        // The caller must check for result code 201, not RESULT_OK, to read "consultationMembers".
        setResult(201, intent);
        finish();
    }

    // -----------------------------------------------------------------------------------------
    // ---- OnSelectCountListener 实现方法

    @Override
    public void onSelectCountChanged(int count) {
        // Called by the adapter when the selection changes and by onActivityResult with a
        // recomputed count. The count fills the select_member_num format; for example, 3 picked
        // puts 3 into its placeholder.
        String numText = String.format(AppUtils.getStringById(R.string.select_member_num), count);
        ViewUtils.setTextValue(rightText, numText);
    }

    // -----------------------------------------------------------------------------------------
    // ---- 监听器回调

    @Override
    protected void onGroupInfoUpdated(String groupId, String name) {
        Intent intent = new Intent(this, ChatActivity.class);
        // A group name starting with "$consultation$" opens the chat with session type 2, any
        // other name with type 1.
        intent.putExtra("sessionType", name.startsWith("$consultation$") ? 2 : 1);
        intent.putExtra("sessionId", groupId);
        intent.putExtra("from", "SelectGroupMemberActivity");
        // In mode 200 the intent is built but not started, and the screen stays open.
        if (200 != mode) {
            startActivity(intent);
            finish();
        }
    }

    // -----------------------------------------------------------------------------------------
    // ---- View 回调方法

    /* 选择保存的会诊讨论组到会诊 */
    private void openRecordConfirm() {
        // Confirm path for mode 200. It needs both patient and hospital, otherwise it only logs.
        // The RecordConfirmActivity result returns under request 1004 in onActivityResult.
        if (null == patient) {
            LogUtils.logClassMessage(SelectGroupMemberActivity.class, "toRecordDiscussion ---- patient == null");
            return;
        }

        if (null == hospital) {
            LogUtils.logClassMessage(SelectGroupMemberActivity.class, "toRecordDiscussion ---- hospital == null");
            return;
        }

        Intent intent = new Intent(this, RecordConfirmActivity.class);
        intent.putExtra("selectPatient", patient);
        intent.putExtra("hospital", hospital);
        intent.putExtra("selectMap", selectMap);
        intent.putExtra("mMode", mode);
        startActivityForResult(intent, 1004);
    }

    /* 跳转到自定义病历详情 */
    private void openCustomRecordConfirm() {
        // Confirm path for mode 5. It forwards the launch intent's record bean, which is null if
        // absent, and the current selection. The result returns under request 1006.
        MedicalRecordBean medicalRecordBean = (MedicalRecordBean) getIntent().getSerializableExtra("medicalRecordBean");
        Intent intent = new Intent(this, CustomRecordConfirmActivity.class);

        intent.putExtra("medicalRecordBean", medicalRecordBean);
        intent.putExtra("selectMap", selectMap);

        startActivityForResult(intent, 1006);
    }

    /**
     * 携带病历打开自定义病历确认界面
     *
     * @param groupId 会话 id
     */
    private boolean openMedicalRecordForSession(String groupId) {
        // Returns false early only when groupId is null and mode is not 5; in mode 5 a null id
        // still goes on. The method returns true only when the launch intent carries a
        // MedicalRecordBean. For example, mode 200 with a real group id and no record extra gives
        // false, and onItemClick falls back to openRecordConfirmForSession.
        if (null == groupId && mode != 5) {
            return false;
        }
        Intent launchIntent = getIntent();
        if (null != launchIntent) {
            Serializable serializable = launchIntent.getSerializableExtra("medicalRecordBean");
            if (null != serializable && serializable instanceof MedicalRecordBean) {
                MedicalRecordBean medicalRecordBean = (MedicalRecordBean) serializable;
                Intent intent = new Intent(this, CustomRecordConfirmActivity.class);

                intent.putExtra("medicalRecordBean", medicalRecordBean);
                // Always sends mMode 5, whatever this screen's mode is, and the session id in
                // place of selectMap.
                intent.putExtra("mMode", 5);
                intent.putExtra("sessionId", groupId);

                startActivityForResult(intent, 1006);
                return true;
            }
        }

        return false;
    }

    /* 点击讨论组，进入病历确认界面 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes groups, the same list given to GroupNameAdapter in loadGroupList.
        String groupId = groups.get(position).getGroup_id();

        // 如果打开成功，就直接返回
        if (openMedicalRecordForSession(groupId)) {
            return;
        }

        openRecordConfirmForSession(groupId);

    }

    /**
     * A null group id does nothing. This sends mMode 300 and the session id in place of this
     * screen's mode and selectMap, and the result returns under request 1004.
     */
    private void openRecordConfirmForSession(String groupId) {
        if (null == groupId) {
            return;
        }

        Intent intent = new Intent(this, RecordConfirmActivity.class);
        intent.putExtra("selectPatient", patient);
        intent.putExtra("hospital", hospital);
        intent.putExtra("mMode", 300);
        intent.putExtra("sessionId", groupId);
        startActivityForResult(intent, 1004);
    }

    /**
     * 创建讨论组
     *
     * @param tempMap 要创建讨论组的成员
     */
    private void createGroup(Map<String, Object> tempMap) {
        // Shows a loading dialog, then hands group creation to TencentImHelper. This method starts
        // no activity and does not finish the screen.
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.dialog_login_layout);
        final CustomDialog dialog = builder.buildLoadingDialog(AppUtils.getStringById(R.string.on_ready));
        dialog.show();

        // The number put into group_num is the selection size plus one; for example, 3 picked
        // people give 4.
        String groupName = String.format(AppUtils.getStringById(R.string.group_num), tempMap.size() + 1);
        HashSet<String> members = new HashSet<>();

        // Member ids come from selectMap's keys, which onActivityResult compares against user ids.
        // The HashSet drops any duplicate. onClick passes selectMap itself as tempMap, so both
        // hold the same entries.
        for (Entry<String, Object> entry : selectMap.entrySet()) {
            members.add(entry.getKey());
        }

        // 调用腾讯API创建讨论组
        TencentImHelper.createGroupAndSave(groupName, members);
    }

    //---------------------------------------------------------------------------------------------
    // ---- 监听设置

    private void setupListeners() {
        // 默认打开所有一级节点列表
        for (int i = 0, count = memberAdapter.getGroupCount(); i < count; i++) {
            // Every group starts expanded, so all contacts are visible at once.
            memberExpandableList.expandGroup(i);
        }
        // 点击一级节点时拦截，不收起二级节点
        memberExpandableList.setOnGroupClickListener((ExpandableListView parent, View v, int groupPosition, long id) -> {
            // Returning true consumes group-header clicks, so groups cannot be collapsed.
            return true;
        });

        // 点击二级节点
        memberExpandableList.setOnChildClickListener((ExpandableListView parent, View v, int groupPosition, int childPosition, long id) -> {
            // Returning false leaves child clicks unconsumed, so the default handling and the
            // adapter's own row views deal with them.
            return false;
        });

        // 字母索引触摸回调
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

            // The popup's view is inflated once in the initializer and reused for every letter.
            // popWindow exists only while a touch is in progress.
            final View menuView;
            final TextView letterText;
            PopupWindow popWindow;

            {
                menuView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adress_book_atctivity_dialog_menu, null);
                letterText = (TextView) menuView.findViewById(R.id.content);
            }

            @Override
            public void onTouchEnd() {
                if (null != popWindow) {
                    popWindow.dismiss();
                }

                popWindow = null;
            }

            @Override
            public void onLetterChanged(String letter) {
                // A letter missing from the group names does not scroll, but the popup still shows
                // it. The "↑" entry jumps to the "#" group when that group exists.
                int selectionIndex = memberAdapter.getGroupNames().indexOf(letter);
                if (!letter.equals("↑")) {
                    if (selectionIndex != -1) {
                        memberExpandableList.setSelectedGroup(selectionIndex);
                    }
                } else { // 跳转到＃号
                    int selectionIndexToPosition = memberAdapter.getGroupNames().indexOf("#");
                    if (selectionIndexToPosition != -1) {
                        memberExpandableList.setSelectedGroup(selectionIndexToPosition);
                    }
                }
                if (null != popWindow) {
                    letterText.setText(letter);
                } else {
                    // The first letter of a touch creates a 150×150 pixel, non-focusable popup
                    // centred over the list. Later letters reuse it until onTouchEnd dismisses it.
                    popWindow = new PopupWindow(menuView, 150, 150, false);
                    popWindow.showAtLocation(memberExpandableList, Gravity.CENTER, 0, 0);
                }
                letterText.setText(letter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only four request and result pairs are handled: 1004 with 400, 1004 with 1003, 1006 with
        // 1005, and 1002 with 1003. Any other pair, including a cancel, is ignored. In each
        // handled branch, data is read without a null check.
        if (1004 == requestCode && 400 == resultCode) {

            // With confirm set, the returned extras plus hospital and patient go to ChatActivity
            // with session type 4, and the screen finishes. Without it, the selection is cleared
            // and the count reset to 0. onResume, which follows, refreshes the adapter rows.
            boolean isConfirm = data.getBooleanExtra("confirm", false);

            if (isConfirm) {
                Intent intent = new Intent(SelectGroupMemberActivity.this, ChatActivity.class);

                int mMode = data.getIntExtra("mMode", -1);
                String from = data.getStringExtra("from");
                String selectTime = data.getStringExtra("selectTime");
                String shareRecordToken = data.getStringExtra("shareRecordToken");
                String sessionId = data.getStringExtra("sessionId");

                intent.putExtra("mMode", mMode);
                intent.putExtra("from", from);
                intent.putExtra("confirm", true);
                intent.putExtra("selectTime", selectTime);
                intent.putExtra("shareRecordToken", shareRecordToken);
                intent.putExtra("hospital", hospital);
                intent.putExtra("patient", patient);
                intent.putExtra("sessionType", 4);
                intent.putExtra("sessionId", sessionId);

                startActivity(intent);
                finish();
            } else {
                selectMap.clear();
                int selectCount = selectMap.size();
                onSelectCountChanged(selectCount);
            }
        } else if (1004 == requestCode && 1003 == resultCode) {
            // Unlike the 400 branch, this always opens the chat and forwards the returned confirm
            // flag as it is, even when false.
            Intent intent = new Intent(SelectGroupMemberActivity.this, ChatActivity.class);

            int mMode = data.getIntExtra("mMode", -1);
            String from = data.getStringExtra("from");
            boolean isConfirm = data.getBooleanExtra("confirm", false);
            String selectTime = data.getStringExtra("selectTime");
            String shareRecordToken = data.getStringExtra("shareRecordToken");
            String sessionId = data.getStringExtra("sessionId");

            intent.putExtra("mMode", mMode);
            intent.putExtra("from", from);
            intent.putExtra("confirm", isConfirm);
            intent.putExtra("selectTime", selectTime);
            intent.putExtra("shareRecordToken", shareRecordToken);
            intent.putExtra("hospital", hospital);
            intent.putExtra("patient", patient);
            intent.putExtra("sessionType", 4);
            intent.putExtra("sessionId", sessionId);

            startActivity(intent);
            finish();
        } else if (1006 == requestCode && 1005 == resultCode) {
            // After a custom record is confirmed, this opens the chat and posts the same data on
            // EventBus as a TaskHolder. It sets result 1001 with "finishActivity" for its own
            // caller and removes CreateRecordSucessDialog and MedicalRecordActivity from the
            // application's activity list before finishing.
            Intent intent = new Intent(SelectGroupMemberActivity.this, ChatActivity.class);

            String from = data.getStringExtra("from");
            String sessionId = data.getStringExtra("sessionId");

            // 跳转传递数据
            MedicalRecordBean medicalRecordBean = (MedicalRecordBean) data.getSerializableExtra("medicalRecordBean");

            // 自定义病历封装相关信息内容
            CustomRecordCardBean customInfoBean = (CustomRecordCardBean) data.getSerializableExtra("customCardBean");

            intent.putExtra("from", from);
            intent.putExtra("sessionId", sessionId);
            intent.putExtra("sessionType", 4);
            intent.putExtra("customCardBean", customInfoBean);
            intent.putExtra("medicalRecordBean", medicalRecordBean);

            Map<String, Object> messageMap = new HashMap<>();
            messageMap.put("from", from);
            messageMap.put("sessionId", sessionId);
            messageMap.put("sessionType", 4);
            messageMap.put("customCardBean", customInfoBean);
            messageMap.put("medicalRecordBean", medicalRecordBean);
            EventBus.getDefault().post(new TaskHolder(messageMap));

            startActivity(intent);

            Intent intentR = new Intent();
            intentR.putExtra("finishActivity", true);
            setResult(1001, intentR);
            CCPApplication.getInstance().removeActivity(CreateRecordSucessDialog.class);
            CCPApplication.getInstance().removeActivity(MedicalRecordActivity.class);
            finish();
        } else if (1002 == requestCode && 1003 == resultCode) {
            // Result from OrgFriendActivity or DoctorUnionActivity. The returned map replaces
            // selectMap entirely, so anything deselected on that screen is dropped here too.
            @SuppressWarnings("unchecked") HashMap<String, Object> tempMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
            if (null == tempMap || tempMap.size() < 0) {
                LogUtils.logClassMessage(SelectGroupMemberActivity.class, "onActivityResult----tempMap  == null");
                return;
            }

            selectMap.clear();
            selectMap.putAll(tempMap);

            if (null == selectMap || selectMap.size() < 0) {
                LogUtils.logClassMessage(SelectGroupMemberActivity.class, "onActivityResult----selectMap  == null");
                return;
            }

            ArrayList<String> selectedUserId = new ArrayList<>();
            for (Entry<String, Object> entry : selectMap.entrySet()) {
                selectedUserId.add(entry.getKey());
            }

            // With "finish" set, performClick runs the confirm path in onClick, which merges the
            // adapter's picks again and branches on mode. Otherwise each contact row is marked
            // picked exactly when its user id is a returned key. For example, keys {a, b} against
            // rows a and c check a and uncheck c.
            boolean isFinish = data.getBooleanExtra("finish", false);

            if (isFinish) {
                rightText.performClick();
            } else {
                if (null != memberAdapter) {
                    List<UserBaseInfoBean> allUsers = memberAdapter.getAllBeans();
                    for (UserBaseInfoBean userBaseInfoBean : allUsers) {
                        userBaseInfoBean.setSelect(selectedUserId.contains(userBaseInfoBean.getUserId()));
                    }
                    memberAdapter.notifyDataSetChanged();
                }
            }

            // The count covers every returned key, including org friends and experts that have no
            // row in this list.
            int selectCount = selectedUserId.size();
            onSelectCountChanged(selectCount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.tv_basehead_right_text:
                // Confirm: the adapter's picks are merged into selectMap with putAll. Entries
                // added by the sub-screens are kept, and the same key is overwritten by the
                // adapter's value.
                LinkedHashMap<String, Object> tempMap = new LinkedHashMap<>();
                if (null != memberAdapter) {
                    tempMap = memberAdapter.getSelectedMap();
                }

                if (null == selectMap || null == tempMap || tempMap.size() <= 0) {
                    LogUtils.logClassMessage(SelectGroupMemberActivity.class, "onClick----tv_basehead_right_text：tempMap == null");
                } else {
                    selectMap.putAll(tempMap);
                }

                // At least one pick is required; otherwise a toast is shown and nothing happens.
                if (null == selectMap || selectMap.size() < 1) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.please_least_select_one_people));
                    return;
                }

                // Modes 0, 2 and 3 return selectMap as RESULT_OK, and modes 1 and 6 return
                // converted members under 201. Modes 5 and 200 open confirmation screens, and mode
                // 7 returns to the chat. Any unlisted mode creates a group.
                switch (mode) {
                    case 7:
                        returnToChat();
                        break;
                    case 1:
                    case 6:
                        returnConsultationMembers(selectMap);
                        break;
                    case 200:
                        openRecordConfirm();
                        break;
                    case 4:
                        finish();
                        break;
                    case 2:
                    case 3:
                    case 0:
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("selectMap", selectMap);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                        break;
                    case 5: // 进入自定义病历
                        openCustomRecordConfirm();
                        break;
                    default: // 创建讨论组
                        createGroup(selectMap);
                        break;
                }

                break;
            case R.id.ll_org_friends:
                // 跳转到机构好友界面

                LinkedHashMap<String, Object> tempMaps = new LinkedHashMap<>();
                if (null != memberAdapter) {
                    tempMaps = memberAdapter.getSelectedMap();
                }

                if (null == selectMap || null == tempMaps || tempMaps.size() <= 0) {
                    LogUtils.logClassMessage(SelectGroupMemberActivity.class, "onClick----ll_org_friends：tempMaps == null");
                } else {
                    selectMap.putAll(tempMaps);
                }

                Intent orgFriendIntent = new Intent(this, OrgFriendActivity.class);
                orgFriendIntent.putExtra("isCreateGroup", isCreateGroup);
                orgFriendIntent.putExtra("isConsultation", isConsultation);
                orgFriendIntent.putExtra("isSingleSelect", isSingleSelect);
                orgFriendIntent.putExtra("selectMap", selectMap);
                startActivityForResult(orgFriendIntent, 1002);
                break;
            case R.id.ll_union_expert:
                // 跳转到联合会诊专家界面
                Intent DoctorUnionIntent = new Intent(this, DoctorUnionActivity.class);
                DoctorUnionIntent.putExtra("isConsultation", isConsultation);
                DoctorUnionIntent.putExtra("selectMap", selectMap);
                DoctorUnionIntent.putExtra("isSingleSelect", isSingleSelect);
                startActivityForResult(DoctorUnionIntent, 1002);
                break;
        }
    }

    /**
     * 将选中的成员返回聊天界面
     */
    private void returnToChat() {
        // The map reaches the caller's onActivityResult as RESULT_OK. The ChatActivity component
        // on this intent starts nothing here.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("selectMap", selectMap);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before initViews finds views, and mode and the
        // flags must be set before initViews branches on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_contacts_fragment);

        bindActivity(this);
        initAccountManager();

        // Saved state wins over the launch intent. The "list" and "medicalRecordBean" extras are
        // still read from getIntent() later in either case.
        if (null != savedInstanceState) {
            restoreState(savedInstanceState);
        } else {
            readIntentExtras();
        }

        initViews();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only logs. The actual restore happens in onCreate through restoreState.
        LogUtils.logInfoMessage("onRestoreInstanceState--->>>>保存选择成员信息");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws rows on return, so changes to selectMap, such as the clear in onActivityResult,
        // show in the adapter.
        if (null != memberAdapter && null != selectMap) {
            memberAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (null != selectMap) {
            // Keys here must match restoreState; mode goes under "mMode". The boxed Integer and
            // Boolean values stored with putSerializable read back through getInt and getBoolean.
            outState.putSerializable("selectMap", selectMap);
            LogUtils.logInfoMessage("onSaveInstanceState--->>>>保存病人信息");
        }

        outState.putSerializable("mMode", mode);
        outState.putSerializable("isSelectMember", isSelectMember);
        outState.putSerializable("isConsultation", isConsultation);

        outState.putSerializable("isCreateGroup", isCreateGroup);
        outState.putSerializable("isSingleSelect", isSingleSelect);
        outState.putSerializable("patient", patient);
        outState.putSerializable("hospital", hospital);

        // super is called last, after this screen's own entries are in outState.
        super.onSaveInstanceState(outState);
    }
}
