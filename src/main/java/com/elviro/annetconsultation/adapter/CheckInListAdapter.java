/*
 * Lists consultation members as RecyclerView rows, each showing an avatar, the name, the sign-in
 * time and a status button. The caller passes the applicant's id and the member list through
 * setMembers, and may register a Runnable through setSignClickAction. onCreateViewHolder fetches
 * the user and friend caches from AccountManager, and onBindViewHolder uses them to pick each
 * avatar. Each row's status comes from comparing the member's id with the applicant id and with
 * the signed-in user id from SessionCache. Only the current user's own unsigned row gets a
 * clickable button, and tapping it runs the registered action.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.FriendCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class CheckInListAdapter extends RecyclerView.Adapter<CheckInListAdapter.CheckInViewHolder> {

    /**
     * Null until setMembers runs; getItemCount treats that as an empty list.
     */
    private List<ConsultationMember> members;
    /**
     * Assigned in onCreateViewHolder, so binding relies on a holder having been created first,
     * which RecyclerView does before any bind.
     */
    private UserBaseInfoDao userInfoCache;
    private FriendCache friendInfoCache;
    /**
     * Run when the current user taps their own sign-in button; it may be null, and then the tap
     * does nothing.
     */
    private Runnable signClickAction;
    /**
     * Member id whose row shows the applicant label instead of a sign-in state; null turns that
     * check off.
     */
    private String applicantId;

    @Override
    public void onBindViewHolder(@NonNull CheckInViewHolder vh, int pos) {
        ConsultationMember member = members.get(pos);
        // A null entry returns early, so the recycled row keeps whatever it showed for its
        // previous member.
        if (member == null) return;
        vh.bindStatus(member);
        ViewUtils.setTextValue(vh.nameText, member.getName());
        ViewUtils.setTextValue(vh.dateText, member.getSignTime());

        // A friend record with a non-empty userId supplies the head icon. A friend record whose
        // userId is empty falls back to the user cache. No friend record, or no user record
        // either, gives the default male drawable, which is also the placeholder while an image
        // loads.
        FriendsBaseInfoBean friend = friendInfoCache.getFriendInfo(member.getUserId());
        if (friend != null) {
            if (AppUtils.isEmpty(friend.getUserId())) {
                UserBaseInfoBean user = userInfoCache.getUserById(member.getUserId());
                if (user != null) {
                    ViewUtils.loadImageWithPlaceholder(user.getHeadIconUrl(), vh.faceImage, R.drawable.annet_chat_male);
                } else {
                    vh.faceImage.setImageResource(R.drawable.annet_chat_male);
                }
            } else {
                ViewUtils.loadImageWithPlaceholder(friend.getHeadIconUrl(), vh.faceImage, R.drawable.annet_chat_male);
            }
        } else {
            vh.faceImage.setImageResource(R.drawable.annet_chat_male);
        }
    }

    @Override
    @NonNull
    public CheckInViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        userInfoCache = AccountManager.getInstance().getUserInfoDao();
        friendInfoCache = AccountManager.getInstance().getFriendCache();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_in_list, parent, false);
        return new CheckInViewHolder(view);
    }

    /**
     * Replaces the whole list and redraws every row, since a new applicant id can change the
     * button of any row.
     */
    public void setMembers(String applicantId, List<ConsultationMember> members) {
        this.applicantId = applicantId;
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    public void setSignClickAction(Runnable action) {
        this.signClickAction = action;
    }

    /**
     * An inner (non-static) class, so bindStatus can read the adapter's applicantId and
     * signClickAction.
     */
    public class CheckInViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView faceImage;
        public TextView nameText;
        public TextView dateText;
        public TextView actionButton;

        public CheckInViewHolder(View view) {
            super(view);
            rootView = view;
            faceImage = view.findViewById(R.id.iv_check_in_face);
            nameText = view.findViewById(R.id.tv_check_in_name);
            dateText = view.findViewById(R.id.tv_check_in_date);
            actionButton = view.findViewById(R.id.btn_check_in);
        }

        /**
         * The applicant check comes first and returns, so the applicant never gets a sign-in
         * state, even when it is the current user. Every branch sets the listener, passing null
         * where the row is not clickable. Holders are recycled, so a listener left from an earlier
         * row would otherwise stay attached.
         */
        public void bindStatus(ConsultationMember member) {
            int status;
            if (applicantId != null && applicantId.equals(member.getUserId())) {
                actionButton.setBackgroundResource(R.drawable.shape_check_in_status_1);
                // ARGB colour: black at alpha 0x33, which is 51 of 255 or about 20% opacity, for a
                // muted label.
                actionButton.setTextColor(0x33000000);
                actionButton.setText("申请者");
                actionButton.setOnClickListener(null);
                return;
            }

            // 0: 当前用户可签到, 1: 已签到, 2: 其他成员未签到
            if (SessionCache.getUserId().equals(member.getUserId())) {
                status = "1".equals(member.getIsSigned()) ? 1 : 0;
            } else {
                status = "1".equals(member.getIsSigned()) ? 1 : 2;
            }

            switch (status) {
                case 0:
                    actionButton.setBackgroundResource(R.drawable.shape_check_in_status_0);
                    actionButton.setTextColor(0xFF00AAEE);
                    actionButton.setText("签到");
                    actionButton.setOnClickListener(v -> {
                        if (signClickAction != null) signClickAction.run();
                    });
                    break;
                case 1:
                    actionButton.setBackgroundResource(R.drawable.shape_check_in_status_1);
                    actionButton.setTextColor(0x33000000);
                    actionButton.setText("已签到");
                    actionButton.setOnClickListener(null);
                    break;
                case 2:
                    actionButton.setBackgroundResource(R.drawable.shape_check_in_status_2);
                    // Alpha 0x9A is 154 of 255, about 60% opacity.
                    actionButton.setTextColor(0x9A000000);
                    actionButton.setText("未签到");
                    actionButton.setOnClickListener(null);
                    break;
            }
        }
    }
}
