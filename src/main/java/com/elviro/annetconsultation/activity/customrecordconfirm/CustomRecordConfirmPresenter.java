/*
 * Drives the record-confirmation screen. It binds the layout's views and reads the session id,
 * medical record and selected members from the starting intent, then loads the full record to fill
 * the patient summary. On send it either posts a discussion for the given session, or first
 * creates a private IM group and then posts the discussion for it. initViews must run before
 * initData, since the load callback writes to the views and later steps use the stored activity. A
 * successful post returns result code 1005 with the card, session id and record, then closes the
 * activity.
 */
package com.elviro.annetconsultation.activity.customrecordconfirm;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.RecordConfirmActivity;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.SessionStore;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomRecordConfirmPresenter extends BasePresenter<Object> implements View.OnClickListener {
    private CustomRecordConfirmActivity activity;
    private TextView titleText;
    private TextView recordNameText;
    private TextView bedNumText;
    private ImageView genderImage;
    private TextView ageText;
    private TextView deptText;
    private TextView inHospitalNoText;
    private TextView powerTimeText;
    private TextView cancelText;
    private TextView sendText;
    private LinearLayout confirmLayout;
    private LinearLayout admissionTimeLayout;
    private ListView timeListView;

    /**
     * Null or empty when the screen was opened without a session. On send, that decides between
     * creating a new group and reusing this session.
     */
    private String sessionId;
    /**
     * Set by the load callback and null until it returns. createDiscussion puts whatever is here
     * at that moment into the result intent.
     */
    private MedicalRecordBean medicalRecord;
    //外部传入的选中用户
    private final HashMap<String, Object> selectMap = new HashMap<>();
    //用于拼接群名的用户名
    private final List<String> selectedNames = new ArrayList<>();

    /**
     * Adds the current user under the cached user id, so the group's name cards and the card's
     * member list include them; an existing entry under that id is replaced. The stored user's
     * name is overwritten with the cached display name first. The method logs and leaves the map
     * unchanged when the map is null or no stored user matches the id.
     */
    private void addSelfToMap(HashMap<String, Object> selectMap) {
        if (selectMap == null) {
            LogUtils.logClassMessage(CustomRecordConfirmPresenter.class, "selectMap == null");
            return;
        }
        UserBaseInfoBean selfBean;
        selfBean = AccountManager.getInstance().getUserDao().getUserById(SessionCache.getUserId());
        if (selfBean == null) {
            LogUtils.logClassMessage(CustomRecordConfirmPresenter.class, "selfBean == null");
            return;
        }
        selfBean.setName(SessionCache.getCachedDisplayName());
        selectMap.put(SessionCache.getUserId(), selfBean);
    }

    /**
     * Posts the sender id, session id and the card's member list. A reply counts as success only
     * when its code is "OK" and its message is "success". Then the card, the source tag, the
     * session id and the current medicalRecord go back to the caller under result code 1005, and
     * the screen closes. Any other reply is shown as a toast and the screen stays open. A network
     * error is only logged and the user sees nothing.
     */
    private void createDiscussion(String sessionId, CustomRecordCardBean customRecordCardBean) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sendUserId", SessionCache.getUserId());
        map.put("sessionId", sessionId);
        map.put("members", customRecordCardBean.getMembers());
        VolleyRequestManager.getInstance().postObject(
                "https://app.consult.example/v3/discussion/createDiscussion", object -> {
                    LogUtils.logInfoMessage(object.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(
                            object, new CreateDiscussionTypeToken().getType());
                    if (responseMessage.getCode().equals("OK") && responseMessage.getMessage().equals("success")) {
                        Intent intent = new Intent();
                        intent.putExtra("customCardBean", customRecordCardBean);
                        intent.putExtra("from", "CustomRecordConfirmActivity");
                        intent.putExtra("sessionId", sessionId);
                        intent.putExtra("medicalRecordBean", medicalRecord);
                        activity.setResult(1005, intent);
                        activity.finish();
                    } else {
                        ToastUtil.showToast(responseMessage.getMessage());
                    }
                },
                error -> LogUtils.parseVolleyError(CustomRecordConfirmPresenter.class, error),
                map
        );
    }

    /**
     * Fetches the full record for the id and fills the patient summary. Any MedicalRecordBean
     * result is stored, but the views change only when its medical id is non-empty. Results of
     * other types are ignored, and failures are logged and shown as a toast.
     */
    private void loadMedicalRecord(String medicalId) {
        MedicalRecordEngine.getInstance().getMedicalInfo(medicalId, new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                LogUtils.logInfoMessage(msg);
                ToastUtil.showToast(msg);
            }

            @Override
            public void successCallBack(Object record) {
                if (record instanceof MedicalRecordBean) {
                    medicalRecord = (MedicalRecordBean) record;
                    if (!AppUtils.isEmpty(medicalRecord.getMedicalId())) {
                        ViewUtils.setTextValue(recordNameText, medicalRecord.getPatientName());
                        // Only that exact literal selects the male icon; any other value,
                        // including null, shows the female icon.
                        genderImage.setImageResource("男".equals(medicalRecord.getPatientGender()) ?
                                R.drawable.annet_list_male : R.drawable.annet_list_female);
                        ViewUtils.setTextValue(ageText, medicalRecord.getPatientAge());
                        ViewUtils.setTextValue(inHospitalNoText, "创建时间：" + medicalRecord.getCreateTime());
                    }
                }
            }
        });
    }

    /**
     * Builds a private IM group from the selected members, names it, and chains into
     * createDiscussion once the group exists. Names and ids come only from OrgFriendBean,
     * UserBaseInfoBean and ExpertBean values; other value types are skipped. Duplicate ids
     * collapse in the set, but a name is added for every matching entry. The current user is not
     * in the member set passed here and joins the map only after creation succeeds.
     */
    private void createGroup() {
        // The suffix counts whole seconds, so 12345678 ms gives 12345.
        final String sessionId = "$RecordDiscussion$" + System.currentTimeMillis() / 1000;
        Set<String> members = new HashSet<>();
        selectedNames.clear();
        if (selectMap != null && selectMap.size() > 0) {
            // Names and members are gathered only when the display name is non-empty. Otherwise
            // both stay empty, and the group gets the patient-based name and no members.
            String selfOrgUserName = SessionCache.getCachedDisplayName();
            if (!AppUtils.isEmpty(selfOrgUserName)) {
                // The current user's name comes first; the entries after it follow HashMap
                // iteration order.
                selectedNames.add(selfOrgUserName);
                for (Map.Entry<String, Object> stringObjectEntry : selectMap.entrySet()) {
                    Object selectedObject = stringObjectEntry.getValue();
                    if (selectedObject instanceof OrgFriendBean) {
                        selectedNames.add(((OrgFriendBean) selectedObject).getName());
                        members.add(((OrgFriendBean) selectedObject).getUserId());
                    } else if (selectedObject instanceof UserBaseInfoBean) {
                        selectedNames.add(((UserBaseInfoBean) selectedObject).getName());
                        members.add(((UserBaseInfoBean) selectedObject).getUserId());
                    } else if (selectedObject instanceof ExpertBean) {
                        selectedNames.add(((ExpertBean) selectedObject).getName());
                        members.add(((ExpertBean) selectedObject).getUserId());
                    }
                }
            } else {
                LogUtils.logClassMessage(RecordConfirmActivity.class, "initData ---- StringUtil.StringisEmpty(selfOrgUserName)");
            }
        }
        String name = "";
        if (selectedNames != null && selectedNames.size() >= 1) {
            for (int index = 0; index < selectedNames.size(); index++) {
                String names = selectedNames.get(index);
                if (index == (selectedNames.size() - 1)) {
                    name = name + names;
                } else {
                    name = name + names + "、";
                }
            }
            // The name is cut to its first 8 characters plus six dots. For example, Zhang, Li and
            // Wang join to "Zhang、Li、Wang" (13 characters), which becomes "Zhang、Li......".
            if (name.length() > 8) {
                name = name.substring(0, 8) + "......";
            }
        } else {
            // Uses the patient name only once medicalRecord has been loaded; the record_demo_str
            // text is removed from the result.
            name = ((medicalRecord != null ? medicalRecord.getPatientName().trim() : "") + AppUtils.getStringById(R.string.record_discussion)).replace(AppUtils.getStringById(R.string.record_demo_str), "");
        }

        final String groupName = name;
        // Everything that follows uses the group id returned in onSuccess, not the locally built
        // sessionId.
        TencentImHelper.createPrivateGroup(sessionId, name, members, new TIMValueCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The order matters here. The name is saved and the current user is added to
                // selectMap before the name cards and the card's members are built from that map,
                // so both include the current user.
                SessionStore.saveSessionName(s, groupName);
                addSelfToMap(selectMap);
                TencentImHelper.updateGroupNameCards(s, selectMap);

                CustomRecordCardBean customRecordCardBean = new CustomRecordCardBean();
                customRecordCardBean.setSendUserId(SessionCache.getUserId());
                customRecordCardBean.setSessionId(s);
                customRecordCardBean.setMembers(selectMap, s);
                createDiscussion(s, customRecordCardBean);
                LogUtils.logClassMessage(CustomRecordConfirmPresenter.class, "createGroupSuccess " + s);
            }

            @Override
            public void onError(int i, String s) {
                // A failure is only logged; the screen stays open and no discussion is posted.
                LogUtils.logClassMessage(CustomRecordConfirmPresenter.class, "错误码 = " + i + "描述 = " + s);
            }
        });
    }

    /**
     * Reuses the session from the intent. Unlike createGroup, this path never calls setMembers, so
     * the request carries whatever member list a new card holds.
     */
    private void sendToExistingSession() {
        CustomRecordCardBean customRecordCardBean = new CustomRecordCardBean();
        customRecordCardBean.setSendUserId(SessionCache.getUserId());
        customRecordCardBean.setSessionId(sessionId);
        createDiscussion(sessionId, customRecordCardBean);
    }

    /**
     * Reads the session id, the record whose id drives loadMedicalRecord, and the selection map
     * from the intent. The map's entries are copied into this presenter's own selectMap, so later
     * additions do not touch the extra. Without a record bean, nothing is loaded and the summary
     * stays empty.
     */
    public void initData() {
        Intent intent = activity.getIntent();
        sessionId = intent.getStringExtra("sessionId");
        MedicalRecordBean medicalRecordBean = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
        @SuppressWarnings("unchecked")
        HashMap<String, Object> selectedHashMap = (HashMap<String, Object>) intent.getSerializableExtra("selectMap");
        if (selectedHashMap != null && selectedHashMap.size() >= 0) {
            selectMap.clear();
            selectMap.putAll(selectedHashMap);
        }
        if (medicalRecordBean != null) {
            loadMedicalRecord(medicalRecordBean.getMedicalId());
        } else {
            LogUtils.logClassMessage(CustomRecordConfirmPresenter.class, "initData ---- medicalRecordBean == null");
        }
    }

    @Override
    public void onClick(View v) {
        // Send chooses its path from sessionId: empty or null creates a group first, otherwise the
        // existing session is used.
        switch (v.getId()) {
            case R.id.tv_record_cancel:
                activity.finish();
                break;
            case R.id.tv_record_send:
                if (AppUtils.isEmpty(sessionId)) {
                    createGroup();
                } else {
                    sendToExistingSession();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the confirmation layout's views and keeps the activity for later result and finish
     * calls. The bed number, department and admission-time rows are hidden. Only cancel and send
     * get click handling, and the time label, the send button and the title take the theme's
     * colours.
     */
    public void initViews(CustomRecordConfirmActivity activity) {
        this.activity = activity;
        titleText = activity.findViewById(R.id.tv_tittle);
        recordNameText = this.activity.findViewById(R.id.tv_record_name);
        bedNumText = this.activity.findViewById(R.id.tv_record_bed_num);
        genderImage = this.activity.findViewById(R.id.iv_record_gender);
        ageText = this.activity.findViewById(R.id.tv_record_age);
        deptText = this.activity.findViewById(R.id.tv_record_dept);
        inHospitalNoText = this.activity.findViewById(R.id.tv_record_in_hospital_no);
        powerTimeText = this.activity.findViewById(R.id.tv_power_time);
        cancelText = this.activity.findViewById(R.id.tv_record_cancel);
        sendText = this.activity.findViewById(R.id.tv_record_send);
        confirmLayout = this.activity.findViewById(R.id.ll_confirm_record);
        admissionTimeLayout = this.activity.findViewById(R.id.ll_record_admission_time);
        timeListView = this.activity.findViewById(R.id.lv_select_time);
        bedNumText.setVisibility(View.GONE);
        deptText.setVisibility(View.GONE);
        admissionTimeLayout.setVisibility(View.GONE);
        cancelText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        powerTimeText.setTextColor(ThemeResources.themeHighlightColor());
        sendText.setTextColor(ThemeResources.themeHighlightColor());
        titleText.setBackgroundResource(ThemeResources.topRectShape());
    }
}
