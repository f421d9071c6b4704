/*
 * Binds department rows: a cleaned-up department name, a used/total bed line, an optional patient
 * count, and a highlight for the current department. hidePatientNum, set through setHidePatientNum
 * or directly, turns the count off for every row bound afterwards.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PatientDepartmentAdapter extends CommonListAdapter<PatientDepartmentBean> {

    public Boolean hidePatientNum = false;

    public PatientDepartmentAdapter(Context context, List<PatientDepartmentBean> items, @LayoutRes int itemLayoutResId) {
        super(context, items, itemLayoutResId);
    }

    @Override
    public void setItems(List<PatientDepartmentBean> items) {
        super.setItems(items);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, PatientDepartmentBean item) {
        String departmentName = item.getDepartmentName();

        if (!AppUtils.isEmpty(departmentName)) {
            // Removes every space and turns the two characters backslash-n in the data into a real
            // line break, e.g. "内 科\n一病区" becomes the two lines "内科" and "一病区".
            departmentName = departmentName.replace(" ", "")
                    .replace("\\n", "\n");
        }

        final String departmentCode = item.getDepCode();
        // The empty-string prefix turns a null name into the text null.
        viewHolder.setText(R.id.tv_department_selected_name, "" + departmentName);

        String isCurrentDepartment = item.getIsCurrentDepartment();
        int totalBedNum = item.getTotalBedNum();
        int usedBedNum = item.getUsedBedNum();
        int patientNum = item.getPatientNum();
        // A total of 0 blanks the bed line; otherwise used 12 and total 40 read "12床/共40床".
        if (totalBedNum != 0) {
            viewHolder.setText(R.id.tv_department_bed_num, usedBedNum+"床/共"+totalBedNum+"床");
        } else {
            viewHolder.setText(R.id.tv_department_bed_num, "");
        }

        // When hidden, the count view is not touched at all, so it keeps whatever text the layout
        // or an earlier bind gave it.
        if (!hidePatientNum) {
            viewHolder.setText(R.id.tv_department_num, patientNum+"人");
        }

        // Only "1" and "0" are handled: "1" shows the check icon with blue text, "0" hides it with
        // white text, and any other value leaves these views as they were.
        if ("1".equals(isCurrentDepartment)) {
            viewHolder.getView(R.id.iv_department_list_selected).setVisibility(View.VISIBLE);
            viewHolder.setTextColorRes(R.id.tv_department_selected_name, R.color.blue);
            viewHolder.setTextColorRes(R.id.tv_department_bed_num, R.color.blue);
        } else if ("0".equals(isCurrentDepartment)) {
            viewHolder.setTextColor(R.id.tv_department_selected_name, "#FFFFFFFF");
            viewHolder.setTextColor(R.id.tv_department_bed_num, "#FFFFFFFF");
            viewHolder.getView(R.id.iv_department_list_selected).setVisibility(View.INVISIBLE);
        }
    }

    public void setHidePatientNum(boolean isHidePatientNum) {
        hidePatientNum = isHidePatientNum;
    }
}
