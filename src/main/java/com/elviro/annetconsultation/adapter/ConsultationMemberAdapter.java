/*
 * Shows consultation group members in a RecyclerView, one inflated row per member with a name and
 * a round head image. When a row is bound, its head image URL is looked up by user ID, first in
 * the account's friend cache and then in the stored user info, with a default drawable as the last
 * resort. Row taps go to an optional listener as the adapter position.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.FriendCache;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表适配器
 */
public class ConsultationMemberAdapter extends RecyclerView.Adapter<ConsultationMemberAdapter.MemberViewHolder> {


    /**
     * Held by reference. getItemCount treats null as empty, so onBindViewHolder only runs for
     * positions that count reports.
     */
    private final List<ConsultationMember> members;
    /**
     * Both caches are taken from AccountManager once, at construction, and reused for every bind.
     */
    private final FriendCache friendCache;
    private final UserBaseInfoDao userCache;
    /**
     * Optional. It stays null until setItemClickListener is called, and until then taps are
     * ignored.
     */
    private OnIndexClickListener listener;

    public ConsultationMemberAdapter(ArrayList<ConsultationMember> members) {
        this.members = members;
        friendCache = AccountManager.getCache().getFriendCache();
        userCache = AccountManager.getCache().getUserBaseInfoDao();
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        ConsultationMember member = members.get(position);
        ViewUtils.setTextValue(holder.name, member.getName());
        // A friend entry wins only when its URL is non-empty; otherwise the user info entry is
        // tried.
        FriendsBaseInfoBean friendsBaseInfoBean = friendCache.getFriend(member.getUserId());
        if (friendsBaseInfoBean != null && !AppUtils.isEmpty(friendsBaseInfoBean.getHeadIconUrl())) {
            ViewUtils.loadImageWithPlaceholder(friendsBaseInfoBean.getHeadIconUrl(), holder.head, R.drawable.annet_chat_male);
        } else {
            UserBaseInfoBean userBaseInfoBean = userCache.getUserById(member.getUserId());
            // Here only a null URL is rejected, unlike the friend check above, so an empty string
            // still reaches the image loader.
            if (userBaseInfoBean != null && userBaseInfoBean.getHeadIconUrl() != null) {
                ViewUtils.loadImageWithPlaceholder(userBaseInfoBean.getHeadIconUrl(), holder.head, R.drawable.annet_chat_male);
            } else {
                // The default is set explicitly because view holders are reused; without it a
                // recycled row would keep the previous member's image.
                holder.head.setImageResource(R.drawable.annet_chat_male);
            }
        }
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_group_member_new, parent, false);
        return new MemberViewHolder(view);
    }

    public void setItemClickListener(OnIndexClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so an adapter built with null shows nothing.
        return members == null ? 0 : members.size();
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView head;
        private final TextView name;

        public MemberViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.iv_group_member_head);
            name = itemView.findViewById(R.id.tv_group_member_name);
            // The listener field is read at click time, not at construction, so a listener set
            // after rows exist still receives taps. getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onIndexClick(getAdapterPosition());
                }
            });
        }
    }
}
