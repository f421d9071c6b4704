/*
 * Shows a list of AdviceBean rows with a swipe menu and reports row taps as adapter positions.
 * Each AdviceViewHolder looks up its five text views once, when it is created. On every bind the
 * adapter fills those views from the bean at that position and hands the holder the adapter's
 * current click listener. A tap then forwards the holder's position to that listener.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * Swipe-menu list of advice rows. The row view comes from onCreateContentView, and
 * onCompatCreateViewHolder receives the view that wraps it.
 */
public class ConsultationAdviceAdapter extends SwipeMenuAdapter<ConsultationAdviceAdapter.AdviceViewHolder> {
    /**
     * Held by reference and indexed directly in onBindViewHolder, so it must have at least
     * getItemCount entries whenever the adapter is notified.
     */
    private final List<AdviceBean> advices;
    private final Context context;
    /**
     * Null until setClickListener is called; rows bound while it is null ignore taps.
     */
    private OnIndexClickListener clickListener;

    public ConsultationAdviceAdapter(List<AdviceBean> advices, Context context) {
        this.context = context;
        this.advices = advices;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the view the parent's layout params
        // without adding it to the parent.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.advice_item, parent, false);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return advices == null ? 0 : advices.size();
    }

    @Override
    public void onBindViewHolder(AdviceViewHolder holder, int position) {
        holder.attachContext(context);
        // A null list reports zero rows, so RecyclerView never asks to bind a position from it.
        holder.bindAdvice(advices.get(position));
        // Reassigned on every bind. After setClickListener, rows already on screen keep the
        // previous listener until they are rebound.
        holder.setListener(clickListener);
    }

    @Override
    public AdviceViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new AdviceViewHolder(realContentView);
    }

    public void setClickListener(OnIndexClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class AdviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        TextView nameView;
        TextView dosageView;
        TextView usageView;
        TextView frequencyView;
        TextView daysView;
        OnIndexClickListener listener;

        AdviceViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
            rootView=itemView;
            // The views are looked up once per holder, and later binds reuse them; itemView and
            // rootView are the same view here.
            nameView = itemView.findViewById(R.id.tv_advice_name);
            dosageView = rootView.findViewById(R.id.tv_advice_per_dosage);
            usageView = rootView.findViewById(R.id.tv_advice_usage);
            frequencyView = rootView.findViewById(R.id.tv_advice_frequency);
            daysView = rootView.findViewById(R.id.tv_advice_days);
        }

        /**
         * Empty; the holder keeps no context.
         */
        public void attachContext(Context context) {

        }

        /**
         * Every field is rewritten on each bind, so a recycled holder shows nothing of its
         * previous advice; how null values appear is decided by ViewUtils.setTextValue.
         */
        public void bindAdvice(AdviceBean advice) {
            ViewUtils.setTextValue(nameView, advice.getName());
            ViewUtils.setTextValue(dosageView, advice.getPerDosage());
            ViewUtils.setTextValue(usageView, advice.getUsageDescription());
            ViewUtils.setTextValue(frequencyView, advice.getFrequencyDescription());
            ViewUtils.setTextValue(daysView, advice.getDays());
        }

        public void setListener(OnIndexClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, the tap does nothing.
            if (listener != null) {
                // Reports the row's current adapter position, not the position it was created for.
                listener.onIndexClick(getAdapterPosition());
            }
        }
    }
}
