/*
 * Shows one patient's push messages, passed in the launching Intent as a serialized bean, and
 * marks the unread ones as read. onCreate calls initViews first and then loadPushData. The order
 * matters because loadPushData writes to titleText and detailListView, which initViews sets up.
 * loadPushData sets the title and binds the list. It then stamps each unread message with the
 * current user and time, saves it through the push database manager, and posts a read report over
 * HTTP when the message's hospital code matches one fixed value.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.PushDetailAdapter;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushSamePatientBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.PushManager;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.HashMap;
import java.util.List;

public class PushDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView, timeView;

    private LinearLayout itemListLayout;

    private ListView detailListView;

    private PushDetailAdapter detailAdapter;

    /**
     * The adapter and the read-marking loop use this same list, so the beans changed in the loop
     * are the objects the adapter displays.
     */
    private List<PushBaseBean> pushBeans; // 消息列表数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_detail);

        initViews(); // 初始化界面组件

        loadPushData(); // 加载推送消息数据
    }

    private void loadPushData() {
        Intent mIntent = getIntent();
        String pushType = mIntent.getStringExtra("pushType");
        String patientName = mIntent.getStringExtra("patientName");

        // A non-empty patient name wins. Otherwise the push type picks a string resource, and any
        // other type keeps the title set in initViews. For example, "AnnetPushMedicalInsurance"
        // with no patientName shows the medical-insurance title.
        if (AppUtils.isEmpty(patientName)) {
            if ("AnnetPushCirticalValues".equals(pushType)) {
                titleText.setText(AppUtils.getStringById(R.string.examine_values));
            } else if ("AnnetPushMedicalInsurance".equals(pushType)) {
                titleText.setText(AppUtils.getStringById(R.string.medical_insurance_update));
            }
        } else {
            titleText.setText(patientName);
        }
        PushSamePatientBean pushData = (PushSamePatientBean) mIntent
                .getSerializableExtra("samePatientBean");
        // With no bean or an empty list the method returns early. No adapter is set, so the list
        // stays empty and nothing is marked read.
        if (pushData == null) {
            return;
        }

        pushBeans = pushData.getPushBaseBeanList();
        if (pushBeans == null || pushBeans.size() < 1) {
            return;
        }

        detailAdapter = new PushDetailAdapter(this, pushBeans, R.layout.item_push_detail_msg);
        detailListView.setAdapter(detailAdapter);

        // 将未读消息状态修改为已读状态
        PushManager dbManager = DataManager.getInstance().getPushManager();
        for (PushBaseBean pushBean : pushBeans) {
            // Only messages flagged "0" are changed, so ones already at "1" keep their first
            // checker name and time when the screen is reopened.
            if (pushBean.getIsRead().equals("0")) {
                pushBean.setIsRead("1");
                pushBean.setCheckerName(SessionCache.getUserName());
                // The check time is formatted to the minute from the current clock.
                pushBean.setCheckerTime(DateUtils.formatDateMinute(System.currentTimeMillis()));
                // Each unread message is saved on its own, one database update per message.
                dbManager.updatePushBean(pushBean);
                // The report goes out only for this hospital code, and only when this pass
                // switches the message from unread to read.
                if (pushBean.getHospitalCode().equals("12320585467202976Q")) {
                    sendReadReport(pushBean);
                }
            }
        }
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {

        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setImageResource(R.drawable.annet_nav_scan_grey);
        rightImage.setVisibility(View.INVISIBLE);
        // This is the default title; loadPushData may replace it from the Intent.
        titleText.setText(AppUtils.getStringById(R.string.examine_values));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_push_detail_title);
        timeView = (TextView) findViewById(R.id.tv_push_detail_time);

        itemListLayout = (LinearLayout) findViewById(R.id.ll_detail_item_list);
        detailListView = (ListView) findViewById(R.id.lv_push_detail_list);
    }

    private void sendReadReport(PushBaseBean report) {
        ToastUtil.showToast("\u5371\u6025\u503c\u5df2\u8bfb");
        // "&" must be replaced first. If it came later, the "&" added by the other replacements
        // would be escaped again, so "<" would end up as "&amp;lt;" instead of "&lt;".
        String criticalFlag = report.getPushFlag()
                .replaceAll("&", "&amp;")
                .replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;")
                .replaceAll("'", "&apos;");
        String userName = SessionCache.getUserName();
        String userCode = SessionCache.getUserId();
        String orgCode = report.getHospitalCode();
        // The exam time is sent as the report time.
        String reportTime = report.getExamineTime();
        HashMap<String, String> params = new HashMap<>();
        params.put("criticalFlag", criticalFlag);
        // Every report posted from here uses the fixed type "ADD".
        params.put("type", "ADD");
        params.put("name", userName);
        params.put("userId", userCode);
        params.put("orgCode", orgCode);
        params.put("reportTime", reportTime);
        // On success the response is only logged, and on failure the error is only logged. Nothing
        // retries, and the local read state stays set either way.
        VolleyRequestManager.getInstance().postObject("http://push.example:9630/push/watch",
                response -> LogUtils.logInfoMessage("\u63a8\u9001\u5df2\u8bfb\u6210\u529f" + response.toString()),
                error -> LogUtils.parseVolleyError(ChatActivity.class, error), params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button is the only click this screen handles.
            case R.id.iv_basehead_back: //左上角返回按钮的点击事件
                finish();
                break;
            default:
                break;
        }
    }

}
