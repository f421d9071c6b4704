/*
 * Lists subscribed patients with a gender picture, the name, the HIS number, the ID card number
 * and the phone number, each with a Chinese label in front. getView inflates a new row on every
 * call without using the view passed in. It reads the patient by position from the list given at
 * construction.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.appointment.PatientFirBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class SubscribePatientAdapter extends BaseAdapter {

    /**
     * This list is used as it is; its size sets the row count, so it must not be null.
     */
    private List<PatientFirBean> patients;
    private Context context;
    /**
     * Holds only the picture view of the row built most recently.
     */
    private ImageView picView;

    public SubscribePatientAdapter(List<PatientFirBean> patients, Context context) {
        this.patients = patients;
        this.context = context;
    }

    @Override
    public int getCount() {
        return patients.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context)
                .inflate(R.layout.patient, viewGroup, false);
        TextView name_a = view.findViewById(R.id.patient_name_card);
        TextView patient_ID = view.findViewById(R.id.patient_ID);
        TextView person_ID = view.findViewById(R.id.person_ID);
        TextView tel_num = view.findViewById(R.id.tel_num);
        picView = view.findViewById(R.id.pic);

        PatientFirBean patient = patients.get(i);

        // A gender of "F" selects annet_list_male_red and any other value selects
        // annet_list_female_blue. equals is called on the gender, so it must not be null.
        if (patient.getUserGender().equals("F")) {
            picView.setBackgroundResource(R.drawable.annet_list_male_red);
        } else {
            picView.setBackgroundResource(R.drawable.annet_list_female_blue);
        }
        name_a.setText("姓名：" + patient.getUserName());
        patient_ID.setText("患者HIS号码：" + patient.getUserHISPatientID());
        person_ID.setText("患者身份证号：" + patient.getUserIdCard());
        tel_num.setText("患者电话：" + patient.getUserMobile());

        return view;
    }

}
