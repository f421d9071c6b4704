/*
 * Lets the user rate a consultation in one of two modes, chosen by the "mode" extra: grading each
 * participating doctor from a list, or giving the coordinator a star score plus a written comment.
 * readIntent sets mode and the member list, onCreate picks the matching layout from mode, and
 * initViews binds only the views that layout has. The header's right text submits. submitGrade
 * dispatches by mode, and both paths build ConUserGrade items, send them through
 * ConsultationService.gradeMembers with the same mode, and close the screen on success.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.elviro.annetconsultation.adapter.GradeMemberAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.image.ConUserGrade;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

/**
 * 会诊评价界面(参加会诊医生评价、会诊管理者评价)
 */
public class ConsultationGradeActivity extends BaseActivity implements View.OnClickListener {
    private Consultation consultation;
    // 会诊成员
    private ArrayList<ConsultationMember> members = new ArrayList<>();
    private GradeMemberAdapter memberAdapter;
    private ListView memberListView;
    // 会诊治管理员评分
    private RatingBar ratingBar;
    private EditText commentEdit;
    /**
     * Whole-star rating as text; stays null until the user moves the bar.
     */
    private String score;
    // 0：参加会诊医生评价，
    // 1：会诊管理者评价
    private int mode = 0;

    private void readIntent() {
        Intent intent = getIntent();
        consultation = (Consultation) intent.getSerializableExtra("consultation");
        // 参加会诊医生评价，显示会诊成员列表
        String from = intent.getStringExtra("mode");
        if (consultation != null) {
            // Replaces the empty default list; without a consultation the list stays empty, and
            // member submission then sends an empty list.
            members = consultation.getMembers();
        }
        // Only the exact value "ASSESS_MEMBER" selects member grading; any other value selects
        // coordinator mode.
        if (from.equals("ASSESS_MEMBER")) {
            mode = 0;
        } else {
            mode = 1;
        }
    }

    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(rightText,"提交");
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(v ->finish());
        // Submitting goes only through this lambda on the header's right text, because onClick has
        // an empty body.
        rightText.setOnClickListener(v -> submitGrade());

        if (mode == 0) {
            ViewUtils.setTextValue(titleText, "评价参与会诊的医生");
            // 参与会诊人员评分
            memberListView = (ListView) findViewById(R.id.lv_member_grade);

            // The adapter is built once, and updateData then pushes the current member list into
            // it.
            if (memberAdapter == null) {
                memberAdapter = new GradeMemberAdapter(this, members, R.layout.item_grade_member);
            }

            memberListView.setAdapter(memberAdapter);
            memberAdapter.updateData(members);

        } else {

            ViewUtils.setTextValue(titleText, "会诊管理者评价");
            // 评价
            commentEdit = (EditText) findViewById(R.id.et_grade_comment);
            // 评分
            ratingBar = (RatingBar) findViewById(R.id.rating_bar);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The cast truncates, so a rating of 3.5 is stored as "3", and 0.5 becomes
                    // "0", which submission rejects.
                    int i = (int) rating;
                    score = i + "";
                }
            });
        }
    }

    /**
     * 提交会诊管理者评分
     */
    private void submitGovernorGrade() {
        // Rejects an untouched bar (null) and a zero score before the comment is checked.
        if (score == null || score.equals("0") || AppUtils.isEmpty(score)) {
            ToastUtil.showToast("请为管理安排工作进行评分");
            return;
        }

        String comment = commentEdit.getText().toString();
        if (AppUtils.isEmpty(comment)) {
            ToastUtil.showToast("请填写评价");
            return;
        }
        // The coordinator grade is a one-item list tagged with the consultation id and the current
        // user's id, so it goes through the same gradeMembers call as the member grades.
        ArrayList<ConUserGrade> gradeList = new ArrayList<>();
        ConUserGrade grade = new ConUserGrade();
        grade.setConId(consultation.getConsultationId());
        grade.setScore(score);
        grade.setComment(comment);
        grade.setUserId(SessionCache.getUserId());
        gradeList.add(grade);

        ConsultationService.getInstance().gradeMembers(mode, gradeList, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                ToastUtil.showToast("评分失败！");
            }

            @Override
            public void successCallBack(Object object) {
                ToastUtil.showToast("评分成功！");
                finish();
            }
        });
    }

    /**
     * 按评价模式提交评分
     */
    private void submitGrade() {
        if (mode == 0) {
            submitMemberGrades();
        } else {
            submitGovernorGrade();
        }
    }

    /**
     * 提交参会人员评分
     */
    private void submitMemberGrades() {
        ToastUtil.showToast("提交会诊评分");
        // 对参会人员打分
        ArrayList<ConUserGrade> gradeList = new ArrayList<>();
        // Each member's score is read as it currently stands on the member object; no check for a
        // missing score is made here.
        for (ConsultationMember member : members) {
            LogUtils.logInfoMessage("会诊评分" + member.getName() + "|" + member.getScore());
            ConUserGrade grade = new ConUserGrade();
            grade.setConId(member.getConsultationId());
            grade.setUserId(member.getUserId());
            grade.setScore(member.getScore());
            gradeList.add(grade);
        }
        // This is the same service call as the coordinator path; the two are told apart only by
        // the mode argument.
        ConsultationService.getInstance().gradeMembers(mode, gradeList, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                ToastUtil.showToast("评分失败！");
            }

            @Override
            public void successCallBack(Object object) {
                ToastUtil.showToast("评分成功！");
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the layout is chosen from mode.
        readIntent();
        if (mode == 0) {
            setContentView(R.layout.grade_activity);
        } else {
            setContentView(R.layout.grade_governor_activity);
        }
        initViews();

    }

    @Override
    public void onClick(View v) {
    }
}
