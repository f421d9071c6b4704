/*
 * Shows a patient's summary card and lets the user pick a look-back period. Depending on the mode
 * passed in the launching intent, it either returns that period at once or fetches a share-record
 * token and hands that back. The token path connects to the patient's hospital through
 * CdsRemoteApi, calls CdsService on a background AsyncTask, and checks that the token is non-empty
 * and 32 characters long. It then branches on mode: 200 registers a discussion over HTTP and
 * creates an IM group before returning, 300 returns the token at once, and any other mode returns
 * code 400. selectMap, selectedIds and memberNames are filled from the intent, and the flow later
 * adds the current user to the map and the name list.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.adapter.TimeSelectAdapter;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 选择回溯时间的 对话框
 * 可以选择72 48 24 小时    或者  30 7 天。根据选择的时间来获取共享病历的UUID进行共享。
 */
public class RecordConfirmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView nameView;
    private TextView bedNumView;
    private ImageView genderView;
    private TextView ageView;
    private TextView deptView;
    private TextView patientSnoView;
    private TextView cancelView;
    private TextView sendView;
    private TextView powerTimeView;
    private LinearLayout confirmLayout;
    private PatientBean patient;
    private NewHospitalBean hospital;
    private TimeSelectAdapter timeAdapter;
    /**
     * Backing list shared with timeAdapter; showTimeOptions refills this same instance in place so
     * the adapter sees the change, and its last entry is always the cancel row that onItemClick
     * ignores.
     */
    private final List<String> timeOptions = new ArrayList<>();
    /**
     * Label of the chosen period. onClick reads it back from powerTimeView on send, and the result
     * intents copy it as a string.
     */
    private String selectedTime;
    private ListView timeListView;
    /**
     * Caller-chosen flow read from "mMode": 100 returns only the period, 200 starts a group
     * discussion and 300 returns a token for the passed session. The default -1 is used when the
     * extra is absent or loadIntentData returns early, and it falls into the code-400 branch of
     * requestShareToken.
     */
    private int mode = -1;
    /**
     * Replaced with the intent's "sessionId", which is null when that extra is absent; only
     * finishWithToken echoes it back.
     */
    private String sessionId = "";
    private final Set<String> selectedIds = new HashSet<>();  //选择的人的id
    private final List<String> memberNames = new ArrayList<>();   //选择的人的名字，如果不为空 拿这个字符串的前几个名字进行拼接，作为群组的名字
    /**
     * Selected contacts keyed by user id. loadIntentData replaces it with the intent's map, so it
     * becomes null when that extra is missing, and addMemberToCard later puts an entry for the
     * current user into it.
     */
    HashMap<String, Object> selectMap = new HashMap<>();

    /**
     * Reads patient, hospital and selection from the launching intent and fills the summary views,
     * so it must run after bindViews. A missing intent, patient or hospital returns early, leaving
     * mode at -1 and the views unfilled.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        patient = (PatientBean) intent.getSerializableExtra("selectPatient");
        if (patient == null) {
            return;
        }
        hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        if (hospital == null) {
            return;
        }
        selectMap = (HashMap<String, Object>) intent.getSerializableExtra("selectMap");
        // Every key becomes a member id, but only OrgFriendBean values add a display name, so
        // memberNames can be shorter than selectedIds.
        if (selectMap != null && selectMap.size() > 0) {
            //都添加进去
            for (Map.Entry<String, Object> entry : selectMap.entrySet()) {
                String key = entry.getKey();
                selectedIds.add(key);
                Object value = entry.getValue();
                if (value instanceof OrgFriendBean) {
                    memberNames.add(((OrgFriendBean) value).getName());
                }
            }
        }

        mode = intent.getIntExtra("mMode", -1);
        sessionId = intent.getStringExtra("sessionId");

        String name = patient.getPatientName();
        String bedNo = patient.getBedNo();
        String age = patient.getAge();
        String gender = patient.getGender();
        String deptName = patient.getDeptName();
        String patientSno = patient.getPatientSno();
        String patientNo = patient.getPatientNo();
        //有住院号先显示住院号，没有在显示病历号
        String patientSnoStr = patientNo;
        // Falls back to the record number only when the inpatient number is empty; e.g. patientNo
        // "" and patientSno "A12" shows the label followed by A12.
        if (AppUtils.isEmpty(patientNo)) {
            patientSnoStr = patientSno;
        }

        ViewUtils.setTextValue(nameView, name);
        ViewUtils.setPatientBedText(bedNumView, bedNo);
        // Only the exact string "1" picks the male icon; any other value, including null, shows
        // the female one.
        genderView.setImageResource("1".equals(gender) ? R.drawable.annet_list_male : R.drawable.annet_list_female);
        ViewUtils.setTextValue(ageView, age);
        ViewUtils.setTextValue(deptView, deptName);
        String inHospitalNo = AppUtils.getStringById(R.string.patient_sno_name);
        ViewUtils.setTextValue(patientSnoView, inHospitalNo + patientSnoStr);
        // In mode 100 the screen acts as a plain time picker: the send button and title are
        // relabelled and the period passed in as "selectedTime" is shown pre-filled.
        if (100 == mode) {
            sendView.setText(AppUtils.getStringById(R.string.ok_str));
            TextView tittle = findViewById(R.id.tv_tittle);
            tittle.setText(AppUtils.getStringById(R.string.select_time_tittle));
            String selectTime = intent.getStringExtra("selectedTime");
            ViewUtils.setTextValue(powerTimeView, selectTime);
        }
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        confirmLayout = findViewById(R.id.ll_confirm_record);
        nameView = findViewById(R.id.tv_record_name);
        bedNumView = findViewById(R.id.tv_record_bed_num);
        genderView = findViewById(R.id.iv_record_gender);
        ageView = findViewById(R.id.tv_record_age);
        deptView = findViewById(R.id.tv_record_dept);
        patientSnoView = findViewById(R.id.tv_record_in_hospital_no);
        powerTimeView = findViewById(R.id.tv_power_time);
        cancelView = findViewById(R.id.tv_record_cancel);
        sendView = findViewById(R.id.tv_record_send);

        timeListView = findViewById(R.id.lv_select_time);

        // All three clickable views go to this activity's onClick, and list taps go to
        // onItemClick.
        powerTimeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        timeListView.setOnItemClickListener(this);
        powerTimeView.setTextColor(ThemeResources.themeHighlightColor());
        powerTimeView.setBackgroundResource(ThemeResources.themeStrokeShape());
        sendView.setTextColor(ThemeResources.themeHighlightColor());
        TextView tittle = findViewById(R.id.tv_tittle);
        tittle.setBackgroundResource(ThemeResources.topRectShape());
    }

    /**
     * 丶展示时间选择
     */
    private void showTimeOptions() {
        // Swaps the summary card for the option list; onItemClick swaps them back.
        if (View.GONE == timeListView.getVisibility()) {
            confirmLayout.setVisibility(View.GONE);
            timeListView.setVisibility(View.VISIBLE);
        }
        // The adapter is created once over timeOptions, so later calls reuse the same list and
        // adapter.
        if (timeAdapter == null) {
            timeAdapter = new TimeSelectAdapter(this, timeOptions, R.layout.item_select_times);
        }
        timeOptions.clear();
        // Only mode 100 offers thirty days, so positions shift by one there; e.g. position 0 is
        // thirty days in mode 100 but seven days otherwise.
        if (100 == mode) {
            timeOptions.add(AppUtils.getStringById(R.string.select_thirty_days));
        }
        timeOptions.add(AppUtils.getStringById(R.string.select_seven_days));
        timeOptions.add(AppUtils.getStringById(R.string.select_72_hours));
        timeOptions.add(AppUtils.getStringById(R.string.select_48_hours));
        timeOptions.add(AppUtils.getStringById(R.string.select_24_hours));
        // Cancel is always added last so onItemClick can recognise it by position alone.
        timeOptions.add(AppUtils.getStringById(R.string.cancel_strs));
        timeListView.setAdapter(timeAdapter);
        timeAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the token with patient, hospital and the incoming sessionId under result code 1003.
     * It carries the same extras as the success path in createRecordGroup, except that this path
     * keeps the original session id.
     */
    private void finishWithToken(String token) {
        Intent intent = new Intent();
        intent.putExtra("mMode", mode);
        intent.putExtra("from", "RecordConfirmActivity");
        intent.putExtra("confirm", true);
        intent.putExtra("selectTime", selectedTime);
        intent.putExtra("shareRecordToken", token);
        intent.putExtra("hospital", hospital);
        intent.putExtra("patient", patient);
        intent.putExtra("sessionType", 1);
        intent.putExtra("sessionId", sessionId);
        setResult(1003, intent);
        finish();
    }

    /**
     * 获取共享病历的UUID====
     */
    @SuppressLint("StaticFieldLeak")
    private void requestShareToken(final long selectTime) {
        // Runs only after connectHospital reports success. The token request is made in
        // doInBackground off the main thread, and the result is handled back on the main thread in
        // onPostExecute.
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void successCallBack(Object object) {
                //在线 获取cds的共享病历
                new AsyncTask<String, Object, CDSRequestResult>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected CDSRequestResult doInBackground(String... strings) {
                        // selectTime is the period in milliseconds from
                        // AppUtils.getTimeRangeMillis, captured by the closure.
                        return CdsService.getInstance().createShareRecordDataToken(hospital, patient, selectTime);
                    }

                    @Override
                    protected void onPostExecute(CDSRequestResult requestResult) {
                        // The waiting dialog opened before connectHospital is dismissed first, so
                        // every exit below leaves no spinner.
                        DialogUtils.dismissDialogs();
                        // Each of these four checks ends with the same network-error toast: a null
                        // result, a non-zero code, an empty token, or a token whose length is not
                        // 32. They differ only in what is logged.
                        if (requestResult == null) {
                            LogUtils.logInfoMessage("hospital == null");
                            ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
                            return;
                        }
                        if (requestResult.getCode() != 0) {
                            LogUtils.logInfoMessage(requestResult.toString());
                            ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
                            return;
                        }
                        String token = requestResult.getData();
                        if (AppUtils.isEmpty(token)) {
                            LogUtils.logInfoMessage("Token格式错误，Token为空！");
                            ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
                            return;
                        }
                        if (token.length() != 32) {
                            LogUtils.logInfoMessage("Token格式错误，长度不为32个字符！");
                            ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
                            return;
                        }
                        // The group id is a fixed prefix plus the current time in whole seconds;
                        // e.g. 123456789 ms gives a suffix of 123456.
                        if (200 == mode) {
                            String discussionId = "$RecordDiscussion$" + System.currentTimeMillis() / 1000L;
                            uploadNameCard(selectMap, discussionId, token);
                        } else if (300 == mode) {
                            finishWithToken(token);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("confirm", true);
                            intent.putExtra("selectTime", selectTime);
                            intent.putExtra("shareRecordToken", token);
                            setResult(400, intent);
                            finish();
                        }
                    }
                }.execute();
            }

            @Override
            public void failCallBack(String err) {
                // A connection failure ends the flow with a toast, and no token is requested.
                LogUtils.logInfoMessage(err);
                DialogUtils.dismissDialogs();
                ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
            }
        };
        // 先连接所选医院，成功后再请求共享病历 token
        DialogUtils.showWaiting(this);
        CdsRemoteApi.connectHospital(hospital, callBack);
    }

    /**
     * Posts the member list to the discussion service with groupId as the session id. Only a reply
     * whose code is "OK" and whose message is "success" goes on to create the IM group. Any other
     * reply shows its message, and a Volley error goes to LogUtils.parseVolleyErrorBody.
     */
    private void createDiscussion(final String groupId, final String token, final CustomRecordCardBean recordCardBean) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sendUserId", SessionCache.getUserId());
        params.put("sessionId", groupId);
        params.put("members", recordCardBean.getMembers());

        VolleyRequestManager.getInstance().postObject("https://app.consult.example/v3/discussion/createDiscussion", reponseDate -> {
            LogUtils.logInfoMessage(reponseDate.toString());
            Type type = new RecordConfirmTypeToken(RecordConfirmActivity.this).getType();
            ResponseMessage messageInfo = JsonBeanUtils.parseResponseMessage(reponseDate, type);
            if (messageInfo.getCode().equals("OK") && messageInfo.getMessage().equals("success")) {
                createRecordGroup(token, groupId);
            } else {
                ToastUtil.showToast(messageInfo.getMessage());
            }
        }, LogUtils::parseVolleyErrorBody, params);
    }

    /**
     * 创建病历讨论群组
     */
    private void createRecordGroup(final String token, final String groupId) {
        // An empty patient name stops here with only a log line, even when the name would be built
        // from members instead.
        String patientName = patient.getPatientName();
        if (AppUtils.isEmpty(patientName)) {
            LogUtils.logInfoMessage("createRecordGroup----patientName 为空");
            return;
        }
        String groupName = "";
        // Names are joined with 、 and then cut to eight characters plus "......"; e.g. "Alice" and
        // "Bob" join to "Alice、Bob", which is nine characters and so becomes "Alice、Bo......".
        if (memberNames != null && memberNames.size() >= 1) {
            //名字拼接
            for (int i = 0; i < memberNames.size(); i++) {
                String name = memberNames.get(i);
                if (i == memberNames.size() - 1) { //最后一个不拼接、
                    groupName += name;
                } else {
                    groupName += name + "、";
                }
            }
            if (groupName.length() > 8) {
                groupName = groupName.substring(0, 8) + "......";
            }
        } else {
            // With no member names, the group is named after the trimmed patient name plus a
            // suffix string, with every occurrence of another resource string removed.
            groupName = (patientName.trim() + AppUtils.getStringById(R.string.record_discussion)).replace(AppUtils.getStringById(R.string.record_demo_str), "");
        }

        // selectedIds holds only the ids read from the intent; the current user's entry added in
        // addMemberToCard goes into selectMap alone.
        TencentImHelper.createGroupWithDialog(RecordConfirmActivity.this, groupId, groupName, selectedIds, new TencentImHelper.ImCallback() {
            @Override
            public void onSuccess(String info) {
                // Name cards come from selectMap, which by this point also holds the current user.
                TencentImHelper.updateGroupNameCards(groupId, selectMap);

                LogUtils.logInfoMessage("创建病历讨论群组成功日志：" + info);

                Intent intent = new Intent();
                intent.putExtra("mMode", mode);
                intent.putExtra("from", "RecordConfirmActivity");
                intent.putExtra("confirm", true);
                intent.putExtra("selectTime", selectedTime);
                intent.putExtra("shareRecordToken", token);
                intent.putExtra("hospital", hospital);
                intent.putExtra("patient", patient);
                intent.putExtra("sessionType", 1);
                // Unlike finishWithToken, the returned sessionId is the newly created group id.
                intent.putExtra("sessionId", groupId);
                setResult(1003, intent);
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                // An IM error is only logged; no toast is shown and the activity stays open.
                LogUtils.logInfoMessage("createGroup错误码 = " + code + "描述 = " + desc);
            }
        });
    }

    /**
     * 发起病历讨论，上传我们自己模拟的名片名片
     */
    private void uploadNameCard(final HashMap<String, Object> selectedMap, final String groupId, final String token) {
        LogUtils.logInfoMessage("uploadNameCard ---- CacheUser.getOrgCode()：" + SessionCache.getOrgCode());
        // Fetches the current user's contact detail first. On failure it builds an equivalent
        // OrgFriendBean from the local user table, and if that row is also missing the flow stops
        // with only a log line.
        TencentImHelper.getOrgContactDetail(SessionCache.getOrgCode(), SessionCache.getUserId(), new ResponseCallBack() {
            @Override
            public void successCallBack(Object object) {
                OrgFriendBean orgFriendBean = (OrgFriendBean) object;
                addMemberToCard(orgFriendBean, selectedMap, groupId, token);
            }

            @Override
            public void failCallBack(String errInfo) {
                LogUtils.logInfoMessage("errInfo：" + errInfo);
                //拿本地联系人表里面的数据 封装成OrgFriendBean
                UserBaseInfoBean userBaseInfoBean = AccountManager.getInstance().getUserDao().queryUser(SessionCache.getUserId());
                if (userBaseInfoBean != null) {
                    OrgFriendBean orgFriendBean = new OrgFriendBean();
                    orgFriendBean.setName(userBaseInfoBean.getName());
                    orgFriendBean.setUserId(userBaseInfoBean.getUserId());
                    orgFriendBean.setHeadIconUrl(userBaseInfoBean.getHeadIconUrl());
                    orgFriendBean.setDeptName(userBaseInfoBean.getDepartmentName());
                    orgFriendBean.setOrgName(userBaseInfoBean.getOrgName());
                    addMemberToCard(orgFriendBean, selectedMap, groupId, token);
                }
            }
        });
    }

    /**
     * Adds the current user to the name list and to the map under their own id, so an existing
     * entry for that id is overwritten. The JSON is built only as a non-empty check; the card's
     * members come from setMembers on the map.
     */
    private void addMemberToCard(OrgFriendBean orgFriendBean, HashMap<String, Object> selectedMap, String groupId, String token) {
        if (orgFriendBean != null) {
            memberNames.add(orgFriendBean.getName());
            selectedMap.put(SessionCache.getUserId(), orgFriendBean);
            String memberJSON = buildMembersJson(selectedMap);
            if (!AppUtils.isEmpty(memberJSON)) {
                //上传病历卡片
                CustomRecordCardBean customBean = new CustomRecordCardBean();
                customBean.setSendUserId(SessionCache.getUserId());
                customBean.setSessionId(groupId);
                customBean.setMembers(selectedMap, groupId);
                createDiscussion(groupId, token, customBean);
            } else {
                LogUtils.logInfoMessage("uploadNameCard----StringUtil.StringisEmpty(memberJSON)");
            }
        } else {
            LogUtils.logInfoMessage("orgFriendBean == null");
        }
    }

    /**
     * Serialises every selected contact plus one extra entry for the current user, read from the
     * local friend table, with null fields kept. Every map value is cast to OrgFriendBean, so the
     * map must hold only that type.
     */
    private String buildMembersJson(HashMap<String, Object> selectedMap) {
        List<OrgFriendBean> friendBeans = new ArrayList<>();
        for (Map.Entry<String, Object> entry : selectedMap.entrySet()) {
            OrgFriendBean friendBean = (OrgFriendBean) entry.getValue();
            friendBeans.add(friendBean);
        }
        FriendsBaseInfoBean friendsBaseInfoBean = AccountManager.getInstance().getFriendDao().queryFriend(SessionCache.getOrgCode(), SessionCache.getUserId());
        OrgFriendBean mine = new OrgFriendBean();
        mine.setName(friendsBaseInfoBean.getName());
        mine.setOrgCode(friendsBaseInfoBean.getOrgCode());
        mine.setOrgName(friendsBaseInfoBean.getOrgName());
        mine.setDeptCode(friendsBaseInfoBean.getOrgCode());
        mine.setDeptName(friendsBaseInfoBean.getDepartmentName());
        mine.setUserId(friendsBaseInfoBean.getUserId());
        friendBeans.add(mine);
        return JsonBeanUtils.toJsonWithNulls(friendBeans);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_power_time:
                //展示时间选择
                showTimeOptions();
                break;
            case R.id.tv_record_send:
                // The period comes from the displayed label, so it is whatever onItemClick last
                // wrote or the value pre-filled in mode 100.
                selectedTime = powerTimeView.getText().toString();

                // Converted to milliseconds before the mode check, though only the token path uses
                // the number.
                long selectTime = AppUtils.getTimeRangeMillis(selectedTime);

                // Mode 100 returns the label string at once with code 400 and never contacts the
                // server.
                if (100 == mode) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("confirm", true);
                    resultIntent.putExtra("selectTime", selectedTime);
                    setResult(400, resultIntent);
                    finish();
                } else {
                    requestShareToken(selectTime);
                }
                break;
            // Cancel also returns code 400, the same code as a successful mode-100 pick, so
            // callers must read the "confirm" flag to tell them apart.
            case R.id.tv_record_cancel:
                ToastUtil.showToast("取消");
                intent.putExtra("confirm", false);
                setResult(400, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must come before loadIntentData, which writes into the views it finds.
        setContentView(R.layout.activity_confirm_record);
        bindViews();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logInfoMessage("切换长连接");
        // Reconnects to the hospital held in SelectedHospitalCache, switching back from the
        // connection requestShareToken may have opened to the intent's hospital; no callback is
        // passed.
        CdsRemoteApi.connectHospital(SelectedHospitalCache.getSelectedHospital(), null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any tap, including cancel, restores the summary card; a tap on the last row, cancel,
        // leaves the previous choice unchanged.
        confirmLayout.setVisibility(View.VISIBLE);
        timeListView.setVisibility(View.GONE);
        if (timeOptions == null || timeOptions.size() < 1) {
            return;
        }

        if (position == timeOptions.size() - 1) {
            return;
        }
        selectedTime = timeOptions.get(position);
        ViewUtils.setTextValue(powerTimeView, selectedTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger lifted outside confirmLayout's on-screen bounds closes the activity without
        // setting a result. Both the touch and the layout use raw screen coordinates, so they are
        // compared in the same space.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getRawX();
            float y = event.getRawY();

            int[] location = new int[2];
            confirmLayout.getLocationOnScreen(location);
            float left = location[0];
            float top = location[1];
            int width = confirmLayout.getWidth();
            int height = confirmLayout.getHeight();
            if (x < left || x > left + width || y < top || y > top + height) {
                finish();
            }
        }
        return super.onTouchEvent(event);
    }

}
