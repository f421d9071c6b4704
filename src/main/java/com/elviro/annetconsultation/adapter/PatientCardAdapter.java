/*
 * Shows patients as grid cards in a RecyclerView, one PatientBean per card. Binding trims the
 * name, bed, sex, age and admission number. It styles the card and sex icon by whether the sex
 * code is "1", and fills the VTE and bleeding-risk labels through PatientRowAdapter's static
 * helpers. Three doctor lines appear only when the name is present and the presenter reports a
 * special hospital. Card taps reach OnItemClickListener with the adapter position.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.patientlist.PatientListPresenter;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PatientCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<PatientBean> patients;
    private final OnItemClickListener listener;
    private final PatientListPresenter presenter;

    /**
     * None of the arguments is null-checked; getItemCount calls patients.size() directly, so the
     * list must be non-null.
     */
    public PatientCardAdapter(List<PatientBean> patients, OnItemClickListener listener, PatientListPresenter presenter) {
        this.patients = patients;
        this.listener = listener;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_wrapper_grid, parent, false);
        return new PatientViewHolder( view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns PatientViewHolder.
        PatientViewHolder patientHolder = (PatientViewHolder) holder;
        patientHolder.setListener(listener);
        PatientBean patientBean = patients.get(position);
        // Each of these five getters must return non-null, since trim() is called on the result
        // directly.
        String patientName = patientBean.getPatientName().trim();
        String bedNo = patientBean.getBedNo().trim();
        String sex = patientBean.getGender().trim();
        String ageAndUnit = patientBean.getAge().trim();
        String admissionNumber = patientBean.getPatientNo().trim();
        // Only the code "1" gets the male card and icon; any other value, such as "2" or an empty
        // string, gets the female ones.
        patientHolder.cardLayout.setBackgroundResource("1".equals(sex) ? R.drawable.shape_card_male_blue_solid_white_stroke : R.drawable.shape_card_female_blue_solid_white_stroke);
        ViewUtils.setTextValue(patientHolder.nameText, patientName);
        ViewUtils.setPatientBedText(patientHolder.bedNumText, bedNo);
        patientHolder.sexImage.setImageResource("1".equals(sex) ? R.drawable.annet_list_male : R.drawable.annet_list_female);
        ViewUtils.setTextValue(patientHolder.ageText, ageAndUnit);
        ViewUtils.setTextValue(patientHolder.snoText, admissionNumber);

        // These are the same static helpers the row adapter uses, so cards and rows show VTE and
        // bleeding-risk levels the same way.
        PatientRowAdapter.setNursingLevel(patientHolder.vteLevelText, patientBean.getVteValue());
        PatientRowAdapter.setBleedingRisk(patientHolder.vteLevelChuXueText, patientBean.getDvtBleedingRiskValue());

        String doctorName = patientBean.getDoctorName();
        // Both a non-empty name and presenter.isSpecialHospital() are required; otherwise the line
        // is GONE, so a recycled card never keeps a previous patient's doctor.
        if (!AppUtils.isEmpty(doctorName) && presenter.isSpecialHospital()) {
            patientHolder.doctorText.setVisibility(View.VISIBLE);
            // The label is built by putting a fixed prefix in front of the raw name, for example
            // "主治医生:" followed by the doctor's name.
            patientHolder.doctorText.setText("主治医生:".concat(doctorName));
        } else {
            patientHolder.doctorText.setVisibility(View.GONE);
        }

        String admittedDoctor = patientBean.getAdmittedDoctor();
        if (!AppUtils.isEmpty(admittedDoctor) && presenter.isSpecialHospital()) {
            patientHolder.admittedDoctorText.setVisibility(View.VISIBLE);
            patientHolder.admittedDoctorText.setText("收治医生:".concat(admittedDoctor));
        } else {
            patientHolder.admittedDoctorText.setVisibility(View.GONE);
        }

        String bedDoctor = patientBean.getBedDoctor();
        if (!AppUtils.isEmpty(bedDoctor) && presenter.isSpecialHospital()) {
            patientHolder.bedDoctorText.setVisibility(View.VISIBLE);
            patientHolder.bedDoctorText.setText("管床医生:".concat(bedDoctor));
        } else {
            patientHolder.bedDoctorText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // No null guard, unlike the other adapters here.
        return patients.size();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    private class PatientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout cardLayout;
        TextView nameText;
        TextView bedNumText;
        ImageView sexImage;
        TextView ageText;
        TextView snoText;
        TextView vteLevelText;
        TextView vteLevelChuXueText;
        private OnItemClickListener listener;

        TextView doctorText;
        TextView admittedDoctorText;
        TextView bedDoctorText;

        PatientViewHolder(View itemView) {
            super(itemView);
            // The whole card is the tap target.
            itemView.setOnClickListener(this);
            vteLevelText = itemView.findViewById(R.id.tv_vte_level);
            vteLevelChuXueText = itemView.findViewById(R.id.tv_vte_level_chu_xue);
            cardLayout = itemView.findViewById(R.id.ll_card_main);
            nameText = itemView.findViewById(R.id.tv_card_patient_name);
            bedNumText = itemView.findViewById(R.id.tv_card_bed_num);
            sexImage = itemView.findViewById(R.id.iv_card_patient_sex);
            ageText = itemView.findViewById(R.id.tv_card_patient_age);
            snoText = itemView.findViewById(R.id.tv_card_patient_sno);

            doctorText = itemView.findViewById(R.id.tv_patient_doctor);
            admittedDoctorText = itemView.findViewById(R.id.tv_admitted_doctor);
            bedDoctorText = itemView.findViewById(R.id.tv_bed_doctor);
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at tap time and can be RecyclerView.NO_POSITION (-1) while
                // the card is being removed.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
