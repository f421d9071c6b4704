/*
 * Shows chat members as RecyclerView rows with a round avatar and a name, and reports row clicks
 * to an optional listener. onCreateViewHolder inflates the row and looks up both views once,
 * storing them in the holder, so onBindViewHolder only sets content on each bind.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {
    /**
     * Created once from the constructor's context and reused to inflate every row.
     */
    private final LayoutInflater inflater;
    private final List<TIMUserProfileBean> members;
    private MemberAdapter.OnMemberClickListener listener;

    public MemberAdapter(Context context, List<TIMUserProfileBean> members) {
        inflater = LayoutInflater.from(context);
        this.members = members;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        TIMUserProfileBean memberProfile = members.get(position);

        String avatar = memberProfile.getFaceUrl();
        String userId = memberProfile.getIdentifier();
        String name = memberProfile.getName();

        // An empty face URL shows the default drawable instead of starting an image load.
        if (AppUtils.isEmpty(avatar)) {
            holder.avatar.setImageResource(R.drawable.annet_chat_male);
        } else {
            ViewUtils.loadImage(avatar, holder.avatar);
        }
        ViewUtils.setTextValue(holder.name, name);

        // The listener receives the row view and the position captured at bind time; it is read
        // during binding, so it must be set before rows are bound.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.itemView, position));
        }
    }

    @Override
    public MemberAdapter.MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chat_menber, parent, false);
        MemberViewHolder holder = new MemberViewHolder(view);
        holder.avatar = (CircleImageView) view.findViewById(R.id.civ_member);
        holder.name = (TextView) view.findViewById(R.id.tv_member_name);
        return holder;
    }

    public void setOnItemClickListener(MemberAdapter.OnMemberClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public int getItemCount() {
        // The member list given to the constructor must be non-null, because its size is read
        // directly.
        return members.size();
    }

    public interface OnMemberClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds no reference to the adapter; its view fields are filled by onCreateViewHolder rather
     * than by this constructor.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView name;

        public MemberViewHolder(View itemView) {
            super(itemView);
        }
    }
}
