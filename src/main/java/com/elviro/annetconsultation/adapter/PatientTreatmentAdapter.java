/*
 * Fills one patient-list row from a PatientBean. Visit type (treatType), stay state
 * (patientState), the theme mode and the department number together decide the labels, the dates,
 * the follow tag icon and which detail views are shown. convert may first rewrite an in-hospital
 * state to discharged on the bean itself, then sets texts, then picks the tag icon. It applies a
 * final visibility pass last, so that pass overrides any visibility set earlier in the same call.
 * Tapping the tag hands the bean to the optional PatientFollowHelper.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.PatientBaseActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PatientTreatmentAdapter extends CommonListAdapter<PatientBean> {

    /**
     * Stays null when the three-argument constructor is used; the tag click then does nothing.
     */
    private PatientBaseActivity.PatientFollowHelper listener = null;

    public PatientTreatmentAdapter(Context context, List<PatientBean> list, int layoutId, PatientBaseActivity.PatientFollowHelper listener) {
        super(context, list, layoutId);
        // Sets the inherited context field that the tag click lambda passes to toggleFollow.
        this.context = context;
        this.listener = listener;
    }


    public PatientTreatmentAdapter(Context context, List<PatientBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, final PatientBean patientBean) {
        String patientName = patientBean.getPatientName();
        String patientBed = patientBean.getBedNo();
        String patientSex = patientBean.getGender();
        String patientAge = patientBean.getAge();
        String patientDept = patientBean.getDeptName();
        String pat_no = patientBean.getPatientNo();
        String patientStartTime = patientBean.getPatientStartTime();
        // Empty when there is no start time, so the day-count and new-admission checks below treat
        // that patient as having no day count.
        String hospitalDaysTime = "";
        if (!AppUtils.isEmpty(patientStartTime)) {
            hospitalDaysTime = AppUtils.getDaysSince(patientStartTime);
        }
        String nursingLevel = patientBean.getNursingGrade();
        String patientState = patientBean.getPatientState();
        String patientTreatType = patientBean.getTreatType();
        // A patient marked in hospital ("1") who has a real end time is treated as discharged. Any
        // end time not containing the 1900-01-01 placeholder counts as real. The bean itself is
        // changed too, so later reads of getPatientState and later binds see "0".
        if ("1".equals(patientState) && !AppUtils.isEmpty(patientBean.getPatientEndTime()) && !patientBean.getPatientEndTime().contains("1900-01-01")) {
            patientBean.setPatientState("0");
            patientState = "0";
        }
        String concernedState = patientBean.getConcerned();
        viewHolder.setText(R.id.tv_patient_list_name, patientName);
        // The bed suffix string is appended only when a bed number exists; otherwise the field is
        // blank.
        viewHolder.setText(R.id.tv_patient_list_bed_id, AppUtils.isEmpty(patientBed) ? "" : patientBed + AppUtils.getStringById(R.string.patient_bed_name));
        // Only gender "1" gets the male icon; any other value, including null, gets the female
        // icon.
        if ("1".equals(patientSex)) {
            viewHolder.setImageResource(R.id.iv_patient_list_sex, R.drawable.annet_list_male);
        } else {
            viewHolder.setImageResource(R.id.iv_patient_list_sex, R.drawable.annet_list_female);
        }
        viewHolder.setText(R.id.tv_patient_list_age, patientAge);
        // Turns literal backslash-n pairs in the department name into real line breaks.
        viewHolder.setText(R.id.tv_patient_list_department, patientDept.replace("\\n", "\n"));
        if ("1".equals(patientState)) {
            viewHolder.getView(R.id.tv_patient_list_in_hospital_name).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.tv_patient_list_in_hospital_name).setVisibility(View.GONE);
        }
        // Discharged rows show "start/end" after the admission/discharge label, or nothing if
        // either date is missing. In-hospital rows show just the start time. Other states leave
        // this text as it is.
        if ("0".equals(patientState)) {
            if (AppUtils.isEmpty(patientStartTime) || AppUtils.isEmpty(patientBean.getPatientEndTime())) {
                viewHolder.setText(R.id.tv_patient_list_hospital_time, "");
            } else {
                viewHolder.setText(R.id.tv_patient_list_hospital_time, ("入/出院日期:" + patientStartTime + "/" + patientBean.getPatientEndTime()).trim());
            }
        } else if ("1".equals(patientState)) {
            if (!AppUtils.isEmpty(patientStartTime)) {
                viewHolder.setText(R.id.tv_patient_list_hospital_time, patientStartTime);
            } else {
                viewHolder.setText(R.id.tv_patient_list_hospital_time, "");
            }
        }
        // getPatientState already reflects the rewrite above, so this matches the local
        // patientState. The day count fills the times_day_str template, e.g. "3" produces that
        // template's text for three days.
        if ("1".equals(patientBean.getPatientState())) {
            if (!AppUtils.isEmpty(hospitalDaysTime)) {
                viewHolder.setText(R.id.tv_on_hospital_days, String.format(AppUtils.getStringById(R.string.times_day_str), hospitalDaysTime));
            } else {
                viewHolder.setText(R.id.tv_on_hospital_days, "");
            }
        }
        // Types 0 and 2 use the patient-number label, while types 1 and 3 use the outpatient
        // label. Other types leave the label unchanged.
        if ("0".equals(patientTreatType) || "2".equals(patientTreatType)) {
            viewHolder.setText(R.id.tv_patient_list_hospital_id_name, AppUtils.getStringById(R.string.patient_sno_name));
        } else if ("1".equals(patientTreatType) || "3".equals(patientTreatType)) {
            viewHolder.setText(R.id.tv_patient_list_hospital_id_name, AppUtils.getStringById(R.string.outpatient_service_name));
        }
        if (ThemeResources.getThemeMode() == 1
                && "1".equals(patientTreatType)) {
            viewHolder.setText(R.id.tv_patient_list_hospital_id_name, AppUtils.getStringById(R.string.outpatient_service_name));
        }
        // Type 2 shows patientNo, falling back to patientSno when patientNo is empty.
        if ("2".equals(patientTreatType)) {
            viewHolder.setText(R.id.tv_patient_list_hospital_id_value, AppUtils.isEmpty(pat_no) ? patientBean.getPatientSno() : pat_no);
        } else {
            // In theme mode 1, non-type-2 rows show the health card, or blank if there is none;
            // other modes show patientSno.
            if (ThemeResources.getThemeMode() == 1) {
                if (!AppUtils.isEmpty(patientBean.getHealthcard())) {
                    viewHolder.setText(R.id.tv_patient_list_hospital_id_value, patientBean.getHealthcard());
                } else {
                    viewHolder.setText(R.id.tv_patient_list_hospital_id_value, "");
                }
            } else {
                viewHolder.setText(R.id.tv_patient_list_hospital_id_value, patientBean.getPatientSno());
            }
        }

        // Outpatient rows (type 1) with a start time replace the time text with the
        // outpatient-date label and hide the bed and in-hospital views. The visibility pass below
        // runs later, so an in-hospital state still makes those views visible again.
        if ("1".equals(patientTreatType)) {
            if (!AppUtils.isEmpty(patientStartTime)) {
                viewHolder.setText(R.id.tv_patient_list_hospital_time, "门诊日期:" + patientStartTime);
                viewHolder.getView(R.id.tv_patient_list_in_hospital_name).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_patient_list_bed_id).setVisibility(View.GONE);
            } else {
                viewHolder.setText(R.id.tv_patient_list_hospital_time, "");
            }
        }
        // Picks the tag icon by visit type, using the follow variant when concerned is "1". Type 2
        // further splits discharged from in-hospital. Any other type sets no icon.
        switch (patientTreatType) {
            case "1":
                viewHolder.setImageResource(R.id.iv_patient_list_attention, "1".equals(concernedState) ? R.drawable.annet_list_tag_clinic_follow : R.drawable.annet_list_tag_clinic_normal);
                break;
            case "2":
                if ("0".equals(patientState)) {
                    viewHolder.setImageResource(R.id.iv_patient_list_attention, "1".equals(concernedState) ? R.drawable.annet_list_tag_outhospitable_follow : R.drawable.annet_list_tag_outhospitable_normal);
                } else {
                    viewHolder.setImageResource(R.id.iv_patient_list_attention, "1".equals(concernedState) ? R.drawable.annet_list_tag_inhospitable_follow : R.drawable.annet_list_tag_inhospitable_normal);
                }
                break;
            case "3":
                viewHolder.setImageResource(R.id.iv_patient_list_attention, "1".equals(concernedState) ? R.drawable.annet_list_tag_emergency_follow : R.drawable.annet_list_tag_emergency_normal);
                break;
            case "4":
                viewHolder.setImageResource(R.id.iv_patient_list_attention, "1".equals(concernedState) ? R.drawable.annet_list_tag_date_follow : R.drawable.annet_list_tag_date_normal);
                break;
        }
        // The listener is reset on every bind, so the lambda always captures the bean currently
        // shown in this recycled row.
        viewHolder.getView(R.id.iv_patient_list_attention).setOnClickListener(v -> {
            if (listener != null) {
                listener.toggleFollow(patientBean, context);
            }
        });
        // Rows whose department number starts with meetingDept hide every detail view except name
        // and department, including the tag.
        if (patientBean.getDeptNo().startsWith("meetingDept")) {
            viewHolder.getView(R.id.tv_patient_list_bed_id).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_patient_list_age).setVisibility(View.GONE);
            viewHolder.getView(R.id.iv_patient_list_sex).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_patient_list_hospital_id_name).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_patient_list_hospital_id_value).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_patient_list_in_hospital_name).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_patient_list_hospital_time).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_on_hospital_days).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_is_new_on_hospital).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_nursing_level).setVisibility(View.GONE);
            viewHolder.getView(R.id.iv_patient_list_attention).setVisibility(View.GONE);
        } else if ("1".equals(patientBean.getPatientState())) {
            viewHolder.getView(R.id.tv_patient_list_bed_id).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_patient_list_age).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.iv_patient_list_sex).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_patient_list_hospital_id_name).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_patient_list_hospital_id_value).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_patient_list_in_hospital_name).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_patient_list_hospital_time).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_on_hospital_days).setVisibility(View.VISIBLE);
            String newInHospital = AppUtils.getStringById(R.string.patient_new_in_hospital);
            //判断患者是不是新入院,1为新入院,如果为新入院则显示新入院标签
            if ("1".equals(hospitalDaysTime) && "1".equals(patientBean.getPatientState())) {
                viewHolder.getView(R.id.tv_is_new_on_hospital).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_is_new_on_hospital, newInHospital);
            } else {
                viewHolder.getView(R.id.tv_is_new_on_hospital).setVisibility(View.GONE);
            }
            //显示护理等级
            if (AppUtils.isEmpty(nursingLevel)) {
                viewHolder.getView(R.id.tv_nursing_level).setVisibility(View.GONE);
            } else {
                viewHolder.getView(R.id.tv_nursing_level).setVisibility(View.VISIBLE);
                // Levels 0 to 3 map to their own strings; any other non-empty value keeps the view
                // visible with its old text.
                if ("0".equals(nursingLevel)) {
                    viewHolder.setText(R.id.tv_nursing_level, AppUtils.getStringById(R.string.nursing_level_0));
                } else if ("1".equals(nursingLevel)) {
                    viewHolder.setText(R.id.tv_nursing_level, AppUtils.getStringById(R.string.nursing_level_1));
                } else if ("2".equals(nursingLevel)) {
                    viewHolder.setText(R.id.tv_nursing_level, AppUtils.getStringById(R.string.nursing_level_2));
                } else if ("3".equals(nursingLevel)) {
                    viewHolder.setText(R.id.tv_nursing_level, AppUtils.getStringById(R.string.nursing_level_3));
                }

            }
        } else {
            viewHolder.getView(R.id.tv_patient_list_bed_id).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_patient_list_age).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.iv_patient_list_sex).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_patient_list_hospital_id_name).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_patient_list_hospital_id_value).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_patient_list_in_hospital_name).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_patient_list_hospital_time).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_on_hospital_days).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_is_new_on_hospital).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_nursing_level).setVisibility(View.GONE);
        }
        // The branches above never show the tag, so this line makes it visible again for
        // non-meeting rows that reuse a view hidden by a meeting row.
        viewHolder.getView(R.id.iv_patient_list_attention).setVisibility(patientBean.getDeptNo().startsWith("meetingDept") ? View.GONE : View.VISIBLE);

    }
}
