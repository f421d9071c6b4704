/*
 * Binds a list of patients into a RecyclerView, drawn either as detailed rows or as compact cards.
 * One mode, chosen with setViewType, applies to every position, and onCreateViewHolder uses it to
 * pick the layout. onBindViewHolder then fills that layout's fields. In row mode it also picks a
 * tag icon from the treat type, patient state and follow flag. Item taps go to the click listener
 * as adapter positions, and taps on the tag icon go to the ConcernHelper when one is set.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.fragment.searchpatient.ConcernHelper;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Patients as rows or as cards. A row shows name, bed, sex, age, department, patient number,
 * admission time and diagnosis, and a follow icon handed to the ConcernHelper when one is set; a
 * card shows name, bed, sex, age and number. The list is kept by reference.
 */
public class PatientRowOrCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The ordinal of the chosen constant is the view type code, so TYPE_LIST is 0 and TYPE_CARD is
     * 1.
     */
    public enum ViewType { TYPE_LIST, TYPE_CARD }

    private final List<PatientBean> patients;
    /**
     * Defaults to rows until setViewType is called.
     */
    private ViewType viewType = ViewType.TYPE_LIST;
    private OnItemClickListener listener;
    private ConcernHelper concernHelper;

    public PatientRowOrCardAdapter(List<PatientBean> patients) {
        this.patients = patients;
    }

    /**
     * Only stores the mode; rows already bound keep their layout until the adapter is refreshed by
     * the caller.
     */
    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setConcernHelper(ConcernHelper concernHelper) {
        this.concernHelper = concernHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so every item reports the same type and the list never mixes
        // rows and cards.
        return viewType.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Any type code other than the card ordinal falls back to the row layout.
        int layout = type == ViewType.TYPE_CARD.ordinal() ? R.layout.item_patient_wrapper_grid : R.layout.item_patient_wrapper;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // Set once per holder, and the position is read at tap time, so a recycled holder reports
        // its current item.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PatientBean bean = patients.get(position);
        ViewHolderHelper helper = ViewHolderHelper.get(holder);
        // Only "1" counts as male; any other value, null included, gets the female drawables.
        boolean male = "1".equals(bean.getGender());
        if (getItemViewType(position) == ViewType.TYPE_CARD.ordinal()) {
            helper.setBackgroundResource(R.id.ll_card_main, male ? R.drawable.shape_card_male_blue_solid_white_stroke : R.drawable.shape_card_female_blue_solid_white_stroke)
                    .setTextValue(R.id.tv_card_patient_name, bean.getPatientName())
                    .setImageResource(R.id.iv_card_patient_sex, male ? R.drawable.annet_list_male : R.drawable.annet_list_female)
                    .setTextValue(R.id.tv_card_patient_age, bean.getAge())
                    .setTextValue(R.id.tv_card_patient_sno, bean.getPatientNo());
            ViewUtils.setPatientBedText(helper.getView(R.id.tv_card_bed_num), bean.getBedNo());
            // Card mode ends here, so no tag icon or click handler is set on cards.
            return;
        }
        String treatType = bean.getTreatType();
        // Types "0" and "2" get the inpatient-number label, "1" and "3" the outpatient label, and
        // any other type no label. For example, type "3" with patient number "" and sno "A12"
        // shows "门诊号：A12".
        String prefix = "0".equals(treatType) || "2".equals(treatType) ? "住院号：" : "1".equals(treatType) || "3".equals(treatType) ? "门诊号：" : "";
        // Falls back to the sno only when the patient number is empty.
        String number = AppUtils.isEmpty(bean.getPatientNo()) ? bean.getPatientSno() : bean.getPatientNo();
        helper.setTextValue(R.id.tv_patient_name, bean.getPatientName())
                .setImageResource(R.id.iv_patient_sex, male ? R.drawable.annet_list_male : R.drawable.annet_list_female)
                .setTextValue(R.id.tv_patient_age, bean.getAge())
                .setTextValue(R.id.tv_patient_department, AppUtils.normalizeText(bean.getDeptName()))
                .setText(R.id.tv_patient_in_hospital_id, prefix + number)
                .setTextValue(R.id.tv_patient_in_hospital_time, bean.getPatientStartTime())
                .setTextWithVisibility(R.id.tv_diagnose, AppUtils.isEmpty(bean.getDiagnose()) ? "" : "诊断:" + bean.getDiagnose());
        ViewUtils.setPatientBedText(helper.getView(R.id.tv_patient_bed_id), bean.getBedNo());
        ImageView attention = helper.getView(R.id.iv_patient_list_attention);
        boolean followed = "1".equals(bean.getConcerned());
        // Types "1", "3" and "4" pick the icon by type alone. Only other types look at the patient
        // state, where "0" gives the discharged icon and anything else the in-hospital one.
        if ("1".equals(treatType)) {
            attention.setImageResource(followed ? R.drawable.annet_list_tag_clinic_follow : R.drawable.annet_list_tag_clinic_normal);
        } else if ("3".equals(treatType)) {
            attention.setImageResource(followed ? R.drawable.annet_list_tag_emergency_follow : R.drawable.annet_list_tag_emergency_normal);
        } else if ("4".equals(treatType)) {
            attention.setImageResource(followed ? R.drawable.annet_list_tag_date_follow : R.drawable.annet_list_tag_date_normal);
        } else if ("0".equals(bean.getPatientState())) {
            attention.setImageResource(followed ? R.drawable.annet_list_tag_outhospitable_follow : R.drawable.annet_list_tag_outhospitable_normal);
        } else {
            attention.setImageResource(followed ? R.drawable.annet_list_tag_inhospitable_follow : R.drawable.annet_list_tag_inhospitable_normal);
        }
        // Clearing the listener when there is no helper stops a recycled view from keeping a
        // handler bound to an earlier bean.
        attention.setOnClickListener(concernHelper == null ? null
                : v -> concernHelper.toggleConcern(attention, bean, v.getContext()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return patients == null ? 0 : patients.size();
    }
}
