/*
 * Shows the members of a consultation as rows with an avatar, a name, the organisation and
 * department, and a colored status label. setMembers supplies the members and redraws the list.
 * onCreateViewHolder fetches the user-info DAO and the friend cache from AccountManager.
 * onBindViewHolder uses both to choose an avatar, so it relies on a holder having been created
 * first, which RecyclerView always does before binding.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.db.FriendCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class CheckInAdapter extends RecyclerView.Adapter<CheckInAdapter.CheckInViewHolder> {
    /**
     * Set in onCreateViewHolder and fetched again from AccountManager each time a holder is
     * created, together with friendManager.
     */
    private UserBaseInfoDao userInfoManager;
    private FriendCache friendManager;
    private List<ConsultationMember> members;
    private Runnable onDataChanged;

    @Override
    public void onBindViewHolder(@NonNull CheckInViewHolder holder, int position) {
        ConsultationMember member = members.get(position);

        ViewUtils.setTextValue(holder.name, member.getName());
        // Organisation and department are joined with two spaces, e.g. "A" and "B" give "A  B".
        ViewUtils.setTextValue(holder.orgDepartment, member.getOrgName() + "  " + member.getDepartmentName());
        // The avatar is chosen in three ways. With no friend entry, the default drawable is shown.
        // A friend entry with an empty user id falls back to the user-info table, which still
        // gives the default drawable when nothing is found. A friend entry that has a user id
        // loads the friend's head icon URL with the default drawable as placeholder.
        FriendsBaseInfoBean friendInfo = friendManager.getFriendInfo(member.getUserId());
        if (friendInfo != null) {
            if (AppUtils.isEmpty(friendInfo.getUserId())) {
                UserBaseInfoBean userInfo = userInfoManager.queryByUserId(member.getUserId());
                if (userInfo != null) {
                    ViewUtils.loadImageWithPlaceholder(userInfo.getHeadIconUrl(), holder.avatar, R.drawable.annet_chat_male);
                } else {
                    holder.avatar.setImageResource(R.drawable.annet_chat_male);
                }
            } else {
                ViewUtils.loadImageWithPlaceholder(friendInfo.getHeadIconUrl(), holder.avatar, R.drawable.annet_chat_male);
            }
        } else {
            holder.avatar.setImageResource(R.drawable.annet_chat_male);
        }

        // The applicant flag "1" takes precedence over acceptance. After it, acceptance "-1" or an
        // empty string shows pending in blue, "0" shows declined in red and "1" shows accepted in
        // gray. Any other code leaves the text and color from the row's previous bind, and both
        // flags must be non-null because equals is called on them.
        if (member.getIsApplicant().equals("1")) {
            ViewUtils.setTextValue(holder.status, "申请者");
            holder.status.setTextColor(CCPApplication.getInstance().getResources().getColor(R.color.common_font_dark_gray));
        } else if (member.getIsAccept().equals("-1") || member.getIsAccept().equals("")) {
            ViewUtils.setTextValue(holder.status, "待接受");
            holder.status.setTextColor(CCPApplication.getInstance().getResources().getColor(R.color.common_font_blue));
        } else if (member.getIsAccept().equals("0")) {
            ViewUtils.setTextValue(holder.status, "不接受");
            holder.status.setTextColor(CCPApplication.getInstance().getResources().getColor(R.color.common_bg_red));
        } else if (member.getIsAccept().equals("1")) {
            ViewUtils.setTextValue(holder.status, "已接受");
            holder.status.setTextColor(CCPApplication.getInstance().getResources().getColor(R.color.common_font_dark_gray));
        }
    }

    @Override
    @NonNull
    public CheckInViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        userInfoManager = AccountManager.getInstance().getUserBaseInfoDao();
        friendManager = AccountManager.getInstance().getFriendCache();
        return new CheckInViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mdt_member_list, parent, false));
    }

    /**
     * The list reference is stored as given, without a copy, and every row is redrawn.
     */
    public void setMembers(List<ConsultationMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public void setOnDataChangedListener(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    public class CheckInViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView orgDepartment;
        public TextView status;
        public View itemView;

        public CheckInViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = itemView.findViewById(R.id.iv_check_in_face);
            name = itemView.findViewById(R.id.tv_check_in_name);
            orgDepartment = itemView.findViewById(R.id.tv_check_in_date);
            status = itemView.findViewById(R.id.btn_check_in);
        }
    }
}
