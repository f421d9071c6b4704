/*
 * Shows medical order rows in a swipe-menu RecyclerView for ConfirmAdviceActivity. The library
 * asks onCreateContentView for the row layout and onCompatCreateViewHolder to wrap that layout in
 * a holder. onBindViewHolder then fills the drug fields and gives each holder the current
 * listener, which receives the tapped position through OnIndexClickListener.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdviceAdapter extends SwipeMenuAdapter<AdviceAdapter.AdviceViewHolder> {

    /**
     * This listener is read at bind time, so one set after rows are bound reaches them only when
     * they are bound again.
     */
    OnIndexClickListener listener;

    /**
     * The list passed to the constructor is used as it is; a null list gives zero items.
     */
    private List<AdviceModelBean> advices = new ArrayList<>();

    private final ConfirmAdviceActivity activity;

    public AdviceAdapter(ConfirmAdviceActivity activity, List<AdviceModelBean> advices) {
        this.activity = activity;
        LayoutInflater.from(activity);
        this.advices = advices;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirm_advice, parent, false);
    }

    @Override
    public int getItemCount() {
        return null == advices ? 0 : advices.size();
    }

    @Override
    public void onBindViewHolder(AdviceViewHolder holder, int position) {
        holder.setActivity(activity);
        holder.bind(advices.get(position));
        // The listener is passed to the holder on every bind, so a recycled holder picks up the
        // latest one.
        holder.setListener(listener);
    }

    @Override
    public AdviceViewHolder onCompatCreateViewHolder(View view, int viewType) {
        return new AdviceViewHolder(view);
    }

    public void setOnItemClickListener(OnIndexClickListener listener) {
        this.listener = listener;
    }

    static class AdviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView drugName;
        private final TextView preDose;
        private final TextView usage;
        private final TextView frequency;
        private final TextView allDose;
        private final TextView drugRoom;
        private final TextView time;
        private final TextView skinTest;


        OnIndexClickListener listener;
        private ConfirmAdviceActivity activity;

        AdviceViewHolder(View itemView) {
            super(itemView);
            // The holder registers itself as the row's click listener once. The listener it
            // forwards clicks to can change on each bind.
            itemView.setOnClickListener(this);
            drugName = itemView.findViewById(R.id.tv_advice_name);
            preDose = itemView.findViewById(R.id.tv_advice_pre_dose);
            usage = itemView.findViewById(R.id.tv_advice_usage);
            frequency = itemView.findViewById(R.id.tv_advice_frequency);
            allDose = itemView.findViewById(R.id.tv_advice_all_dose);
            drugRoom = itemView.findViewById(R.id.tv_advice_drug_room);
            time = itemView.findViewById(R.id.tv_advice_time);
            skinTest = itemView.findViewById(R.id.tv_advice_skin_test);
        }

        public void setActivity(ConfirmAdviceActivity activity) {
            this.activity = activity;
        }

        public void bind(AdviceModelBean advice) {

            ViewUtils.setTextValue(drugName, advice.getDrugName());

            ViewUtils.setTextValue(preDose, advice.getOnceDosage());

            ViewUtils.setTextValue(usage, advice.getUsage());

            ViewUtils.setTextValue(frequency, advice.getOrderFrequence());

            ViewUtils.setTextValue(allDose, advice.getTotalDose());

            ViewUtils.setTextValue(drugRoom, advice.getDrugDept());

            ViewUtils.setTextValue(time, advice.getStartTime());

            // An empty skin-test value shows the "皮试" placeholder instead.
            ViewUtils.setTextValue(skinTest, AppUtils.isEmpty(advice.getSkinTest()) ? "皮试" : advice.getSkinTest());

            // Only the usage, single-dose and total-dose rows are hidden when empty. The other
            // fields stay visible even if blank.
            usage.setVisibility(AppUtils.isEmpty(advice.getUsage()) ? View.GONE : View.VISIBLE);
            preDose.setVisibility(AppUtils.isEmpty(advice.getOnceDosage()) ? View.GONE : View.VISIBLE);
            allDose.setVisibility(AppUtils.isEmpty(advice.getTotalDose()) ? View.GONE : View.VISIBLE);

        }

        public void setListener(OnIndexClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {

            if (null != listener) {
                // getAdapterPosition gives the holder's current adapter position, which can be
                // RecyclerView.NO_POSITION (-1) while the data is changing. That value is passed
                // on unchanged.
                listener.onIndexClick(getAdapterPosition());
            }

        }
    }

}
