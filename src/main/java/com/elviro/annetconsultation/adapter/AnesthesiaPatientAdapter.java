/*
 * Binds one anesthesia patient record to each list row. convert looks up the row's text views
 * through the holder and fills each one from the bean, mostly with ViewUtils.setTextValue. A few
 * values are derived along the way. The gender code chooses between two sex strings, and the age
 * gets a unit suffix only when it lacks one. The bed number goes through
 * ViewUtils.setPatientBedText, and the operating room number is prefixed with "OR ". The
 * superclass supplies the holder and the row layout named by layoutId.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class AnesthesiaPatientAdapter extends CommonListAdapter<AnesthesiaPatientBean> {

    public AnesthesiaPatientAdapter(Context context, List<AnesthesiaPatientBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Only forwards to the superclass, so the list behaves exactly as CommonListAdapter stores it.
     */
    @Override
    public void setItems(List<AnesthesiaPatientBean> list) {
        super.setItems(list);
    }

    @Override
    public void convert(CommonViewHolder holder, AnesthesiaPatientBean anesthesiaPatientBean) {

        TextView tvPatientName = holder.getView(R.id.tv_op_as_patient_name);
        TextView tvAsName = holder.getView(R.id.tv_as_name);
        TextView tvOpState = holder.getView(R.id.tv_op_state);
        TextView tvPatientSex = holder.getView(R.id.tv_op_as_patient_gender);
        TextView tvPatientAgeName = holder.getView(R.id.tv_op_as_patient_age);
        TextView tvPatientBedRoom = holder.getView(R.id.tv_op_as_patient_bed_num);
        TextView tvAsPatientNo = holder.getView(R.id.tv_op_as_patient_no);

        TextView tvOperationName = holder.getView(R.id.tv_operation_name);
        TextView tvOperationSurgicalStaff = holder.getView(R.id.tv_operation_doctor);
        TextView tvOperationAnesthesiaStaff = holder.getView(R.id.tv_operation_anesthesia_doctor);
        TextView tvOperationTime = holder.getView(R.id.tv_operation_time);
        TextView tvOperationRoomNum = holder.getView(R.id.tv_operation_room_num);

        ViewUtils.setTextValue(tvPatientName, anesthesiaPatientBean.getPatientName());
        ViewUtils.setTextValue(tvAsName, anesthesiaPatientBean.getAsMethod());
        ViewUtils.setTextValue(tvOpState, anesthesiaPatientBean.getOpState());
        // Only the exact string "1" selects R.string.patient_sex; null, empty or any other code
        // shows R.string.patient_sex_women.
        String patientGender = AppUtils.getStringById("1".equals(anesthesiaPatientBean.getPatientGender()) ?
                R.string.patient_sex : R.string.patient_sex_women);
        ViewUtils.setTextValue(tvPatientSex, patientGender);
        String age;
        // getPatientAge must not be null, because contains is called on it. A bare number such as
        // "45" gets the patient_age_name string appended. A value that already contains that
        // string is kept as it is, so the suffix is never doubled.
        if (anesthesiaPatientBean.getPatientAge().contains(AppUtils.getStringById(R.string.patient_age_name))) {
            age = anesthesiaPatientBean.getPatientAge();
        } else {
            age = anesthesiaPatientBean.getPatientAge() + AppUtils.getStringById(R.string.patient_age_name);
        }
        ViewUtils.setTextValue(tvPatientAgeName, age);
        // The bed number goes through setPatientBedText rather than setTextValue, so any
        // bed-specific formatting lives there.
        ViewUtils.setPatientBedText(tvPatientBedRoom, anesthesiaPatientBean.getBedNo());
        ViewUtils.setTextValue(tvAsPatientNo, anesthesiaPatientBean.getPatientNo());
        ViewUtils.setTextValue(tvOperationName, anesthesiaPatientBean.getOpName());
        ViewUtils.setTextValue(tvOperationSurgicalStaff, anesthesiaPatientBean.getOpDoctorName());
        ViewUtils.setTextValue(tvOperationAnesthesiaStaff, anesthesiaPatientBean.getAsDoctorName());
        ViewUtils.setTextValue(tvOperationTime, anesthesiaPatientBean.getOpStartTime());
        // String concatenation renders a null room number as the text "null" after the "OR "
        // prefix.
        ViewUtils.setTextValue(tvOperationRoomNum, "OR " + anesthesiaPatientBean.getOpRoomNo());
    }
}
