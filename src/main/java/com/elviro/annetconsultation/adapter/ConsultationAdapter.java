/*
 * Binds a swipe-menu list of consultations. onCreateContentView inflates the row content, and
 * SwipeMenuAdapter passes the resulting view to onCompatCreateViewHolder to build the holder. Each
 * row shows a coloured state label, a title, purpose, apply time, member names and an unread
 * badge. A tap reports the adapter position to the OnIndexClickListener given to setListener. The
 * list is held by reference, so the caller changes it and then calls a notify method.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.RingView;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * A patient's consultations in a swipe-menu list: state, title, purpose, time, members and the
 * unread count. The list is kept by reference; the screen changes it and notifies.
 */
public class ConsultationAdapter extends SwipeMenuAdapter<ConsultationAdapter.ConsultationViewHolder> {
    private final Context context;
    private final List<Consultation> consultations;
    private OnIndexClickListener listener;

    public ConsultationAdapter(Context context, List<Consultation> consultations) {
        this.context = context;
        this.consultations = consultations;
    }

    public void setListener(OnIndexClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.item_consultation, parent, false);
    }

    @Override
    public ConsultationViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ConsultationViewHolder(realContentView);
    }

    @Override
    public int getItemCount() {
        return consultations == null ? 0 : consultations.size();
    }

    @Override
    public void onBindViewHolder(ConsultationViewHolder holder, int position) {
        Consultation bean = consultations.get(position);
        // One color string drives both the background and the text. An empty string falls back to
        // light grey with the common gray font color. A non-empty string that Color.parseColor
        // cannot read throws.
        if (!AppUtils.isEmpty(bean.getRgb())) {
            holder.stateView.setBackgroundColor(Color.parseColor(bean.getRgb()));
            holder.stateView.setTextColor(Color.parseColor(bean.getRgb()));
        } else {
            holder.stateView.setBackgroundColor(Color.parseColor("#D8D8D8"));
            ViewUtils.setTextColorRes(holder.stateView, R.color.common_font_gray);
        }
        // A missing state text is shown as "?".
        ViewUtils.setTextValue(holder.stateView, AppUtils.isEmpty(bean.getStateText()) ? "?" : bean.getStateText());
        // Spaces are removed before the comparison. Example: " 的会诊" collapses to "的会诊" and is
        // shown as the unknown-patient title.
        String title = bean.getTitle() == null ? "" : bean.getTitle().replace(" ", "");
        ViewUtils.setTextValue(holder.memberText, "的会诊".equals(title) ? "未知姓名患者的会诊" : title);
        ViewUtils.setTextValue(holder.purposeText, bean.getPurpose());
        ViewUtils.setTextValue(holder.timeText, bean.getApplyTime());
        String memberNames = bean.getMemberNames();
        ViewUtils.setTextValue(holder.nameText, memberNames);
        // The member-name view is hidden when the names are empty and shown otherwise, so recycled
        // rows stay consistent.
        holder.nameText.setVisibility(AppUtils.isEmpty(memberNames) ? View.GONE : View.VISIBLE);
        int nums = bean.getConsultationNewNums();
        // A count of zero or less hides the badge with INVISIBLE, which still keeps its space in
        // the layout.
        holder.newNumsText.setVisibility(nums <= 0 ? View.INVISIBLE : View.VISIBLE);
        // The badge background is picked by digit count. Example: 7 gives news_num1 and "7", 42
        // gives news_num2 and "42", and 150 gives news_num3 with the text capped at "99+".
        holder.newNumsText.setBackgroundResource(nums < 10 ? R.drawable.news_num1 : nums > 99 ? R.drawable.news_num3 : R.drawable.news_num2);
        holder.newNumsText.setText(nums > 99 ? "99+" : String.valueOf(nums));
    }

    class ConsultationViewHolder extends RecyclerView.ViewHolder {
        private final RingView stateView;
        private final TextView memberText;
        private final TextView purposeText;
        private final TextView nameText;
        private final TextView timeText;
        private final TextView newNumsText;

        ConsultationViewHolder(View itemView) {
            super(itemView);
            stateView = itemView.findViewById(R.id.tv_consultation_state);
            memberText = itemView.findViewById(R.id.tv_consultation_member);
            purposeText = itemView.findViewById(R.id.tv_consultation_purpose);
            nameText = itemView.findViewById(R.id.tv_consultation_name);
            timeText = itemView.findViewById(R.id.tv_consultation_time);
            newNumsText = itemView.findViewById(R.id.tv_consultation_new_nums);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so it follows inserts and removals.
                    // It can be NO_POSITION (-1) while the row is being removed, and that value is
                    // passed on unchanged.
                    listener.onIndexClick(getAdapterPosition());
                }
            });
        }
    }
}
