package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.elviro.annetconsultation.bean.FilterDoctorBean;
import com.elviro.annetconsultation.yxys.R;

/**
 * Doctor filter: the region / department / title bar, the title options drawn selected as the
 * filter bean says, and an OK entry. Every click goes to the screen's listener, which toggles the
 * bean and the option backgrounds.
 */
public class DoctorFilterPopup extends BottomMenuPopup {

    public DoctorFilterPopup(Activity activity, FilterDoctorBean filterBean, View.OnClickListener listener) {
        super(activity);
        menu.addView(LayoutInflater.from(activity).inflate(R.layout.popup_filter_doctor, menu, false));
        for (int id : new int[]{R.id.ll_docotr_union_region, R.id.ll_docotr_union_department, R.id.ll_docotr_union_professional, R.id.tv_filter_doctor_ok}) {
            menu.findViewById(id).setOnClickListener(listener);
        }
        setFilter(R.id.tv_filter_doctor_no_limit, filterBean.isNoLimit(), listener);
        setFilter(R.id.tv_filter_doctor_director, filterBean.isDoctorDirector(), listener);
        setFilter(R.id.tv_filter_doctor_second_director, filterBean.isDoctorSecondDirector(), listener);
        setFilter(R.id.tv_filter_doctor_indications_director, filterBean.isDoctorIndicationsDirector(), listener);
    }

    public View findChildView(int id) {
        return menu.findViewById(id);
    }

    private void setFilter(int id, boolean selected, View.OnClickListener listener) {
        View option = menu.findViewById(id);
        option.setBackgroundResource(selected ? R.drawable.shape_blue_solid_blue_stroke_filter_doctor
                : R.drawable.shape_blank_solid_white_stroke_filter_doctor);
        option.setOnClickListener(listener);
    }
}
