/*
 * Shows the consultations of the hosting ConsultationListActivity in a swipe-menu RecyclerView.
 * Each row shows a coloured status badge, a title, purpose, time and type, an unread counter and a
 * payment tag. It also shows member names and a referral button that calls back into the activity.
 * Tap and long press are passed on as adapter positions through OnIndexClickListener and
 * IndexCallback. The adapter re-applies both listeners, and the activity, to the holder on every
 * bind.
 */
package com.elviro.annetconsultation.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.RingView;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyConsultationAdapter extends SwipeMenuAdapter<MyConsultationAdapter.ConsultationViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's reference, which may be null;
     * getItemCount treats null as zero rows.
     */
    private List<Consultation> mConsultationList = new ArrayList<>();

    OnIndexClickListener clickListener;
    IndexCallback longClickListener;
    private final ConsultationListActivity activity;

    public MyConsultationAdapter(ConsultationListActivity activity, List<Consultation> consultations) {
        this.activity = activity;
        LayoutInflater.from(activity);
        mConsultationList = consultations;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation, parent, false);
    }

    @Override
    public ConsultationViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ConsultationViewHolder(realContentView);
    }

    @Override
    public int getItemCount() {
        return mConsultationList == null ? 0 : mConsultationList.size();
    }

    @Override
    public void onBindViewHolder(ConsultationViewHolder holder, int position) {
        // The holder needs the activity both for the referral callback and to load the
        // unread-badge drawables, so it must be set before bindData.
        holder.setActivity(activity);
        holder.bindData(mConsultationList.get(position));
        holder.setClickListener(clickListener);
        holder.setLongClickListener(longClickListener);
    }

    public void setItemClickListener(OnIndexClickListener listener) {
        clickListener = listener;
    }

    static class ConsultationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        OnIndexClickListener clickListener;
        IndexCallback longClickListener;

        private final RingView stateView;
        private final TextView memberText;
        private final TextView purposeText;
        private final TextView nameText;
        private final TextView timeText;
        private final TextView transButton;
        private final TextView payStateText;
        private final TextView newNumsText;
        private final TextView transTypeText;
        private ConsultationListActivity activity;

        ConsultationViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            stateView = itemView.findViewById(R.id.tv_consultation_state);
            transTypeText = itemView.findViewById(R.id.tv_trans_type);
            newNumsText = itemView.findViewById(R.id.tv_consultation_new_nums);
            memberText = itemView.findViewById(R.id.tv_consultation_member);
            timeText = itemView.findViewById(R.id.tv_consultation_time);
            purposeText = itemView.findViewById(R.id.tv_consultation_purpose);
            nameText = itemView.findViewById(R.id.tv_consultation_name);
            transButton = itemView.findViewById(R.id.tv_trans_consul_btn);
            payStateText = itemView.findViewById(R.id.tv_pay_state);
        }

        public void setActivity(ConsultationListActivity activity) {
            this.activity = activity;
        }

        /**
         * 核心代码：设置数据
         *
         * @param bean 会诊
         */
        public void bindData(final Consultation bean) {

            // A null bean is only logged, so a recycled holder keeps showing what its last binding
            // wrote.
            if (bean == null) {
                LogUtils.logClassMessage(MyConsultationAdapter.class, "setData ---- bean == null");
                return;
            }
            // 会诊状态
            if (!AppUtils.isEmpty(bean.getRgb())) {
                // Background and text take the same parsed colour, for example "#FF8800";
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                stateView.setBackgroundColor(Color.parseColor(bean.getRgb()));
                stateView.setTextColor(Color.parseColor(bean.getRgb()));
            } else {
                // With no colour from the server, a light grey background and grey text are used.
                stateView.setBackgroundColor(Color.parseColor("#D8D8D8"));
                ViewUtils.setTextColorRes(stateView, R.color.common_font_gray);
            }
            // "?" is shown when the server gives no state text.
            String state = "?";
            if (!AppUtils.isEmpty(bean.getStateText())) {
                state = bean.getStateText();
            }
            ViewUtils.setTextValue(stateView, state);

            //会诊单名称
            String disposeMemberName = bean.getTitle();
            // Spaces are removed first so a title with no patient name before the suffix, such as
            // " 的会诊", still matches the check below and becomes the placeholder title.
            disposeMemberName = disposeMemberName.replace(" ", "");

            if ("的会诊".equals(disposeMemberName)) {
                disposeMemberName = "未知姓名患者的会诊";
            }
            ViewUtils.setTextValue(memberText, disposeMemberName);

            // 会诊目的
            ViewUtils.setTextValue(purposeText, bean.getPurpose());

            // 时间
            ViewUtils.setTextValue(timeText, bean.getApplyTime());

            ViewUtils.setTextValue(transTypeText, bean.getTransConsultationType());

            // This value is overwritten or hidden by the unread-badge block at the end of
            // bindData.
            ViewUtils.setTextValue(newNumsText, bean.getConsultationNewNums());

            String payStatus = bean.getPayStatus();
            // Empty or "0" hides the tag, "1" shows unpaid styling and "2" shows paid styling. Any
            // other non-empty value keeps the tag visible with the text and background it already
            // had.
            payStateText.setVisibility((AppUtils.isEmpty(payStatus) || "0".equals(payStatus)) ? View.GONE : View.VISIBLE);
            if ("1".equals(payStatus)) {
                payStateText.setBackgroundResource(R.drawable.shape_consultation_pay_state_1);
                ViewUtils.setTextValue(payStateText, "未支付");
                ViewUtils.setTextColorRes(payStateText, R.color.network_failure_btn);
            } else if ("2".equals(payStatus)) {
                payStateText.setBackgroundResource(R.drawable.shape_consultation_pay_state_2);
                ViewUtils.setTextValue(payStateText, "已支付");
                ViewUtils.setTextColorRes(payStateText, R.color.anesthesia_state);
            }

            String memberName = bean.getMemberNames();
            ViewUtils.setTextValue(nameText, memberName);
            // Hidden when there are no member names, so the row collapses instead of leaving a
            // blank line.
            nameText.setVisibility(AppUtils.isEmpty(memberName) ? View.GONE : View.VISIBLE);

            // Visible only when the logged-in user owns the consultation and its state is exactly
            // "60"; SessionCache.getUserId() must be non-null here.
            transButton.setVisibility(SessionCache.getUserId().equals(bean.getUserId()) && "60".equals(bean.getState()) ? View.VISIBLE : View.GONE);
            // The listener is attached whatever the visibility, and the lambda reads the holder's
            // activity field when tapped.
            transButton.setOnClickListener(v -> activity.startReferral(bean));

            int consultationNewNums = bean.getConsultationNewNums();
            // Badge rules: 0 or less makes it INVISIBLE, keeping its space. 1–9 uses news_num1 and
            // 10–99 uses news_num2. Above 99 uses news_num3 with the text "99+". For example, 7
            // shows "7" on news_num1, 42 shows "42" on news_num2 and 150 shows "99+" on news_num3.
            if (consultationNewNums <= 0) {
                newNumsText.setVisibility(View.INVISIBLE);
            } else {
                newNumsText.setVisibility(View.VISIBLE);
                String s = String.valueOf(consultationNewNums);
                if (consultationNewNums < 10) {
                    newNumsText.setBackground(activity.getResources().getDrawable(R.drawable.news_num1));
                } else {
                    // Set first for every count of 10 or more; counts above 99 replace it on the
                    // next line.
                    newNumsText.setBackground(activity.getResources().getDrawable(R.drawable.news_num2));
                    if (consultationNewNums > 99) {
                        newNumsText.setBackground(activity.getResources().getDrawable(R.drawable.news_num3));
                        s = "99+";
                    }
                }
                newNumsText.setText(s);
            }
        }

        public void setClickListener(OnIndexClickListener listener) {
            clickListener = listener;
        }

        public void setLongClickListener(IndexCallback listener) {
            longClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position is read at tap time, so it follows inserts and removals made since
                // the bind.
                clickListener.onIndexClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onIndexSelected(getAdapterPosition());
            }
            // Returning true consumes the long press even without a listener, so no ordinary click
            // follows it.
            return true;
        }
    }
}
