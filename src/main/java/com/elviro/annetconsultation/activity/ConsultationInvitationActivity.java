/*
 * Shows an invitation notice for a consultation and lets the user either open its chat or dismiss
 * the notice. onCreate reads the consultation and, in referral mode, a description text. initViews
 * then fills the message either with the applicant's name plus an invitation string, or with that
 * description under a referral title. Choosing to view now removes the chat and medical-main
 * screens from ActivityStack and reuses the incoming intent to open ChatActivity on the
 * consultation's session.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * 会诊邀请
 */
public class ConsultationInvitationActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * The launching intent, kept so that its extras are forwarded to ChatActivity.
     */
    private Intent intent;
    private Consultation consultation;
    private String invitationDesc;
    private TextView messageTitleText;// 标题
    private boolean referralMode = false;
    private void initViews() {

        findViewById(R.id.bt_watch_later).setOnClickListener(this);
        findViewById(R.id.bt_watch_now).setOnClickListener(this);
        messageTitleText = (TextView) findViewById(R.id.tv_msg_tittle);
        TextView messageText = (TextView)findViewById(R.id.tv_invitation_text);
        if(consultation!=null && !referralMode) {
            String applicantName = consultation.getApplicantUserName();
            // Falls back to the applicant field when the applicant's user name is empty.
            if(AppUtils.isEmpty(applicantName))
                applicantName = consultation.getApplicant();
            ViewUtils.setTextValue(messageText, applicantName + AppUtils.getStringById(R.string.invite_you_meeting));
        }else if(consultation !=null && !AppUtils.isEmpty(invitationDesc)){
            ViewUtils.setTextValue(messageText, invitationDesc);
            ViewUtils.setTextValue(messageTitleText, AppUtils.getStringById(R.string.trans_notice));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_watch_later:
            finish();
            break;
        case R.id.bt_watch_now:

            // 立即查看
            ActivityStack.getInstance().removeActivityByName(ChatActivity.class.getSimpleName());
            ActivityStack.getInstance().removeActivityByName(ConsultationMedicalMainActivity.class.getSimpleName());
            if (referralMode) {
                // Only referral invitations add sessionType 2; other invitations pass no
                // sessionType.
                intent.putExtra("sessionType", 2);
            }
            // Reusing the incoming intent keeps its extras, such as the consultation and any
            // descMsg, alongside the new session id.
            intent.setClass(this, ChatActivity.class);
            intent.putExtra("sessionId", consultation.getSessionId());
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_invitation);
        intent = getIntent();
        consultation = (Consultation) getIntent().getSerializableExtra("consultation");
        // referralMode is set here, before initViews branches on it.
        if (consultation.isReferralMode()) {
            referralMode = true;
            invitationDesc = getIntent().getStringExtra("descMsg");
        }
        initViews();
    }
}
