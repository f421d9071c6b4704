/*
 * Each convert call fills one row from a ConsultationMember through the holder's setText, keeping
 * no state in the adapter.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Invited consultation members: name, then hospital and department.
 */
public class MemberListAdapter extends CommonListAdapter<ConsultationMember> {
    public MemberListAdapter(Context context, List<ConsultationMember> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, ConsultationMember item) {
        holder.setText(R.id.tv_member_name, item.getName());
        // The two names are joined with one space, so an empty org name leaves a leading space,
        // e.g. " ICU".
        holder.setText(R.id.tv_member_org, item.getOrgName() + " " + item.getDepartmentName());
    }
}
