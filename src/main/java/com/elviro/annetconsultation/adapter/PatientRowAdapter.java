/*
 * Renders the patient list rows and lets the user follow or unfollow a patient from each row.
 * onBindViewHolder reads a PatientBean and normalises its admission state. It then fills the name,
 * bed, IDs, doctors, dates, nursing or VTE badge and bleeding risk badge, plus a follow icon whose
 * drawable depends on treatment type, state and follow flag. Tapping the icon follows at once, or
 * for a followed patient asks for confirmation first; both paths end in requestFollow, which sends
 * the bean and, on a reply of "0", updates the icon and the bean's follow flag. The two badge
 * helpers are public and static and need no adapter instance.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListPresenter;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.engine.CdsEngine;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PatientRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only as the context for the unfollow confirmation dialog; it is the activity passed to
     * the constructor.
     */
    private final Context context;
    /**
     * Handed to the view holder on every bind, so row taps report the adapter position to this one
     * listener.
     */
    private final OnItemClickListener listener;
    private final List<PatientBean> patients;
    /**
     * Queried on each bind through isSpecialHospital, which gates the three doctor lines.
     */
    private final PatientListPresenter presenter;

    public PatientRowAdapter(PatientListActivity activity, List<PatientBean> patients, OnItemClickListener itemClickListener, PatientListPresenter presenter) {
        this.context = activity;
        this.patients = patients;
        this.listener = itemClickListener;
        this.presenter = presenter;
    }

    /**
     * Shows a two-button dialog. Only the confirm button calls requestFollow with concerned=false;
     * cancel just dismisses, so nothing changes unless the user confirms.
     */
    private void confirmCancelFollow(final ImageView attentionIcon, final PatientBean patientBean, Context context) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestFollow(attentionIcon, patientBean, false);
            }
        });
        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        builder.setContent(AppUtils.getStringById(R.string.confirm_cancel_follow));
        builder.buildConfirmDialog().show();
    }

    /**
     * Sends the bean through CdsEngine.updateBindedPatient in doInBackground and handles the reply
     * in onPostExecute. concerned is the target state: true to follow, false to unfollow. The
     * bean's flag changes only after a "0" reply, so a failed request leaves both the icon and the
     * bean as they were.
     */
    private void requestFollow(final ImageView attentionIcon, final PatientBean patientBean, final boolean concerned) {
        WebServiceTask<Object> task = new WebServiceTask<Object>() {
            @Override
            protected String doInBackground(Object... objects) {
                // executeProxy passes the bean as the only argument. With none, the empty string
                // falls through to the failure toast.
                if (objects == null || objects.length < 1) {
                    return "";
                }
                return CdsEngine.getInstance().updateBindedPatient((PatientBean) objects[0]);
            }

            @Override
            protected void onPostExecute(String s) {
                // Only the exact reply "0" counts as success; any other string, including an empty
                // one, shows the failure toast.
                if ("0".equals(s)) {
                    ToastUtil.showToast(AppUtils.getStringById(concerned ? R.string.concerned_patient_success : R.string.cancel_patient_success));
                    // The view may have been rebound to another patient while the request ran. The
                    // tag check compares the bean stored at bind time with this one. On a mismatch
                    // treatType becomes "", no case matches, and the recycled row's icon is left
                    // alone.
                    String treatType = attentionIcon.getTag(R.id.iv_patient_list_attention) == patientBean ? patientBean.getTreatType() : "";
                    String patientState = patientBean.getPatientState();
                    // Maps treatType "1" to "4" onto 0 to 3; any other value keeps -1 and the
                    // second switch changes no icon. onBindViewHolder uses the same mapping, so
                    // the two must stay in step.
                    int type = -1;
                    switch (treatType) {
                        case "1":
                            type = 0;
                            break;
                        case "2":
                            type = 1;
                            break;
                        case "3":
                            type = 2;
                            break;
                        case "4":
                            type = 3;
                            break;
                    }
                    switch (type) {
                        case 0:
                            attentionIcon.setImageResource(concerned ? R.drawable.annet_list_tag_clinic_follow : R.drawable.annet_list_tag_clinic_normal);
                            break;
                        case 1:
                            // For treatType "2" the drawable also depends on patient state: "0"
                            // picks the outhospitable pair and any other value the inhospitable
                            // pair.
                            if ("0".equals(patientState)) {
                                attentionIcon.setImageResource(concerned ? R.drawable.annet_list_tag_outhospitable_follow : R.drawable.annet_list_tag_outhospitable_normal);
                            } else {
                                attentionIcon.setImageResource(concerned ? R.drawable.annet_list_tag_inhospitable_follow : R.drawable.annet_list_tag_inhospitable_normal);
                            }
                            break;
                        case 2:
                            attentionIcon.setImageResource(concerned ? R.drawable.annet_list_tag_emergency_follow : R.drawable.annet_list_tag_emergency_normal);
                            break;
                        case 3:
                            attentionIcon.setImageResource(concerned ? R.drawable.annet_list_tag_date_follow : R.drawable.annet_list_tag_date_normal);
                            break;
                    }
                    // Updating the bean matters for the next tap. The icon's listener reads
                    // getConcerned at click time, so it now toggles the other way.
                    patientBean.setConcerned(concerned ? "1" : "0");
                } else {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.option_fail));
                }
            }
        };
        task.executeProxy(patientBean);
    }

    /**
     * Turns one code into a rounded badge with white text. "0" to "3" show the nursing level
     * strings, and the four VTE risk words show "VTE" plus the word. Colors pair up: "0" and 高危
     * share one, "1" and 中危 another, "2" and 低危 another, "3" and 未评估 the last. An unrecognised
     * value keeps type -1, so the text is left as it was and the background gets a drawable with
     * no color set.
     */
    public static void setNursingLevel(TextView textView, String nursingLevel) {
        textView.setTextColor(Color.WHITE);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A new drawable is created on each call, so a badge never shares background state with
        // another row. The 4dp radius is converted to pixels.
        gradientDrawable.setCornerRadius(DialogUtils.dpToPx(4.0f));
        int type = -1;
        switch (nursingLevel) {
            case "0":
                type = 0;
                break;
            case "1":
                type = 1;
                break;
            case "2":
                type = 2;
                break;
            case "3":
                type = 3;
                break;
            case "未评估":
                type = 4;
                break;
            case "低危":
                type = 5;
                break;
            case "中危":
                type = 6;
                break;
            case "高危":
                type = 7;
                break;
        }
        switch (type) {
            case 0:
                ViewUtils.setTextValue(textView, AppUtils.getStringById(R.string.nursing_level_0));
                gradientDrawable.setColor(0xffe30000);
                break;
            case 1:
                ViewUtils.setTextValue(textView, AppUtils.getStringById(R.string.nursing_level_1));
                gradientDrawable.setColor(0xffffa300);
                break;
            case 2:
                ViewUtils.setTextValue(textView, AppUtils.getStringById(R.string.nursing_level_2));
                gradientDrawable.setColor(0xff2b7800);
                break;
            case 3:
                ViewUtils.setTextValue(textView, AppUtils.getStringById(R.string.nursing_level_3));
                gradientDrawable.setColor(0xff4a4a4a);
                break;
            case 4:
                ViewUtils.setTextValue(textView, "VTE未评估");
                gradientDrawable.setColor(0xff4a4a4a);
                break;
            case 5:
                ViewUtils.setTextValue(textView, "VTE低危");
                gradientDrawable.setColor(0xff2b7800);
                break;
            case 6:
                ViewUtils.setTextValue(textView, "VTE中危");
                gradientDrawable.setColor(0xffffa300);
                break;
            case 7:
                ViewUtils.setTextValue(textView, "VTE高危");
                gradientDrawable.setColor(0xffe30000);
                break;
        }
        textView.setBackground(gradientDrawable);
    }

    /**
     * Uses the same badge style for bleeding risk. The four risk words map to 出血 plus the word,
     * with the same colors as the matching VTE words in setNursingLevel; any other value leaves
     * the text unchanged.
     */
    public static void setBleedingRisk(TextView textView, String vte2Value) {
        textView.setTextColor(Color.WHITE);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DialogUtils.dpToPx(4.0f));
        int type = -1;
        switch (vte2Value) {
            case "未评估":
                type = 0;
                break;
            case "低危":
                type = 1;
                break;
            case "中危":
                type = 2;
                break;
            case "高危":
                type = 3;
                break;
        }
        switch (type) {
            case 0:
                ViewUtils.setTextValue(textView, "出血未评估");
                gradientDrawable.setColor(0xff4a4a4a);
                break;
            case 1:
                ViewUtils.setTextValue(textView, "出血低危");
                gradientDrawable.setColor(0xff2b7800);
                break;
            case 2:
                ViewUtils.setTextValue(textView, "出血中危");
                gradientDrawable.setColor(0xffffa300);
                break;
            case 3:
                ViewUtils.setTextValue(textView, "出血高危");
                gradientDrawable.setColor(0xffe30000);
                break;
        }
        textView.setBackground(gradientDrawable);
    }

    @Override
    public int getItemCount() {
        // patients is used without a null check, so the list passed to the constructor must be
        // non-null.
        return patients.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PatientViewHolder viewHolder = (PatientViewHolder) holder;
        // The holder keeps its own listener reference, refreshed on each bind.
        viewHolder.setListener(listener);
        final PatientBean bean = patients.get(position);
        String name = bean.getPatientName();
        String bedId = bean.getBedNo();
        String sexCode = bean.getGender();
        String age = bean.getAge();
        String department = bean.getDeptName();
        bean.getDeptNo();
        String inHospitalId = bean.getPatientNo();
        String onHospitalDays = bean.getOnHospitalDays();
        final String inHospitalTime = bean.getPatientStartTime();
        String inoutHospitalFlag = bean.getPatientState();
        String treatType = bean.getTreatType();
        // A patient still flagged "1" but with a real end time is treated as discharged. The bean
        // itself is set to "0", so the change lasts for later binds and for requestFollow. An end
        // time containing the literal "1900-01-01" counts as no end time and leaves the state at
        // "1".
        if ("1".equals(inoutHospitalFlag) && !AppUtils.isEmpty(bean.getPatientEndTime()) && !bean.getPatientEndTime().contains("1900-01-01")) {
            bean.setPatientState("0");
            inoutHospitalFlag = "0";
        }
        // State label: "1" shows 入院; otherwise treatType "4" shows 登记; anything else clears the
        // label, so a recycled row shows no stale text.
        if ("1".equals(inoutHospitalFlag)) {
            viewHolder.stateText.setText("入院");
        } else if ("4".equals(bean.getTreatType())) {
            viewHolder.stateText.setText("登记");
        } else {
            viewHolder.stateText.setText("");
        }
        // times_day_str is used as a format string with the day count as its argument.
        if (!AppUtils.isEmpty(onHospitalDays)) {
            String daysStr = AppUtils.getStringById(R.string.times_day_str);
            daysStr = String.format(daysStr, onHospitalDays);
            ViewUtils.setTextValue(viewHolder.onHospitalDays, daysStr);
        } else {
            ViewUtils.setTextValue(viewHolder.onHospitalDays, "");
        }
        ViewUtils.setTextValue(viewHolder.name, name);
        ViewUtils.setPatientBedText(viewHolder.bedId, bedId);
        viewHolder.sexIcon.setImageResource("1".equals(sexCode) ? R.drawable.annet_list_male : R.drawable.annet_list_female);
        ViewUtils.setTextValue(viewHolder.age, age);
        ViewUtils.setTextValue(viewHolder.department, AppUtils.normalizeText(department));
        // treatType "0" or "2" adds the 住院号 prefix, "1" or "3" adds 门诊号, and anything else adds
        // none. The number falls back to getPatientSno when getPatientNo is empty.
        String prefix = "";
        if ("0".equals(treatType) || "2".equals(treatType)) {
            prefix = "住院号：";
        } else if ("1".equals(treatType) || "3".equals(treatType)) {
            prefix = "门诊号：";
        }
        inHospitalId = AppUtils.isEmpty(inHospitalId) ? bean.getPatientSno() : inHospitalId;
        ViewUtils.setTextValue(viewHolder.inHospitalId, prefix + inHospitalId);
        String doctor = bean.getDoctorName();//主治医生
        String admittedDoctor = bean.getAdmittedDoctor();//收治医生
        String bedDoctor = bean.getBedDoctor();//管床医生
        String diagnose = bean.getDiagnose();//诊断
        // Each doctor line needs both a non-empty name and presenter.isSpecialHospital();
        // otherwise it is hidden. The diagnosis line below depends only on its own text.
        if (!AppUtils.isEmpty(doctor) && presenter.isSpecialHospital()) {
            viewHolder.doctor.setVisibility(View.VISIBLE);
            viewHolder.doctor.setText("主治医生:".concat(doctor));
        } else {
            viewHolder.doctor.setVisibility(View.GONE);
        }
        if (!AppUtils.isEmpty(admittedDoctor) && presenter.isSpecialHospital()) {
            viewHolder.admittedDoctor.setVisibility(View.VISIBLE);
            viewHolder.admittedDoctor.setText("收治医生:".concat(admittedDoctor));
        } else {
            viewHolder.admittedDoctor.setVisibility(View.GONE);
        }
        if (!AppUtils.isEmpty(bedDoctor) && presenter.isSpecialHospital()) {
            viewHolder.bedDoctor.setVisibility(View.VISIBLE);
            viewHolder.bedDoctor.setText("管床医生:".concat(bedDoctor));
        } else {
            viewHolder.bedDoctor.setVisibility(View.GONE);
        }
        if (!AppUtils.isEmpty(diagnose)) {
            viewHolder.diagnose.setVisibility(View.VISIBLE);
            viewHolder.diagnose.setText("诊断:" + diagnose);
        } else {
            viewHolder.diagnose.setVisibility(View.GONE);
        }
        // Date line: state "0" shows admission and discharge dates only when both exist, and "1"
        // shows the admission time alone. The outpatient branch below runs afterwards and
        // overrides either result.
        if ("0".equals(inoutHospitalFlag)) {
            if (!AppUtils.isEmpty(inHospitalTime) && !AppUtils.isEmpty(bean.getPatientEndTime())) {
                ViewUtils.setTextValue(viewHolder.inHospitalTime, ("入/出院日期:" + inHospitalTime + "/" + bean.getPatientEndTime()).trim());
            } else {
                ViewUtils.setTextValue(viewHolder.inHospitalTime, "");
            }
        } else if ("1".equals(inoutHospitalFlag)) {
            if (!AppUtils.isEmpty(inHospitalTime)) {
                ViewUtils.setTextValue(viewHolder.inHospitalTime, inHospitalTime);
            } else {
                ViewUtils.setTextValue(viewHolder.inHospitalTime, "");
            }
        }
        // treatType "1" replaces the date with 门诊日期 plus the start time. When treatType is not "1"
        // and the state is "4", the start time is followed by 预约住院.
        if ("1".equals(treatType)) {
            if (!AppUtils.isEmpty(inHospitalTime)) {
                ViewUtils.setTextValue(viewHolder.inHospitalTime, "门诊日期:" + inHospitalTime);
            } else {
                ViewUtils.setTextValue(viewHolder.inHospitalTime, "");
            }
        } else if ("4".equals(inoutHospitalFlag)) {
            ViewUtils.setTextValue(viewHolder.inHospitalTime, inHospitalTime + " 预约住院");
        }
        // This badge needs exactly "1" hospital day and state "1". After the rewrite above, a
        // patient with a real end time never gets it.
        if ("1".equals(onHospitalDays) && "1".equals(inoutHospitalFlag)) {
            viewHolder.newInHospital.setVisibility(View.VISIBLE);
            String newInHospital = AppUtils.getStringById(R.string.patient_new_in_hospital);
            ViewUtils.setTextValue(viewHolder.newInHospital, newInHospital);
        } else {
            viewHolder.newInHospital.setVisibility(View.GONE);
        }
        // getPatientmark "1" shows the 建档 tag; anything else hides it.
        if ("1".equals(bean.getPatientmark())) {
            viewHolder.poorMark.setVisibility(View.VISIBLE);
            ViewUtils.setTextValue(viewHolder.poorMark, "建档");
        } else {
            viewHolder.poorMark.setVisibility(View.GONE);
        }
        // One badge serves two values: the nursing grade wins, and the VTE value is used only when
        // the grade is empty. Example: grade "" and VTE "中危" give a badge reading VTE中危.
        String nursingLevelOrVTEValue = bean.getNursingGrade();
        if (TextUtils.isEmpty(nursingLevelOrVTEValue)) {
            nursingLevelOrVTEValue = bean.getVteValue();
        }
        if (AppUtils.isEmpty(nursingLevelOrVTEValue)) {
            viewHolder.nursingLevel.setVisibility(View.GONE);
        } else {
            viewHolder.nursingLevel.setVisibility(View.VISIBLE);
            //护理等级
            setNursingLevel(viewHolder.nursingLevel, nursingLevelOrVTEValue);
        }
        // The bleeding risk badge is independent of the badge above and is hidden when its value
        // is empty.
        if (AppUtils.isEmpty(bean.getDvtBleedingRiskValue())) {
            viewHolder.vteLevel.setVisibility(View.GONE);
        } else {
            viewHolder.vteLevel.setVisibility(View.VISIBLE);
            setBleedingRisk(viewHolder.vteLevel, bean.getDvtBleedingRiskValue());
        }
        // This runs after the day count was set, so for outpatients it overwrites that text with
        // an empty string. The else branch restores visibility that a recycled outpatient row may
        // have hidden.
        if ("1".equals(treatType)) {//门诊不显示床号,当前住院天数
            viewHolder.stateText.setVisibility(View.GONE);
            viewHolder.bedId.setVisibility(View.GONE);
            ViewUtils.setTextValue(viewHolder.onHospitalDays, "");
        } else {
            viewHolder.stateText.setVisibility(View.VISIBLE);
            viewHolder.bedId.setVisibility(View.VISIBLE);
        }
        // Follow icon: treatType picks the drawable family and concerned "1" picks the followed
        // variant. Example: treatType "2", state "0" and concerned "1" give
        // annet_list_tag_outhospitable_follow. Other treatType values leave the icon unchanged.
        final String concerned = bean.getConcerned();
        int type = -1;
        switch (treatType) {
            case "1":
                type = 0;
                break;
            case "2":
                type = 1;
                break;
            case "3":
                type = 2;
                break;
            case "4":
                type = 3;
                break;
        }
        switch (type) {
            case 0:
                viewHolder.attentionIcon.setImageResource("1".equals(concerned) ? R.drawable.annet_list_tag_clinic_follow : R.drawable.annet_list_tag_clinic_normal);
                break;
            case 1:
                if ("0".equals(inoutHospitalFlag)) {
                    viewHolder.attentionIcon.setImageResource("1".equals(concerned) ? R.drawable.annet_list_tag_outhospitable_follow : R.drawable.annet_list_tag_outhospitable_normal);
                } else {
                    viewHolder.attentionIcon.setImageResource("1".equals(concerned) ? R.drawable.annet_list_tag_inhospitable_follow : R.drawable.annet_list_tag_inhospitable_normal);
                }
                break;
            case 2:
                viewHolder.attentionIcon.setImageResource("1".equals(concerned) ? R.drawable.annet_list_tag_emergency_follow : R.drawable.annet_list_tag_emergency_normal);
                break;
            case 3:
                viewHolder.attentionIcon.setImageResource("1".equals(concerned) ? R.drawable.annet_list_tag_date_follow : R.drawable.annet_list_tag_date_normal);
                break;
        }
        // Tags the icon with the bound bean, so requestFollow can tell when its reply arrives
        // whether this view still shows the same patient.
        viewHolder.attentionIcon.setTag(R.id.iv_patient_list_attention, bean);
        // The listener reads getConcerned at click time rather than the value captured above, so
        // it sees updates made by requestFollow.
        viewHolder.attentionIcon.setOnClickListener(view -> {
            final String currentConcerned = bean.getConcerned();
            // An empty flag means the follow state is unknown, so the tap does nothing.
            if (AppUtils.isEmpty(currentConcerned)) {
                return;
            }
            // "0" follows immediately. Any other non-empty value is treated as followed and asks
            // for confirmation before unfollowing.
            if ("0".equals(currentConcerned)) {
                LogUtils.logInfoMessage("点击关注病人");
                requestFollow(viewHolder.attentionIcon, bean, true);
            } else {
                LogUtils.logInfoMessage("点击取消关注病人");
                confirmCancelFollow(viewHolder.attentionIcon, bean, context);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_wrapper, parent, false);
        return new PatientViewHolder(view);
    }

    /**
     * Looks up every row view once, so the item layout must contain all the IDs below. The whole
     * row is its own click handler.
     */
    private class PatientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        TextView bedId;
        ImageView sexIcon;
        TextView age;
        TextView department;
        ImageView attentionIcon;
        TextView inHospitalId;
        TextView doctor, admittedDoctor, bedDoctor;
        TextView inHospitalTime;
        TextView onHospitalDays;
        TextView newInHospital;
        TextView nursingLevel;
        TextView vteLevel;
        TextView stateText;
        TextView poorMark;
        TextView diagnose;
        /**
         * Set by onBindViewHolder; onClick ignores taps while it is null.
         */
        private OnItemClickListener listener;

        PatientViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = itemView.findViewById(R.id.tv_patient_name);
            bedId = itemView.findViewById(R.id.tv_patient_bed_id);
            sexIcon = itemView.findViewById(R.id.iv_patient_sex);
            age = itemView.findViewById(R.id.tv_patient_age);
            department = itemView.findViewById(R.id.tv_patient_department);
            attentionIcon = itemView.findViewById(R.id.iv_patient_list_attention);
            inHospitalId = itemView.findViewById(R.id.tv_patient_in_hospital_id);
            doctor = itemView.findViewById(R.id.tv_patient_doctor);
            admittedDoctor = itemView.findViewById(R.id.tv_admitted_doctor);
            bedDoctor = itemView.findViewById(R.id.tv_bed_doctor);
            inHospitalTime = itemView.findViewById(R.id.tv_patient_in_hospital_time);
            onHospitalDays = itemView.findViewById(R.id.tv_on_hospital_days);
            newInHospital = itemView.findViewById(R.id.tv_is_new_on_hospital);
            nursingLevel = itemView.findViewById(R.id.tv_nursing_level);
            vteLevel = itemView.findViewById(R.id.tv_vte_level_chu_xue);
            stateText = itemView.findViewById(R.id.tv_patient_list_in_hospital_name);
            poorMark = itemView.findViewById(R.id.tv_is_poor);
            diagnose = itemView.findViewById(R.id.tv_diagnose);
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Reports the current adapter position, which can be RecyclerView.NO_POSITION (-1) while
         * the row is being removed.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
