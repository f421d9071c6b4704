/*
 * Shows medical orders in a swipe-menu RecyclerView, one row per order, filled from the order's
 * recipe detail: name, spec, usage, frequency, class, dose, department, time and three flag
 * labels. In edit mode each row swaps its class label for a check icon. Tapping a row then adds it
 * to, or removes it from, the group numbered selectedCombNo by setting the detail's comb_no. The
 * row click reads editMode and orders at tap time, while binding reads them when the row is drawn,
 * so both must match what is shown.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrescriptionEditAdapter extends SwipeMenuAdapter<PrescriptionEditAdapter.PrescriptionViewHolder> {

    private List<MedicalOrder> orders;
    /**
     * When false, rows show the class label and taps change nothing.
     */
    private boolean editMode = false;
    /**
     * The group number that taps assign; rows whose comb_no equals it draw the blue check.
     */
    private String selectedCombNo = "0";

    public PrescriptionEditAdapter() {
        // Ids are not stable, so the RecyclerView tracks rows by position only.
        setHasStableIds(false);
    }

    @NonNull
    @Override
    public View onCreateContentView(@NonNull ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prescription_edit, parent, false);
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PrescriptionViewHolder holder, int position) {
        MedicalOrder order = orders.get(position);
        // A null order or detail returns before any view is set, leaving whatever the recycled
        // holder last showed.
        if (order == null) {
            return;
        }
        RecipeDetail detail = order.getMetOrdRecipeDetail();
        if (detail == null) {
            return;
        }
        ViewUtils.setTextValue(holder.titleView, detail.getItem_name());
        ViewUtils.setTextValue(holder.doseOnceView, detail.getSpecs());
        ViewUtils.setTextValue(holder.useNameView, detail.getUsage_name());
        ViewUtils.setTextValue(holder.averageView, detail.getFrequency_name());
        // Falls back to the class code when the class name is empty.
        ViewUtils.setTextValue(holder.typeView, AppUtils.isEmpty(detail.getClassName()) ? detail.getClass_code() : detail.getClassName());
        // Dose and unit are joined without a space, so a dose of 2 with unit "mg" shows "2mg";
        // without a dose the field is cleared.
        if (detail.getOnce_dose() != null)
            ViewUtils.setTextValue(holder.specView, detail.getOnce_dose() + detail.getOnce_unit());
        else
            holder.specView.setText("");
        ViewUtils.setTextValue(holder.departmentView, detail.getExec_dpnm());
        Date oper_date = detail.getOper_date();
        if (oper_date != null) {
            // Locale.US keeps the digits ASCII whatever the device locale; a time of 3:05 pm shows
            // its time part as "15:05".
            String format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(oper_date);
            ViewUtils.setTextValue(holder.timeView, format);
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }


        String hypotest = detail.getHypotest();
        // Each flag label shows only on one exact code: hypotest "2" for the skin test, litmitflag
        // "1" for the limit flag and emc_flag "1" for urgent.
        boolean hypotestShow = !AppUtils.isEmpty(hypotest) && "2".equals(hypotest);
        holder.skinTestView.setVisibility(hypotestShow ? View.VISIBLE : View.GONE);

        String limitflag = detail.getLitmitflag();
        boolean limitflagShow = !AppUtils.isEmpty(limitflag) && "1".equals(limitflag);
        holder.limitFlagView.setVisibility(limitflagShow ? View.VISIBLE : View.GONE);

        String emcflag = detail.getEmc_flag();
        boolean emcflagShow = !AppUtils.isEmpty(emcflag) && "1".equals(emcflag);
        holder.urgentFlagView.setVisibility(emcflagShow ? View.VISIBLE : View.GONE);

        if (editMode){
            holder.typeView.setVisibility(View.GONE);
            holder.selectView.setVisibility(View.VISIBLE);
            // Rows already in the current group get the blue check; rows in another group, or in
            // none, get the grey circle.
            if (selectedCombNo.equals(detail.getComb_no())) {
                holder.selectView.setImageResource(R.drawable.annet_general_check_blue);
            }else {
                holder.selectView.setImageResource(R.drawable.annet_check_circle_grey);
            }

        }else {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.selectView.setVisibility(View.GONE);
        }
    }

    @Override
    public PrescriptionViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new PrescriptionViewHolder(realContentView);
    }

    /**
     * Only stores the list; the caller must notify the adapter, and null shows no rows.
     */
    public void setOrders(List<MedicalOrder> orders) {
        this.orders = orders;
    }

    /**
     * An inner class so the click listener can read editMode, orders and selectedCombNo and call
     * notifyItemChanged.
     */
    class PrescriptionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView doseOnceView;
        public TextView useNameView;
        public TextView averageView;
        public TextView typeView;
        public TextView specView;
        public TextView departmentView;
        public TextView lowStocksView;
        public TextView timeView;
        public TextView skinTestView;
        public TextView limitFlagView;
        public TextView urgentFlagView;
        public ImageView selectView;

        public PrescriptionViewHolder(View view) {
            super(view);
            // Set once per holder; the order is looked up by the adapter position at tap time.
            view.setOnClickListener(v -> {
                if (editMode){
                    MedicalOrder medicalOrder = orders.get(getAdapterPosition());
                    RecipeDetail metOrdRecipeDetail = medicalOrder.getMetOrdRecipeDetail();
                    // An ungrouped row joins the current group, a row in the current group leaves
                    // it, and a row in another group is refused with a toast saying it is already
                    // combined. With selectedCombNo "0", tapping a row with an empty comb_no sets
                    // it to "0", and tapping again sets it back to null.
                    if (AppUtils.isEmpty(metOrdRecipeDetail.getComb_no())){
                        metOrdRecipeDetail.setComb_no(selectedCombNo);
                        // Rebinds only this row so its check icon follows the new comb_no.
                        notifyItemChanged(getAdapterPosition());
                    }else {
                        if (selectedCombNo.equals(metOrdRecipeDetail.getComb_no())){
                            metOrdRecipeDetail.setComb_no(null);
                            notifyItemChanged(getAdapterPosition());
                        }else {
                            ToastUtil.showToast("此项已经组合");
                        }
                    }

                }
            });
            titleView = view.findViewById(R.id.tv_title);
            doseOnceView = view.findViewById(R.id.tv_dose_once);
            useNameView = view.findViewById(R.id.tv_use_name);
            averageView = view.findViewById(R.id.tv_recipe_average);
            typeView = view.findViewById(R.id.tv_recipe_type);
            specView = view.findViewById(R.id.tv_spec);
            departmentView = view.findViewById(R.id.tv_department);
            lowStocksView = view.findViewById(R.id.tv_low_stocks);
            timeView = view.findViewById(R.id.tv_time);
            skinTestView = view.findViewById(R.id.tv_skin_test);
            limitFlagView = view.findViewById(R.id.tv_limit_flag);
            urgentFlagView = view.findViewById(R.id.tv_urgent_flag);
            selectView = view.findViewById(R.id.iv_is_select);
        }
    }
}
