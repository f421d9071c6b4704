/*
 * Lists incoming Tencent IM friend requests through CommonListAdapter and lets the user accept
 * one. Each row shows an avatar, with a default image when there is none, and a name, falling back
 * to the request's identifier. It also shows the request message and a state label. Row clicks are
 * turned off; only the label reacts, and only when the request's state is 2. Accepting sends an
 * AgreeAndAdd response through TIMFriendshipManager and, on a successful result, restyles the
 * label to the "added" look.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewFriendBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMFriendAddResponse;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class NewFriendAdapter extends CommonListAdapter<NewFriendBean> {

    public NewFriendAdapter(Context context, List<NewFriendBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public boolean isEnabled(int position) {
        //屏蔽条目点击
        return false;
    }

    @Override
    public void setItems(List<NewFriendBean> list) {
        // Passes the list straight to CommonListAdapter with no extra handling.
        super.setItems(list);
    }

    @Override
    public void convert(CommonViewHolder holder, final NewFriendBean friend) {
        ImageView ivHeadPortrait = (ImageView) holder.findView(R.id.civ_new_friend);
        TextView tvName = (TextView) holder.findView(R.id.tv_name);
        TextView tvContent = (TextView) holder.findView(R.id.tv_content);
        final TextView receiveStateText = (TextView) holder.findView(R.id.tv_receive_state);
        String headPortrait = friend.getFaceUrl();
        String userId = friend.getIdentify();
        String name = friend.getName();
        String content = friend.getContent();

        // 头像数据
        if (!AppUtils.isEmpty(headPortrait)) {
            ViewUtils.loadImageWithPlaceholder(headPortrait, ivHeadPortrait, R.drawable.annet_chat_male);
        } else {
            ViewUtils.loadImageResource(ivHeadPortrait, R.drawable.annet_chat_male);
        }
        if (AppUtils.isEmpty(name)) {
            LogUtils.logClassMessage(NewFriendAdapter.class, "StringUtil.StringisEmpty(name) 显示userId");
            ViewUtils.setTextValue(tvName, userId);
        } else {
            ViewUtils.setTextValue(tvName, name);
        }
        // An empty message is written as "" so a recycled row doesn't keep the previous request's
        // text.
        if (AppUtils.isEmpty(content)) {
            LogUtils.logClassMessage(NewFriendAdapter.class, "StringUtil.StringisEmpty(content) 显示空");
            ViewUtils.setTextValue(tvContent, "");
        } else {
            ViewUtils.setTextValue(tvContent, content);
        }
        final int state = friend.getState();
        // State 1 shows the waiting label and state 3 the added label, both grey with the
        // background cleared by resource 0. State 2 shows the accept label in white on a green
        // rounded shape. Any other value leaves the label as the recycled row had it.
        if (state == 1) {
            receiveStateText.setText(AppUtils.getStringById(R.string.wait_verify));
            receiveStateText.setBackgroundResource(0);
            receiveStateText.setTextColor(context.getResources().getColor(R.color.common_line_gray));
        } else if (state == 2) {
            receiveStateText.setText(AppUtils.getStringById(R.string.receive_str));
            receiveStateText.setBackgroundResource(R.drawable.shape_green_rounded_rectangle);
            receiveStateText.setTextColor(context.getResources().getColor(R.color.common_font_white));
        } else if (state == 3) {
            receiveStateText.setText(AppUtils.getStringById(R.string.have_add));
            receiveStateText.setBackgroundResource(0);
            receiveStateText.setTextColor(context.getResources().getColor(R.color.common_line_gray));
        }
        // 仅在可接收状态下同意好友请求
        receiveStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state was captured when the row was bound, so the tap acts on that value, not on
                // any later change to the bean.
                if (state == 2) {
                    acceptFriendRequest(receiveStateText, friend.getIdentify());
                }
            }
        });
    }

    private void acceptFriendRequest(final TextView textView, String id) {
        TIMFriendAddResponse response = new TIMFriendAddResponse();
        response.setIdentifier(id);
        // Every acceptance sends the same fixed remark string.
        response.setRemark("response");
        response.setType(TIMFriendResponseType.AgreeAndAdd);
        TIMFriendshipManager.getInstance().addFriendResponse(response, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                // Failures are only logged; the label keeps its accept look, so the user can tap
                // again.
                LogUtils.logClassMessage(NewFriendAdapter.class, "错误码 = " + code
                        + "描述 = " + desc);
            }

            @Override
            public void onSuccess(TIMFriendResult timFriendResult) {
                // Only TIM_FRIEND_STATUS_SUCC changes the label; any other returned status is
                // ignored.
                if (timFriendResult.getStatus() == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                    // Only this TextView is restyled to the added look; the NewFriendBean's state
                    // is not changed here.
                    textView.setText(AppUtils.getStringById(R.string.have_add));
                    textView.setBackgroundResource(0);
                    textView.setTextColor(context.getResources().getColor(R.color.common_line_gray));
                }
            }
        });
    }
}
