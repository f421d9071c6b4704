/*
 * Lists the expert groups fetched for an organisation code and, when a group is tapped, posts a
 * request for its members, adds each one to the selection map and closes the screen. Only a
 * consultation or group-creation launch seeds the selection from the caller's map, and finish()
 * then returns the map as result 1001. A successful member response and a rejected one both end in
 * finish(), so either way the caller gets whatever the map holds. The group list is shared by the
 * load callback, the adapter and the click handler.
 */
package com.elviro.annetconsultation.activity.mdtexpert;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.OrgFriendActivity;
import com.elviro.annetconsultation.adapter.ExpertGroupAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MdtGroupInfo;
import com.elviro.annetconsultation.bean.MdtGroupMemberBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.engine.ConsultationMessages;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class MDTExpertActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, AdapterView.OnItemClickListener {
    private ImageView backButton;
    private ExpertGroupAdapter expertAdapter;
    private ListView expertListView;
    /**
     * If either flag is true, the selection is seeded from the intent and returned by finish().
     */
    private boolean consultation = false, createGroup = false;
    /**
     * Keyed by expert id. Re-putting an existing id replaces the value but keeps its first
     * insertion position.
     */
    private LinkedHashMap<String, Object> selectedMembers;
    private String orgCode;
    /**
     * Starts empty so the adapter built in initViews has a list before the first load. The load
     * callback replaces it wholesale.
     */
    private List<MdtGroupInfo> expertGroups = new ArrayList<>();


    /**
     * An empty group id only logs and returns. Any parsed response closes the screen. On success
     * the members are merged first, so they travel in the result. A rejected response shows a
     * toast and returns the selection unchanged. A network error only logs, and the screen stays
     * open.
     */
    private void fetchGroupMembers(String groupId) {
        if (AppUtils.isEmpty(groupId)) {
            LogUtils.logClassMessage(ChatActivity.class, "getDiscussionMembers----StringUtil.StringisEmpty(sessionId)");
            return;
        }
        String getMemberUrl = "https://app.consult.example/v3/consultation/getGroupMember/" + groupId;
        VolleyRequestManager.getInstance().post(getMemberUrl, (JSONObject response) -> {

            LogUtils.logInfoMessage(response.toString());
            // The anonymous-style TypeToken subclass keeps the full generic type past erasure, so
            // the parser gets a list of member beans as data.
            Type objectType = new MemberListTypeToken(this).getType();
            ResponseMessage<List<MdtGroupMemberBean>> m = JsonBeanUtils.parseResponseMessage(response, objectType);
            // Both the code and the message must match exactly. Any other combination takes the
            // failure branch.
            if (m.getCode().equals("OK") && "success".equals(m.getMessage())) {
                List<MdtGroupMemberBean> data = m.getData();
                addMembersToSelection(data);
                finish();
            } else {
                LogUtils.logClassMessage(ChatActivity.class, m.getMessage());
                ToastUtil.showToast("选择失败");
                finish();
            }
        }, error -> {
            LogUtils.parseVolleyError(ChatActivity.class, error);
        });
    }

    /**
     * The selection map is always recreated empty. The caller's "selectMap" is copied in only when
     * one of the two flags is set and the map has at least one entry.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        consultation = intent.getBooleanExtra("isConsultation", false);
        createGroup = intent.getBooleanExtra("isCreateGroup", false);
        boolean isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        boolean needSelect = intent.getBooleanExtra("needSelect", false);
        boolean isConsultationCenter = intent.getBooleanExtra("isConsultationCenter", false);
        orgCode = intent.getStringExtra("orgCode");
        selectedMembers = new LinkedHashMap<>();
        if (consultation || createGroup) {
            // The extra is read as a HashMap, so the caller must put a HashMap under this key.
            HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("selectMap");
            if (map != null && map.size() >= 1) {
                this.selectedMembers.putAll(map);
            }
        }
    }

    /**
     * A non-null success result replaces the list and pushes it to the adapter. A null result
     * keeps the previous rows, and a failure only shows a toast. Because onResume calls this, the
     * list is fetched again every time the screen returns to the foreground.
     */
    private void loadExpertGroups() {
        ConsultationService.getInstance().fetchGroup(orgCode, new ResponseCallBack() {
            @Override
            public void failCallBack(String s) {
                ToastUtil.showToast("暂无MDT会诊专家组");
            }

            @Override
            public void successCallBack(Object o) {
                if (o != null) {
                    // onItemClick indexes this same list, so tapped positions match adapter rows.
                    expertGroups = (List<MdtGroupInfo>) o;
                    expertAdapter.setData(expertGroups);
                }
            }
        });
    }

    /**
     * The adapter is created only once, around the list held at that moment. Later loads reach it
     * through setData.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener((View v) -> {
            finish();
        });
        expertListView = (ListView) findViewById(R.id.lv_expert);
        expertListView.setOnItemClickListener(this);
        if (expertAdapter == null) {
            getContext();
            expertAdapter = new ExpertGroupAdapter(this, expertGroups, R.layout.item_group_mdt);
            expertListView.setAdapter(expertAdapter);
        }
    }

    /**
     * Runs for the back button and for both member-response branches. For a consultation or
     * group-creation launch, the result carries the selection under "selectMap" with code 1001.
     * Otherwise it finishes without result data.
     */
    @Override
    public void finish() {
        if (consultation || createGroup) {
            int size = selectedMembers.size();
            LogUtils.logClassMessage(OrgFriendActivity.class, "finish  selectedMembers.size-->" + size);
            if (selectedMembers != null && selectedMembers.size() >= 0) {
                Intent data = new Intent();
                data.putExtra("selectMap", selectedMembers);
                setResult(1001, data);
            }
        }
        super.finish();
    }

    /**
     * A null or empty list logs and leaves the selection untouched. Each member becomes a selected
     * OrgFriendBean whose expert id and user id both come from the member's user id. For example,
     * if the map already holds "a" and the members are "a" and "b", then "a" is overwritten in
     * place and "b" is appended.
     */
    void addMembersToSelection(List<MdtGroupMemberBean> members) {
        if (members == null) {
            LogUtils.logClassMessage(ConsultationMessages.class, "parseRecordUserCard ---- bean == null");
            return;
        }
        if (members == null || members.size() < 1) {
            LogUtils.logClassMessage(ConsultationMessages.class, "parseRecordUserCard ---- members == null || members.size() < 1");
            return;
        }

        for (MdtGroupMemberBean member : members) {
            OrgFriendBean bean = new OrgFriendBean();
            bean.setExpertId(member.getUserId());
            bean.setUserId(member.getUserId());
            bean.setName(member.getName());
            bean.setOrgCode(member.getOrgCode());
            bean.setDeptCode(member.getDepartmentNo());
            bean.setDeptName(member.getDepartmentName());
            bean.setOrgName(member.getOrgName());
            bean.setSelect(true);
            selectedMembers.put(bean.getExpertId(), bean);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_mdt_expert);
        readIntentExtras();
        initViews();
    }



    /**
     * A position past the end of the list, a null group, or an empty group id is ignored without a
     * request.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (expertGroups != null && position < expertGroups.size()) {
            MdtGroupInfo mdtGroupInfo = expertGroups.get(position);
            String groupId = null;
            if (mdtGroupInfo != null) {
                groupId = mdtGroupInfo.getId();
            }
            if (AppUtils.isEmpty(groupId)) {
                return;
            }
            fetchGroupMembers(groupId);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the groups on every resume, including the first one after onCreate.
        loadExpertGroups();
    }
}
