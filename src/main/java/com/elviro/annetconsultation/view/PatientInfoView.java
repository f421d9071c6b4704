/*
 * Shows one patient's summary card (name, age, sex, bed number, hospital or outpatient number, and
 * hospital with department), filled either from a PatientBean or from a Consultation. Both
 * constructors inflate the same layout into this view and cache its child views. The two
 * setPatientInfo overloads then apply the same display rules to their own data source. The setters
 * only ever set rows to GONE; none of them makes a row visible again.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

public class PatientInfoView extends RelativeLayout {
    private TextView nameText;
    private TextView ageText;
    private TextView sexText;
    private LinearLayout bedNoLayout;
    private LinearLayout hospitalNumberLayout;
    private TextView bedNoText;
    private TextView hospitalNumberText;
    private TextView patientHospitalNumberText;
    private TextView hospitalNameText;

    public PatientInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children directly to this view and
        // returns this view, so findViewById on either one finds the same children.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.view_patient_information, this);
        nameText = (TextView) view.findViewById(R.id.tv_patient_name);
        ageText = (TextView) view.findViewById(R.id.tv_patient_age);
        sexText = (TextView) view.findViewById(R.id.tv_patient_sex);
        bedNoLayout = (LinearLayout) view.findViewById(R.id.ll_bed_no);
        hospitalNumberLayout = (LinearLayout) view.findViewById(R.id.ll_hospital_number);
        bedNoText = (TextView) view.findViewById(R.id.tv_patient_bed_number);
        hospitalNumberText = (TextView) view.findViewById(R.id.tv_hospital_number);
        patientHospitalNumberText = (TextView) view.findViewById(R.id.tv_patient_hospital_number);
        hospitalNameText = (TextView) findViewById(R.id.tv_patient_hospital_name_text);
    }

    public void setPatientInfo(final PatientBean bean) {
        nameText.setText(bean.getPatientName());
        ageText.setText(bean.getAge());
        // Gender "1" shows 男 and any other non-empty value shows 女; an empty gender leaves the
        // field blank.
        sexText.setText(AppUtils.isEmpty(bean.getGender()) ? "" : "1".equals(bean.getGender()) ? "男" : "女");
        // Treat type "1" marks an outpatient: the number label switches to the outpatient string
        // and the bed row is hidden; any other value fills in the bed number instead.
        if("1".equals(bean.getTreatType())){
            hospitalNumberText.setText(AppUtils.getStringById(R.string.outpatient_service_name));
            bedNoLayout.setVisibility(View.GONE);
        }else{
            bedNoText.setText(bean.getBedNo());
        }
        String patientNo = bean.getPatientNo();
        // An empty patient number hides the whole number row rather than showing a blank value.
        if(AppUtils.isEmpty(patientNo)){
            hospitalNumberLayout.setVisibility(View.GONE);
        }else{
            patientHospitalNumberText.setText(patientNo);
        }
        // Hospital and department are joined with three spaces; a null part appears as the text
        // "null" through string concatenation.
        String text = bean.getHospital() + "   " + bean.getDeptName();
        hospitalNameText.setText(text);
    }

    public void setPatientName(String name){
        nameText.setText(name);
    }

    public PatientInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Uses the same rules as the PatientBean overload, reading the consultation's patient fields;
     * the sno type plays the part of the treat type.
     */
    public void setPatientInfo(final Consultation consultation) {
        nameText.setText(consultation.getPatientName());
        ageText.setText(consultation.getPatientAge());
        sexText.setText(AppUtils.isEmpty(consultation.getPatientGender()) ? "" : "1".equals(consultation.getPatientGender()) ? "男" : "女");
        if("1".equals(consultation.getPatientSnoType())){
            hospitalNumberText.setText(AppUtils.getStringById(R.string.outpatient_service_name));
            bedNoLayout.setVisibility(View.GONE);
        }else{
            bedNoText.setText(consultation.getPatientBedNo());
        }
        String patientNo = consultation.getPatientNo();
        if(AppUtils.isEmpty(patientNo)){
            hospitalNumberLayout.setVisibility(View.GONE);
        }else{
            patientHospitalNumberText.setText(patientNo);
        }
        String text = consultation.getPatientHospital() + "   " + consultation.getPatientDepartment();
        hospitalNameText.setText(text);
    }
}
