/*
 * Binds each academic post row to the creator, the message, a patient summary, the likes and a
 * nested comment list, and wires three actions per row. Liking posts to AcademicRepository and
 * redraws the row from the like state and count the server returns. Commenting opens an input
 * panel that the hosting screen owns. The nested CommentAdapter reuses that panel for replies, so
 * whichever adapter last set the send button's listener decides where the text goes. Opening a
 * record leads either to the medical-record screen or, after hospital config loads, to the
 * consultation screen. Failure callbacks only log and toast, so only success paths change data or
 * launch screens.
 */
package com.elviro.annetconsultation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.bean.AcademicCommentBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.LikesBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.FeatureFlags;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.AcademicRepository;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class AcademicAdapter extends CommonListAdapter<AcademicBean> {

    /**
     * The input panel holding et_academic_comment and tv_send_academic_comment. It is passed in,
     * not built per row, so every row and every nested CommentAdapter shares this one panel.
     */
    private LinearLayout commentContainer;
    /**
     * Kept as an Activity because it is needed both to start screens and to look up the input
     * method service.
     */
    private final Activity activity;

    public AcademicAdapter(Activity context, List<AcademicBean> data, int item, LinearLayout commentContainer) {
        super(context, data, item);
        this.activity = context;
        this.commentContainer = commentContainer;
    }

    /**
     * 显示评论输入框
     *
     * @param academic      学术
     * @param comments      学术评论列表
     * @param commentsAdapt 学术评论列表适配器
     */
    private void showCommentBox(final AcademicBean academic, List<AcademicCommentBean> comments,
                                final CommentAdapter commentsAdapt) {

        LogUtils.logInfoMessage(academic.getCreatorLogoUrl());

        // Only a GONE panel is switched to VISIBLE; an INVISIBLE panel is left as it is.
        if (commentContainer.getVisibility() != View.VISIBLE) {
            if (View.GONE == commentContainer.getVisibility()) {
                commentContainer.setVisibility(View.VISIBLE);
            }
        }

        LogUtils.logInfoMessage(commentContainer.getVisibility() == View.VISIBLE ? "显示" : "隐藏");
        EditText etComment = commentContainer.findViewById(R.id.et_academic_comment);
        showKeyboard(etComment);


        TextView tvSend = commentContainer.findViewById(R.id.tv_send_academic_comment);
        // This replaces any earlier listener on the shared send button, including a reply listener
        // set by CommentAdapter, so the next send posts a top-level comment on this post.
        tvSend.setOnClickListener(v -> sendComment(academic, comments, commentsAdapt));

    }

    /**
     * 打开病历
     *
     * @param academic 学术
     */
    private void openMedicalRecord(final AcademicBean academic) {
        // The waiting dialog is closed in the failure callback and, on success, just before the
        // record screen opens.
        DialogUtils.showWaiting(activity);
        MedicalRecordEngine.getInstance().getMedicalInfo(academic.getPatientNo(), new ResponseCallBack() {
            @Override
            public void successCallBack(Object object) {
                // Only a MedicalRecordBean result leads to the record screen.
                if (object instanceof MedicalRecordBean) {

                    DialogUtils.dismissDialogs();
                    MedicalRecordBean medicalRecordBean = (MedicalRecordBean) object;
                    // Record mode is set to 3 before the bean is passed to MedicalRecordActivity
                    // as a serializable extra under the key "medicalRecordBean".
                    medicalRecordBean.setRECORD_MODE(3);
                    Intent intent = new Intent(activity, MedicalRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("medicalRecordBean", medicalRecordBean);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void failCallBack(String message) {
                LogUtils.logInfoMessage(message);
                DialogUtils.dismissDialogs();
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * 打开病历
     *
     * @param academic 学术
     */
    private void openRecord(AcademicBean academic) {
        // A type of "2" loads a medical record by patient number. Any other type, null included,
        // goes through the hospital config to a consultation.
        if ("2".equals(academic.getType())) {
            openMedicalRecord(academic);
        } else {
            startConsultation(academic);
        }
    }

    /**
     * 获取医院配置后打开会诊病历
     *
     * @param academic 学术信息
     */
    private void startConsultation(AcademicBean academic) {
        // The hospital config supplies the data-server and VPN settings for the consultation. On
        // failure the message is logged and shown, and nothing opens.
        HospitalEngine.getInstance().getHospitalByOrgCode(academic.getPatientOrgCode(), new ResponseCallBack() {
            @Override
            public void successCallBack(Object object) {
                NewHospitalBean hospitalBean = (NewHospitalBean) object;
                NewHospitalBean.OrganizationConfigBean hospitalInfo = hospitalBean.getOrganizationConfig();
                // The CDS version and port are concatenated with "" to turn them into the strings
                // that Consultation takes; for example, port 8080 becomes "8080".
                String mCdsVersion = hospitalInfo.getCdsVersion() + "";
                String patientOrgCode = academic.getPatientOrgCode();
                String mCdsIp = hospitalInfo.getCdsIp();
                String mCdsPort = hospitalInfo.getCdsPort() + "";
                String mToken = academic.getToken();
                String mVpnIp = hospitalInfo.getVpnIp();
                String mVpnPassword = hospitalInfo.getVpnPassword();
                String mVpnPort = hospitalInfo.getVpnPort();
                String mVpnUsername = hospitalInfo.getVpnUsername();
                boolean isVpn = hospitalInfo.getIsVpn();
                String patientSno = academic.getPatientSno();
                String patientName = academic.getPatientName();
                String age = academic.getAge();
                String bedNo = academic.getBedNo();

                Consultation consultation = new Consultation();
                // The post's token fills both the consultation id and the token field.
                consultation.setConsultationId(mToken);
                consultation.setPatientSnoType("2");
                consultation.setPatientSno(patientSno);
                consultation.setPatientName(patientName);
                consultation.setPatientAge(age);
                consultation.setPatientBedNo(bedNo);
                // The boolean VPN flag is stored as the string "1" or "0".
                consultation.setIsVpn(isVpn ? "1" : "0");
                consultation.setVpnIp(mVpnIp);
                consultation.setVpnPassword(mVpnPassword);
                consultation.setVpnPort(mVpnPort);
                consultation.setVpnUser(mVpnUsername);
                consultation.setCdsVersion(mCdsVersion);
                consultation.setSessionId("");
                consultation.setOrgCode(patientOrgCode);
                consultation.setOrgIP(mCdsIp);
                consultation.setOrgPort(mCdsPort);
                consultation.setToken(mToken);

                consultation.setInSameScreen(3);

                Intent intent = new Intent(activity, ConsultationMedicalMainActivity.class);
                // The receiving activity gets three extras: consultationMode set to 1, the built
                // consultation, and isAcademic set to true.
                intent.putExtra("consultationMode", 1);
                intent.putExtra("consultation", consultation);
                intent.putExtra("isAcademic", true);

                // The launch is gated per organization. If the flag for the patient's org code is
                // off, the send_record_error string is shown instead, and the built intent is
                // dropped.
                if (FeatureFlags.isFeatureEnabled(patientOrgCode)) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showToast(activity.getResources().getString(R.string.send_record_error));
                }
            }

            @Override
            public void failCallBack(String message) {
                LogUtils.logInfoMessage(message);
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * 隐藏输入框
     *
     * @param etComment 要隐藏的输入框 EditView
     */
    private void hideKeyboard(EditText etComment) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden through the field's window token with no flags.
            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        }
        // Focus is cleared after hiding so the field no longer holds the cursor.
        etComment.clearFocus();
    }

    /**
     * 给学术点赞
     *
     * @param academic 学术信息
     */
    private void likeAcademic(final AcademicBean academic) {
        // A null post returns without sending any request.
        if (null == academic) {
            return;
        }

        // The request carries the post id and the current user id taken from SessionCache.
        AcademicRepository.getInstance().likeAcademic(academic.getId(), SessionCache.getUserId(),
                new ResponseCallBack() {
                    @Override
                    public void successCallBack(Object object) {
                        LikesBean likesBean = (LikesBean) object;
                        // The server's like state and count overwrite the bean's values instead of
                        // being toggled locally. notifyDataSetChanged then rebinds the rows, so
                        // convert redraws the icon and the count.
                        academic.setIsLike(likesBean.getIsLike());
                        academic.setLikes(likesBean.getLikes());

                        notifyDataSetChanged();
                    }

                    @Override
                    public void failCallBack(String message) {
                        // Failures are only logged; the row keeps its old like state.
                        LogUtils.logInfoMessage(message);
                    }
                });
    }

    /**
     * 发送评论
     *
     * @param academic      学术
     * @param comments      学术评论列表
     * @param commentsAdapt 学术评论列表适配器
     */
    private void sendComment(final AcademicBean academic, final List<AcademicCommentBean> comments,
                             final CommentAdapter commentsAdapt) {
        // The text is read from the shared panel when send is pressed, not when the box was
        // opened.
        EditText etComment = commentContainer.findViewById(R.id.et_academic_comment);

        // A missing field is handled the same way as empty text, with the same toast.
        if (null == etComment) {
            ToastUtil.showToast("评论不能为空");
            return;
        }

        String commentText = etComment.getText().toString();

        // Text that AppUtils.isEmpty rejects is never sent.
        if (AppUtils.isEmpty(commentText)) {
            ToastUtil.showToast("评论不能为空");
            return;
        }
        // The comment is built locally from the post id and the session's display name and user
        // id. This same object is appended on success, so the list shows the local copy rather
        // than anything from the server response.
        final AcademicCommentBean comment = new AcademicCommentBean();
        comment.setAcademicId(academic.getId());
        comment.setName(SessionCache.getCachedDisplayName());
        comment.setUserId(SessionCache.getUserId());
        comment.setContent(commentText);


        AcademicRepository.getInstance().postComment(comment, new ResponseCallBack() {

            @Override
            public void successCallBack(Object object) {
                // comments is the post's own list from getAcademicComments, so appending to it
                // also updates the bean. setItems then hands that list to the nested adapter.
                comments.add(comment);
                commentsAdapt.setItems(comments);

                // On success the field is emptied, the panel is hidden and the keyboard is closed.
                // On failure all three are left as they were, so the user can retry with the same
                // text.
                ViewUtils.setEditText(etComment, "");
                commentContainer.setVisibility(View.GONE);
                hideKeyboard(etComment);

            }

            @Override
            public void failCallBack(String message) {
                LogUtils.logInfoMessage(message);
                ToastUtil.showToast(message);
            }
        });

    }

    /**
     * 显示键盘
     *
     * @param editText 评论
     */
    private void showKeyboard(final EditText editText) {

        // The keyboard is requested only if the field actually took focus, and SHOW_IMPLICIT is
        // used.
        if (editText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }

    }

    @Override
    public void convert(CommonViewHolder holder, AcademicBean academic) {

        // This runs for every row bind and reads only from the given post.
        LinearLayout llCommentRoot = holder.getView(R.id.ll_academic_comment_root);

        CircleImageView civIcon = holder.getView(R.id.civ_academic_user_logo);
        ViewUtils.loadImageWithPlaceholder(academic.getCreatorLogoUrl(), civIcon, R.drawable.annet_chat_male);

        TextView tvCreatorName = holder.getView(R.id.tv_academic_user_name);
        ViewUtils.setTextValue(tvCreatorName, academic.getCreatorName());

        TextView tvLeaveMessage = holder.getView(R.id.tv_leave_message);
        ViewUtils.setTextValue(tvLeaveMessage, academic.getContent());
        // The message and the patient summary are hidden when empty, while the other text fields
        // stay visible even when blank.
        holder.getView(R.id.tv_leave_message).setVisibility(AppUtils.isEmpty(academic.getContent()) ? View.GONE : View.VISIBLE);

        TextView tvFirstCourse = holder.getView(R.id.tv_record_first_course);
        ViewUtils.setTextValue(tvFirstCourse, academic.getPatientInfo());
        holder.getView(R.id.tv_record_first_course).setVisibility(AppUtils.isEmpty(academic.getPatientInfo()) ? View.GONE : View.VISIBLE);

        TextView tvPatientName = holder.getView(R.id.tv_record_name);
        ViewUtils.setTextValue(tvPatientName, academic.getPatientName());

        TextView tvBedNum = holder.getView(R.id.tv_record_bed_num);
        ViewUtils.setPatientBedText(tvBedNum, academic.getBedNo());

        TextView tvAge = holder.getView(R.id.tv_record_age);
        ViewUtils.setTextValue(tvAge, academic.getAge());

        ImageView ivGender = holder.getView(R.id.iv_record_gender);
        // A gender of "1" shows the male icon and "2" shows the female icon. Any other value, null
        // included, hides the icon.
        if ("1".equals(academic.getGender())) {
            ivGender.setVisibility(View.VISIBLE);
            ivGender.setImageResource(R.drawable.annet_list_male);
        } else if ("2".equals(academic.getGender())) {
            ivGender.setVisibility(View.VISIBLE);
            ivGender.setImageResource(R.drawable.annet_list_female);
        } else {
            ivGender.setVisibility(View.GONE);
        }

        TextView tvDept = holder.getView(R.id.tv_record_dept);
        ViewUtils.setTextValue(tvDept, academic.getDeptName());

        TextView tvRecordInHospital = holder.getView(R.id.tv_record_in_hospital_no);
        ViewUtils.setTextValue(tvRecordInHospital, academic.getPatientStartTime());

        //点赞
        ImageView ivLikes = holder.getView(R.id.iv_likes);
        TextView tvLikes = holder.getView(R.id.tv_likes);
        // An isLike of "0" gives the grey icon; any other value, null included, gives the blue
        // one.
        ivLikes.setImageResource("0".equals(academic.getIsLike()) ? R.drawable.btn_appreciation_grey : R.drawable.btn_appreciation_blue);
        // The likes count is parsed with parseRoundedInt. Above zero it is shown in blue;
        // otherwise the "鼓掌" label is shown in black. For example, "3" shows a blue 3, and "0"
        // shows the label.
        ViewUtils.setTextColorRes(tvLikes, AppUtils.parseRoundedInt(academic.getLikes()) > 0 ? R.color.common_font_blue : R.color.common_font_black);
        ViewUtils.setTextValue(tvLikes, AppUtils.parseRoundedInt(academic.getLikes()) > 0 ? academic.getLikes() : "鼓掌");

        final List<AcademicCommentBean> comments = academic.getAcademicComments();

        final NestListView commentListView = holder.getView(R.id.nlv_academic_comment);
        // A new CommentAdapter is created on every bind, wrapping the post's own comment list. It
        // gets the shared panel so its rows can open replies.
        final CommentAdapter commentAdapt = new CommentAdapter(activity, comments, R.layout.item_academic_comment,
                commentContainer);
        commentListView.setAdapter(commentAdapt);

        //留言
        holder.getView(R.id.ll_academic_comment).setOnClickListener(v -> showCommentBox(academic, comments, commentAdapt));

        //点赞
        holder.getView(R.id.ll_academic_likes).setOnClickListener(v -> likeAcademic(academic));
        //查看病历
        holder.getView(R.id.ll_academic_record).setOnClickListener(v -> openRecord(academic));


        //点击空白处隐藏输入框
        llCommentRoot.setOnClickListener(v -> {
            hideKeyboard(commentContainer.findViewById(R.id.et_academic_comment));
            commentContainer.setVisibility(View.GONE);
        });

    }
}
