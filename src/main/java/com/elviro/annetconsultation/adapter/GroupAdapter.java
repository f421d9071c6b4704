/*
 * Binds a list of Group objects into a swipe-menu RecyclerView and reports row taps by adapter
 * position. SwipeMenuAdapter first asks onCreateContentView for the row layout, then passes that
 * view to onCompatCreateViewHolder to build the holder. On each bind the holder gets the context,
 * the group to show, and the listener currently stored in the adapter. A tap on the row then
 * reaches OnIndexClickListener with that row's position.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class GroupAdapter extends SwipeMenuAdapter<GroupAdapter.GroupViewHolder> {

    private OnIndexClickListener clickListener;
    /**
     * Kept by reference, so later edits by the caller show once the caller notifies the adapter.
     */
    private final List<Group> groups;
    private final Context context;

    public GroupAdapter(List<Group> groups, Context context) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
    }

    @Override
    public GroupViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new GroupViewHolder(realContentView);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.setContext(context);
        // Only the group name is written into the row.
        holder.bindData(groups.get(position));
        // Re-applied on every bind, so a listener passed to setItemClickListener after rows are
        // shown reaches each row when it is bound again.
        holder.setClickListener(clickListener);
    }

    public void setItemClickListener(OnIndexClickListener listener) {
        clickListener = listener;
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CircleImageView headView;
        private final TextView nameText;
        OnIndexClickListener clickListener;

        GroupViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target.
            itemView.setOnClickListener(this);

            headView = itemView.findViewById(R.id.iv_head);
            nameText = itemView.findViewById(R.id.tv_group_name);
        }

        public void setContext(Context context) {
        }

        public void bindData(Group group) {
            ViewUtils.setTextValue(nameText, group.getGroup_name());
        }

        public void setClickListener(OnIndexClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed, and that value is passed on as is.
                clickListener.onIndexClick(getAdapterPosition());
            }
        }
    }
}
