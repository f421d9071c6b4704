package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.FilterDoctorBean;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * Doctor filter: the region / department / title bar, the title options drawn selected as the
 * filter bean says, and an OK entry. Every click goes to the screen's listener, which toggles the
 * bean and the option backgrounds.
 */
public class DoctorFilterPopup extends BottomMenuPopup {

    public DoctorFilterPopup(Activity activity, FilterDoctorBean filterBean, View.OnClickListener listener) {
        super(activity);
        LinearLayout tabs = new LinearLayout(activity);
        addTab(tabs, R.id.ll_docotr_union_region, AppUtils.getStringById(R.string.select_area), listener);
        addTab(tabs, R.id.ll_docotr_union_department, AppUtils.getStringById(R.string.department), listener);
        addTab(tabs, R.id.ll_docotr_union_professional, AppUtils.getStringById(R.string.positional), listener);
        menu.addView(tabs);

        LinearLayout options = new LinearLayout(activity);
        addFilter(options, R.id.tv_filter_doctor_no_limit, "不限", filterBean.isNoLimit(), listener);
        addFilter(options, R.id.tv_filter_doctor_director, AppUtils.getStringById(R.string.profession_16), filterBean.isDoctorDirector(), listener);
        addFilter(options, R.id.tv_filter_doctor_second_director, AppUtils.getStringById(R.string.profession_12), filterBean.isDoctorSecondDirector(), listener);
        addFilter(options, R.id.tv_filter_doctor_indications_director, AppUtils.getStringById(R.string.profession_8), filterBean.isDoctorIndicationsDirector(), listener);
        menu.addView(options);

        addOption(R.id.tv_filter_doctor_ok, AppUtils.getStringById(R.string.annet_ok), listener)
                .setTextColor(activity.getResources().getColor(R.color.common_font_blue));
    }

    public View findChildView(int id) {
        return menu.findViewById(id);
    }

    private void addTab(LinearLayout tabs, int id, String text, View.OnClickListener listener) {
        LinearLayout tab = new LinearLayout(activity);
        tab.setId(id);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(listener);
        int pad = DialogUtils.dpToPxForContext(activity, 12);
        tab.setPadding(pad, pad, pad, pad);
        TextView label = new TextView(activity);
        label.setText(text);
        tab.addView(label);
        tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void addFilter(LinearLayout options, int id, String text, boolean selected, View.OnClickListener listener) {
        TextView option = new TextView(activity);
        option.setId(id);
        option.setText(text);
        option.setGravity(Gravity.CENTER);
        int pad = DialogUtils.dpToPxForContext(activity, 8);
        option.setPadding(pad, pad, pad, pad);
        option.setBackgroundResource(selected ? R.drawable.shape_blue_solid_blue_stroke_filter_doctor
                : R.drawable.shape_blank_solid_white_stroke_filter_doctor);
        option.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(pad, pad, pad, pad);
        options.addView(option, lp);
    }
}
