/*
 * A ListView adapter that shows one card for each PatientBasicBean in the given list. For each row
 * it inflates the patient layout and fills in the name, card number, planned admission time and
 * actual admission time. The position serves as both index and id. getItem returns null, so
 * callers must read the list themselves.
 */
package com.elviro.annetconsultation.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.appointment.PatientBasicBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PatientAdapter extends BaseAdapter {
    /**
     * Kept by reference, so the count and the rows reflect whatever the list holds when the view
     * is redrawn.
     */
    private List<PatientBasicBean> patients;
    private Context context;

    public PatientAdapter(List<PatientBasicBean> list,Context context) {
        this.patients = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return patients.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call; the incoming convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.patient, parent, false);
        ImageView pic = (ImageView)convertView.findViewById(R.id.pic);
        TextView patient_name = (TextView)convertView.findViewById(R.id.patient_name_card);
        TextView patient_addr = (TextView)convertView.findViewById(R.id.patient_ID);
        TextView person_id = (TextView)convertView.findViewById(R.id.person_ID);
        TextView tel = (TextView)convertView.findViewById(R.id.tel_num);
        PatientBasicBean patientDetailInfo  = patients.get(position);
        // A sex of "F" picks the red drawable and any other value picks the blue one. A null sex
        // throws here.
        if(patientDetailInfo.getUserSex().equals("F")){
            pic.setBackgroundResource(R.drawable.annet_list_male_red);
        }else{
            pic.setBackgroundResource(R.drawable.annet_list_female_blue);
        }
        patient_name.setText("姓名："+patientDetailInfo.getUserName());
        patient_addr.setText("诊疗卡号："+patientDetailInfo.getPatientCard());
        person_id.setText("预计入院时间："+patientDetailInfo.getInPlanTime());
        tel.setText("入院时间：" + patientDetailInfo.getInTime());
        return convertView;
    }

    public void refresh() {
    }

}
