/*
 * Binds one department per list row: its name, normalized when not empty; a patient-count line
 * with bed usage; a text color chosen by the current-department flag; and a tip view shown only
 * for one literal name. The CommonListAdapter base calls convert for each item.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class DepartmentListAdapter extends CommonListAdapter<PatientDepartmentBean> {

    public DepartmentListAdapter(Context context, List<PatientDepartmentBean> items, int resId) {
        super(context, items, resId);
    }

    @Override
    public void setItems(List<PatientDepartmentBean> patientDepartmentBeans) {
        super.setItems(patientDepartmentBeans);
    }

    @Override
    public void convert(CommonViewHolder holder, PatientDepartmentBean item) {
        // Only a non-empty name is normalized, so a null or empty name reaches setText unchanged
        // and fails the tip check below.
        String name = item.getDepartmentName();
        if (!AppUtils.isEmpty(name)){
            name = AppUtils.normalizeText(name);
        }
        holder.setText(R.id.tv_department_name,name);
        String isCur = item.getIsCurrentDepartment();
        int patientNum = item.getPatientNum();
        int inBed = item.getUsedBedNum();
        int totalBed = item.getTotalBedNum();
        String infoStr = patientNum + "人";
        // Bed usage is appended only when a total is known. For example, 12 patients with 5 of 20
        // beds used gives "12人 5床/共20床", while a total of 0 leaves just "12人".
        if (totalBed != 0) {
            infoStr += " " + inBed + "床/共" + totalBed + "床";
        }
        holder.setText(R.id.tv_department_info, infoStr);
        // Flag values other than "1" and "0", null included, set no color, so the row keeps
        // whatever color its view already had.
        if("1".equals(isCur)){
            holder.setTextColor(R.id.tv_department_name, ThemeResources.themeHighlightColor());
            holder.setTextColor(R.id.tv_department_info, ThemeResources.themeHighlightColor());
        }else if("0".equals(isCur)){
            holder.setTextColor(R.id.tv_department_name, R.color.common_font_black);
            holder.setTextColor(R.id.tv_department_info, R.color.common_font_black);
        }
        if(!AppUtils.isEmpty(name) && name.equals("系统收藏的")){
            holder.findView(R.id.tv_item_tip).setVisibility(View.VISIBLE);
        }else{
            holder.findView(R.id.tv_item_tip).setVisibility(View.GONE);
        }
    }


}
