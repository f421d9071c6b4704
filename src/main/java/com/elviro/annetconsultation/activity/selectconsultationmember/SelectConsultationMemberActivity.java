/*
 * Lets the user choose consultation members from one of three picker screens and returns them to
 * the caller. Each row click launches its picker with request code 1002, an empty selection map
 * and the current single-select and must-select settings, and records an entrance code and some
 * control flags in static fields. When a picker returns, onActivityResult copies its control flags
 * into the statics and returnSelectedMembers converts the chosen map into a ConsultationMember
 * list. That list, the flags and the entrance code go back to the caller with result code 201, and
 * the screen then closes.
 */
package com.elviro.annetconsultation.activity.selectconsultationmember;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.activity.OrgFriendActivity;
import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.activity.consultationcenterlist.ConsultationCenterListActivity;
import com.elviro.annetconsultation.activity.mdtexpert.MDTExpertActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.ConsultationCenterExpertBean;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SelectConsultationMemberActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, View.OnClickListener {

    /**
     * Read from the launching intent and forwarded to the consultation-center and MDT pickers;
     * openMdtExpert also reads its org code.
     */
    private Consultation consultation;

    private RelativeLayout selfOrgLayout;
    private RelativeLayout consultationCenterLayout;
    private RelativeLayout mdtExpertLayout;

    /**
     * These fields are static, so their values outlive this activity instance and carry into the
     * next one. Each opener resets only some of them, and isCenterSelect is recomputed from each
     * result here.
     */
    private static boolean isAfterControl;
    private static boolean isReferralPreControl;
    private static boolean isCenterSelect;
    private static boolean isSingleSelect;
    private static boolean needSelect;
    private static boolean ignoreController;
    private static boolean isPreControl;
    /**
     * Records which picker was opened last: "1" for OrgFriendActivity, "2" for the consultation
     * center list and "3" for MDT experts. It is returned with the result because all three
     * pickers share one request code.
     */
    private static String consultationEntrance = "";

    /**
     * Builds a placeholder member whose userId is the literal "isCenterSelect" and whose name is
     * fixed text. It carries only the center's org code and name, which marks the pick as a center
     * assignment rather than a specific person.
     */
    private void addCenterSelectMember(ArrayList<ConsultationMember> selectedList, ConsultationCenterBean bean) {
        ConsultationMember member = new ConsultationMember();
        member.setUserId("isCenterSelect");
        member.setName("由会诊中心分配");
        member.setOrgCode(bean.getOrgCode());
        member.setOrgName(bean.getOrgName());
        selectedList.add(member);
    }

    /**
     * Returns null when the expert is null or its trimmed userId is empty. Otherwise each field is
     * copied trimmed, so every getter used here must return non-null. Department number, opinion
     * and opinion time start out empty.
     */
    private ConsultationMember convertExpert(ConsultationCenterExpertBean expert) {
        if (expert != null && !AppUtils.isEmpty(expert.getUserId().trim())) {
            ConsultationMember member = new ConsultationMember();
            member.setUserId(expert.getUserId().trim());
            member.setDepartmentName(expert.getDepartmentName().trim());
            member.setOrgName(expert.getOrgName().trim());
            member.setDepartmentNo("");
            member.setPhone(expert.getPhone().trim());
            member.setOrgCode(expert.getOrgCode().trim());
            member.setRole(expert.getRole().trim());
            member.setGender(expert.getGender().trim());
            member.setName(expert.getName().trim());
            member.setConsultationOpinion("");
            member.setOpinionTime("");
            return member;
        }

        return null;
    }

    /**
     * Converts the picker's map into members. The key "isCenterSelect" becomes a center
     * placeholder and sets the flag, and every other entry is converted according to its value
     * type. For example, {"isCenterSelect": center, "u7": orgFriend} gives two members with
     * isCenterSelect true.
     */
    private void returnSelectedMembers(HashMap<String, Object> selectMap) {
        // An empty selection returns without setting a result, so this screen stays open.
        if (selectMap == null || selectMap.size() < 1) {
            LogUtils.logClassMessage(SelectGroupMemberActivity.class, "getConsultationMember ---- selectMap == null || selectMap.size() < 1");
            return;
        }

        ArrayList<ConsultationMember> selectedList = new ArrayList<>();
        // Reset before the loop so that a center pick from an earlier result does not carry into
        // this one.
        isCenterSelect = false;
        for (Map.Entry<String, Object> entry : selectMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if ("isCenterSelect".equals(key)) {
                addCenterSelectMember(selectedList, (ConsultationCenterBean) value);
                isCenterSelect = true;
            } else {
                addMember(value, selectedList);
            }
        }

        // Without a manager account, no result is set and the screen stays open, even though the
        // list has already been built.
        if (AccountManager.getManagerAccount() == null) {
            LogUtils.logClassMessage(SelectGroupMemberActivity.class, "getConsultationMember ---- managerAccount == null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("consultationMembers", selectedList);
        intent.putExtra("isAfterControl", isAfterControl);
        intent.putExtra("isPreControl", isPreControl);
        intent.putExtra("IgnoreController", ignoreController);
        intent.putExtra("referralPreControl", isReferralPreControl);
        intent.putExtra("isCenterSelect", isCenterSelect);
        intent.putExtra("consultationEntrance", consultationEntrance);
        // The flags sent here are the static values, so they mix what the picker returned with
        // what the opener set.
        setResult(201, intent);
        finish();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra gives null when the extra is absent, so consultation may be
            // null.
            consultation = (Consultation) intent.getSerializableExtra("consultation");
            // The defaults allow multiple selection and require a selection. If there is no
            // intent, these statics keep the values left by an earlier instance.
            isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
            needSelect = intent.getBooleanExtra("needSelect", true);
        }
    }

    private void initView() {
        initBaseHead();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        headRightView.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.select_org));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);

        selfOrgLayout = (RelativeLayout) findViewById(R.id.rl_self_org_or_union);
        consultationCenterLayout = (RelativeLayout) findViewById(R.id.rl_consultation_center);
        mdtExpertLayout = (RelativeLayout) findViewById(R.id.rl_mdt_expert_team);

        selfOrgLayout.setOnClickListener(this);
        consultationCenterLayout.setOnClickListener(this);
        mdtExpertLayout.setOnClickListener(this);
    }

    private ConsultationMember convertOrgFriend(OrgFriendBean bean) {
        if (bean != null && !AppUtils.isEmpty(bean.getUserId().trim())) {
            ConsultationMember consultationMember = new ConsultationMember();
            consultationMember.setUserId(bean.getUserId().trim());
            consultationMember.setDepartmentName(bean.getDeptName().trim());
            consultationMember.setOrgName(bean.getOrgName().trim());
            consultationMember.setPhone(bean.getPhone().trim());
            consultationMember.setDepartmentNo(bean.getDeptCode().trim());
            consultationMember.setOrgCode(bean.getOrgCode().trim());
            consultationMember.setRole(bean.getOffice().trim());
            consultationMember.setGender(bean.getGender().trim());
            consultationMember.setName(bean.getName().trim());
            consultationMember.setConsultationOpinion("");
            consultationMember.setOpinionTime("");
            return consultationMember;
        }

        return null;
    }

    private void openConsultationCenter() {
        // Each opener sends a new empty map, so the picker starts with nothing preselected.
        LinkedHashMap<String, ConsultationCenterBean> selectMap = new LinkedHashMap<>();
        Intent intent = new Intent(SelectConsultationMemberActivity.this, ConsultationCenterListActivity.class);
        intent.putExtra("isCreateGroup", true);
        intent.putExtra("isConsultation", true);
        intent.putExtra("isSingleSelect", isSingleSelect);
        intent.putExtra("needSelect", needSelect);
        intent.putExtra("selectMap", selectMap);
        intent.putExtra("consultation", consultation);
        // Center picks keep controller checks active, and this flag goes back with the result.
        ignoreController = false;
        consultationEntrance = "2";
        startActivityForResult(intent, 1002);
    }

    private void openMdtExpert() {
        LinkedHashMap<String, ConsultationCenterExpertBean> selectMap = new LinkedHashMap<>();
        Intent intent = new Intent(SelectConsultationMemberActivity.this, MDTExpertActivity.class);
        intent.putExtra("isCreateGroup", true);
        intent.putExtra("isConsultation", true);
        intent.putExtra("isSingleSelect", isSingleSelect);
        intent.putExtra("needSelect", needSelect);
        intent.putExtra("selectMap", selectMap);
        intent.putExtra("consultation", consultation);
        // Requires consultation from the launching intent, because its org code is read here.
        intent.putExtra("orgCode", consultation.getOrgCode());
        ignoreController = false;
        startActivityForResult(intent, 1002);
        consultationEntrance = "3";
    }

    private void openOrgFriend() {
        LinkedHashMap<String, OrgFriendBean> selectMap = new LinkedHashMap<>();
        Intent intent = new Intent(SelectConsultationMemberActivity.this, OrgFriendActivity.class);
        intent.putExtra("isCreateGroup", true);
        intent.putExtra("isConsultation", true);
        intent.putExtra("isSingleSelect", isSingleSelect);
        intent.putExtra("needSelect", needSelect);
        intent.putExtra("isConsultationCenter", true);
        intent.putExtra("selectMap", selectMap);
        // This path resets the pre- and post-control flags and sets ignoreController. Unlike the
        // other two openers, it sends no consultation. A returned result overwrites the control
        // flags again in onActivityResult.
        isAfterControl = false;
        isPreControl = false;
        consultationEntrance = "1";
        ignoreController = true;
        startActivityForResult(intent, 1002);
    }

    private void addMember(Object object, ArrayList<ConsultationMember> consultationMembers) {
        ConsultationMember consultationMember = null;
        // Values of any other type, and beans that convert to null, are skipped without error.
        if (object instanceof OrgFriendBean) {
            consultationMember = convertOrgFriend((OrgFriendBean) object);
        } else if (object instanceof ConsultationCenterExpertBean) {
            consultationMember = convertExpert((ConsultationCenterExpertBean) object);
        }

        if (consultationMember != null) {
            consultationMembers.add(consultationMember);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with no data, such as a cancel, is only logged.
        if (data == null) {
            LogUtils.logClassMessage(SelectConsultationMemberActivity.class, "onActivityResult ---- data == null");
            return;
        }

        // All three pickers use 1002, so this branch handles each of them.
        if (1002 == requestCode) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> selectMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
            // The flags are read before the map is checked, so they are updated even when no
            // selection map comes back; a missing flag reads as false.
            isAfterControl = data.getBooleanExtra("isAfterControl", false);
            isPreControl = data.getBooleanExtra("isPreControl", false);
            isReferralPreControl = data.getBooleanExtra("referralPreControl", false);
            if (selectMap != null) {
                returnSelectedMembers(selectMap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow closes the screen without setting a result.
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.rl_self_org_or_union:
                openOrgFriend();
                break;
            case R.id.rl_consultation_center:
                openConsultationCenter();
                break;
            case R.id.rl_mdt_expert_team:
                openMdtExpert();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_consultation_member);

        initView();
        // Runs after initView because the views do not depend on the fields it fills, and those
        // fields are first needed only on a row click.
        readIntent();
    }
}
