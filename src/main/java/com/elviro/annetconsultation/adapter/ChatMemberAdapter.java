/*
 * Shows one row per member from a caller-supplied list, with the name on one line and organisation
 * plus department on another. Every row shares a single Runnable that receives no position, so a
 * tap on any row triggers the same action.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Members of an MDT consultation shown inside a chat message: name, then hospital and department.
 * A tap on any row runs the listener.
 */
public class ChatMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ConsultationMember> members;
    /**
     * Read at click time, so setting it after rows already exist still takes effect.
     */
    private Runnable listener;

    public void setMembers(List<ConsultationMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(Runnable listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_members_list, parent, false);
        // Set once when the view is created, and it reads the listener field on each tap, so
        // rebinding never has to touch it.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.run();
            }
        });
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract. Views are
        // looked up through ViewHolderHelper rather than stored in holder fields.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConsultationMember member = members.get(position);
        ViewHolderHelper.get(holder)
                .setText(R.id.tv_member_name, member.getName())
                .setText(R.id.tv_member_org, member.getOrgName() + " " + member.getDepartmentName());
    }

    @Override
    public int getItemCount() {
        // Before setMembers is called the list is null, and the adapter reports zero rows.
        return members == null ? 0 : members.size();
    }
}
