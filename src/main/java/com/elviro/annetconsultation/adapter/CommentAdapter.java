/*
 * Renders the comments under one academic post, either as "name：content" or as
 * "name回复parent：content" with the names in bold. Tapping another user's comment starts a reply in
 * the input panel shared with AcademicAdapter. showReplyBox sets the hint and rebinds the shared
 * send button to sendReply. sendReply posts through AcademicRepository and, on success, appends
 * the reply to this adapter's items and closes the panel. Tapping your own comment opens nothing.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AcademicCommentBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.engine.AcademicRepository;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class CommentAdapter extends CommonListAdapter<AcademicCommentBean> {

    /**
     * This panel is shared with AcademicAdapter and all its rows, so whichever adapter showed it
     * last owns the send button.
     */
    private final LinearLayout commentContainer;

    public CommentAdapter(Context context, List<AcademicCommentBean> data,
                          int item, LinearLayout commentContainer) {
        super(context, data, item);
        this.commentContainer = commentContainer;
    }

    /**
     * 点击对方的评论显示回复框
     *
     * @param comment 评论
     */
    private void showReplyBox(final AcademicCommentBean comment) {
        // A comment whose user id matches the session's user id opens no reply box.
        if (comment.getUserId().equals(SessionCache.getUserId())) {
            return;
        }

        // As in AcademicAdapter, only a GONE panel is switched to VISIBLE.
        if (commentContainer.getVisibility() != View.VISIBLE) {
            if (View.GONE == commentContainer.getVisibility()) {
                commentContainer.setVisibility(View.VISIBLE);
            }
        }

        EditText etComment = commentContainer.findViewById(R.id.et_academic_comment);

        // Without the field, neither the keyboard nor the send listener is set up.
        if (null == etComment) {
            return;
        }

        showKeyboard(etComment);

        // The hint names the person being replied to, built as "回复" + name + "：".
        etComment.setHint("回复" + comment.getName() + "：");

        TextView tvSend = commentContainer.findViewById(R.id.tv_send_academic_comment);
        // This replaces whatever send listener was set before, so a pending top-level comment from
        // AcademicAdapter becomes a reply to this comment.
        tvSend.setOnClickListener(v -> sendReply(comment));

    }

    /**
     * 隐藏键盘
     *
     * @param editText 发送的内容
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }

    /**
     * 发送回复
     *
     * @param comment 发送的评论内容
     */
    private void sendReply(final AcademicCommentBean comment) {

        // The text is read from the shared panel at send time.
        final EditText etComment = commentContainer.findViewById(R.id.et_academic_comment);

        if (null == etComment) {
            ToastUtil.showToast("评论不能为空");
            return;
        }

        String commentText = etComment.getText().toString();

        if (AppUtils.isEmpty(commentText)) {
            ToastUtil.showToast("评论不能为空");
            return;
        }
        // The reply keeps the parent comment's post id and records the parent's name and user id.
        // Those two parent fields make convert render the "回复" form.
        final AcademicCommentBean reply = new AcademicCommentBean();
        reply.setAcademicId(comment.getAcademicId());
        reply.setName(SessionCache.getCachedDisplayName());
        reply.setUserId(SessionCache.getUserId());
        reply.setContent(commentText);
        reply.setParentName(comment.getName());
        reply.setParentUserId(comment.getUserId());


        AcademicRepository.getInstance().postComment(reply, new ResponseCallBack() {
            @Override
            public void successCallBack(Object object) {

                // items is the list held by the base adapter. The locally built reply is appended
                // to it, and the rows are redrawn.
                items.add(reply);
                notifyDataSetChanged();
                // On success the field is emptied, the panel is hidden and the keyboard is closed.
                // On failure the text stays in the field for a retry.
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
     * 打开键盘
     *
     * @param editText 发送的内容
     */
    private void showKeyboard(final EditText editText) {

        // The keyboard is shown only after the field has taken focus.
        if (editText.requestFocus()) {

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }

        }

    }

    @Override
    public void convert(CommonViewHolder holder, final AcademicCommentBean comment) {
        String parentName = comment.getParentName();
        String parentUserId = comment.getParentUserId();
        String name = comment.getName();
        String content = comment.getContent();

        // Rows without content or name are shown blank and do not open a reply.
        if (AppUtils.isEmpty(content)
                || AppUtils.isEmpty(name)) {
            TextView tvEmpty = holder.getView(R.id.tv_academic_comment_content);
            tvEmpty.setText("");
            tvEmpty.setOnClickListener(null);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        StyleSpan nameSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan parentNameSpan = new StyleSpan(Typeface.BOLD);

        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(comment.getName() + comment.getUserId());
            }
        };

        ClickableSpan ps = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(comment.getParentName() + comment.getParentUserId());
            }
        };

        // When the parent name or the parent user id is empty, one bold span covers the name plus
        // the full-width colon. For example, the name "abc" makes [0,4) bold.
        if (AppUtils.isEmpty(parentName) || AppUtils.isEmpty(parentUserId)) {
            builder.append(name);
            builder.append("：");
            builder.append(content);
            builder.setSpan(nameSpan, 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            // When a parent is present, the name is bold over [0, name.length()). "回复" is two
            // characters, so the parent name's span starts at name.length()+2. For example, name
            // "abc" with parent "de" makes [0,3) and [5,7) bold, and the colon and content stay
            // plain.
            builder.append(name);
            builder.append("回复");
            builder.append(parentName);
            builder.append("：");
            builder.append(content);
            builder.setSpan(nameSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(parentNameSpan, name.length() + 2,
                    name.length() + 2 + parentName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        TextView tvComment = holder.getView(R.id.tv_academic_comment_content);
        ViewUtils.setTextValue(tvComment, builder);
        //点击评论实现回复
        holder.getView(R.id.tv_academic_comment_content).setOnClickListener(v -> showReplyBox(comment));

    }

}
