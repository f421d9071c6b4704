/*
 * Shows members to grade, each with a rating bar, and writes every rating change back into that
 * member bean as a whole-number score string.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.RatingBar;

import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Consultation members to be graded: name, hospital and department, and a rating bar whose whole
 * stars are stored as the member's score.
 */
public class GradeMemberAdapter extends CommonListAdapter<ConsultationMember> {
    public GradeMemberAdapter(Context context, List<ConsultationMember> items, int layoutId) {
        super(context, items, layoutId);
    }

    public void updateData(List<ConsultationMember> items) {
        setItems(items);
    }

    @Override
    public void convert(CommonViewHolder holder, ConsultationMember item) {
        holder.setText(R.id.tv_grade_member_name, item.getName());
        holder.setText(R.id.tv_grade_member_org, item.getOrgName() + " " + item.getDepartmentName());
        RatingBar ratingBar = holder.getView(R.id.rb_grade_member);
        // Cleared before setRating so that restoring this item's score on a recycled bar cannot
        // fire the previous item's listener and overwrite that item's score.
        ratingBar.setOnRatingBarChangeListener(null);
        // An empty score shows zero stars; Float.parseFloat throws on a non-numeric score.
        ratingBar.setRating(AppUtils.isEmpty(item.getScore()) ? 0 : Float.parseFloat(item.getScore()));
        // The cast truncates: 3.5 stars is saved as "3".
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> item.setScore((int) rating + ""));
    }
}
