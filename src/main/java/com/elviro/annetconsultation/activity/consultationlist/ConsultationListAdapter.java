/*
 * Swipe-menu RecyclerView adapter that shows consultations as rows with a coloured state ring,
 * title, purpose, time, members, pay badge and unread badge. The adapter owns its list. setData
 * clears it or appends to it and then notifies, and getConsultations exposes that same list to
 * callers. Each ViewHolder reports clicks and long presses by adapter position to listeners that
 * the adapter sets again on every bind.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.IndexCallback;
import com.elviro.annetconsultation.adapter.OnIndexClickListener;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.RingView;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConsultationListAdapter extends SwipeMenuAdapter<ConsultationListAdapter.ConsultationViewHolder> {
    /**
     * Owned by the adapter and returned as-is by getConsultations. Every change goes through
     * setData so the view is always notified.
     */
    private final List<Consultation> consultations = new ArrayList<>();

    private OnIndexClickListener itemClickListener;
    private IndexCallback itemLongClickListener;

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation, parent, false);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<Consultation> list, boolean clear) {
        if (clear) consultations.clear();
        if (list != null) {
            consultations.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<Consultation> getConsultations() {
        return consultations;
    }

    @Override
    public ConsultationViewHolder onCompatCreateViewHolder(View view, int viewType) {
        return new ConsultationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return consultations.size();
    }

    @Override
    public void onBindViewHolder(ConsultationViewHolder holder, final int position) {
        final Consultation bean = consultations.get(position);
        // Holders are recycled across positions, so the data and both listeners are set again on
        // every bind.
        holder.bind(bean);
        holder.setItemClickListener(itemClickListener);
        holder.setItemLongClickListener(itemLongClickListener);
    }

    public void setItemClickListener(OnIndexClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Stores the row's views once, at creation, and forwards clicks and long presses using the
     * holder's current adapter position.
     */
    static class ConsultationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final RingView stateView;
        private final TextView tvTransType;
        private final TextView tvNewNums;
        private final TextView tvMember;
        private final TextView tvTime;
        private final TextView tvPurpose;
        private final TextView tvName;
        private final TextView tvTransConsulBtn;
        private final TextView tvPayState;

        OnIndexClickListener itemClickListener;
        IndexCallback itemLongClickListener;

        ConsultationViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            stateView = (RingView) itemView.findViewById(R.id.tv_consultation_state);
            tvTransType = (TextView) itemView.findViewById(R.id.tv_trans_type);
            tvNewNums = (TextView) itemView.findViewById(R.id.tv_consultation_new_nums);
            tvMember = (TextView) itemView.findViewById(R.id.tv_consultation_member);
            tvTime = (TextView) itemView.findViewById(R.id.tv_consultation_time);
            tvPurpose = (TextView) itemView.findViewById(R.id.tv_consultation_purpose);
            tvName = (TextView) itemView.findViewById(R.id.tv_consultation_name);
            tvTransConsulBtn = (TextView) itemView.findViewById(R.id.tv_trans_consul_btn);
            tvPayState = (TextView) itemView.findViewById(R.id.tv_pay_state);
        }

        /**
         * Fills every view from one consultation. A null bean is logged and the row keeps whatever
         * it showed before.
         */
        public void bind(Consultation bean) {
            if (bean == null) {
                LogUtils.logClassMessage(ConsultationListAdapter.class, "setData ---- bean == null");
                return;
            }
            // getRgb is used for both background and text when it is non-empty. Color.parseColor
            // throws IllegalArgumentException if the value is not a colour string it accepts.
            if (!AppUtils.isEmpty(bean.getRgb())) {
                stateView.setBackgroundColor(Color.parseColor(bean.getRgb()));
                stateView.setTextColor(Color.parseColor(bean.getRgb()));
            }else{
                stateView.setBackgroundColor(Color.parseColor("#D8D8D8"));
                ViewUtils.setTextColorRes(stateView, R.color.common_font_gray);
            }

            // A missing state text is shown as "?".
            String state = !AppUtils.isEmpty(bean.getStateText()) ? bean.getStateText() : "?";
            ViewUtils.setTextValue(stateView, state);

            // Spaces are stripped first. If only "的会诊" is left, the title had no patient name, and
            // the placeholder text is shown instead.
            String title = bean.getTitle().replace(" ", "");
            ViewUtils.setTextValue(tvMember, "的会诊".equals(title) ? "未知姓名患者的会诊" : title);
            ViewUtils.setTextValue(tvPurpose, bean.getPurpose());
            ViewUtils.setTextValue(tvTime, bean.getApplyTime());
            ViewUtils.setTextValue(tvTransType, bean.getTransConsultationType());
            ViewUtils.setTextValue(tvNewNums, bean.getConsultationNewNums());


            String payStatus = bean.getPayStatus();
            // The badge is hidden for an empty status or "0" and shown for any other value. Only
            // "1" and "2" set their own background, label and colour below.
            if (AppUtils.isEmpty(payStatus) || "0".equals(payStatus)) {
                tvPayState.setVisibility(View.GONE);
            } else {
                tvPayState.setVisibility(View.VISIBLE);
            }
            if ("1".equals(payStatus)) {
                tvPayState.setBackgroundResource(R.drawable.shape_consultation_pay_state_1);
                ViewUtils.setTextValue(tvPayState, "未支付");
                ViewUtils.setTextColorRes(tvPayState, R.color.network_failure_btn);
            } else if ("2".equals(payStatus)) {
                tvPayState.setBackgroundResource(R.drawable.shape_consultation_pay_state_2);
                ViewUtils.setTextValue(tvPayState, "已支付");
                ViewUtils.setTextColorRes(tvPayState, R.color.anesthesia_state);
            }

            String memberNames = bean.getMemberNames();
            ViewUtils.setTextValue(tvName, memberNames);
            // The member line is hidden when there are no names, so no empty gap is left.
            tvName.setVisibility(AppUtils.isEmpty(memberNames) ? View.GONE : View.VISIBLE);

            tvTransConsulBtn.setVisibility(View.GONE);

            // INVISIBLE keeps the badge's space while hiding it. Worked cases: 5 gets news_num1
            // with "5", 42 gets news_num2 with "42", and 150 gets news_num3 with "99+".
            int nums = bean.getConsultationNewNums();
            if (nums <= 0) {
                tvNewNums.setVisibility(View.INVISIBLE);
            } else {
                tvNewNums.setVisibility(View.VISIBLE);
                String msg = String.valueOf(nums);
                if (nums < 10) {
                    tvNewNums.setBackgroundResource(R.drawable.news_num1);
                } else {
                    tvNewNums.setBackgroundResource(R.drawable.news_num2);
                    if (nums > 99) {
                        tvNewNums.setBackgroundResource(R.drawable.news_num3);
                        msg = "99+";
                    }
                }
                tvNewNums.setText(msg);
            }
        }

        public void setItemClickListener(OnIndexClickListener listener) {
            itemClickListener = listener;
        }

        public void setItemLongClickListener(IndexCallback listener) {
            itemLongClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The position is read at click time, so it matches the row's current place in the
                // adapter.
                itemClickListener.onIndexClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onIndexSelected(getAdapterPosition());
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
