/*
 * Binds departments into a selection list. Each name loses its spaces and gets real line breaks,
 * some rows get a patient count appended, and the current department shows a marker icon with blue
 * text while the others show white text.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class DepartmentSelectAdapter extends CommonListAdapter<PatientDepartmentBean> {
    public DepartmentSelectAdapter(Context context, List<PatientDepartmentBean> items, int resId) {
        super(context, items, resId);
    }

    @Override
    public void setItems(List<PatientDepartmentBean> patientDepartmentBeans) {
        super.setItems(patientDepartmentBeans);
    }

    @Override
    public void convert(CommonViewHolder holder, PatientDepartmentBean item) {
        String departmentName = item.getDepartmentName();
        // All spaces are removed before the empty check, so the name must not be null here. After
        // that, each literal backslash-n pair becomes a newline.
        departmentName = departmentName.replace(" ","");
        if (!AppUtils.isEmpty(departmentName)){
            departmentName = departmentName.replace("\\n","\n");
        }
        String depCode = item.getDepCode();
        String operation = item.getIsOpeartion();
        // The count is appended only when the code does not start with "meetingDept" and the
        // operation flag is "0". For example, a name "Surgery" with 7 patients shows "Surgery
        // 7". The depCode must not be null. A "1" flag appends nothing.
        if(!depCode.startsWith("meetingDept") && "0".equals(operation)){
            departmentName += "    " + item.getPatientNum();
        }else if("1".equals(operation)){
            departmentName += "";
        }
        holder.setText(R.id.tv_department_selected_name,departmentName);
        String isCur = item.getIsCurrentDepartment();
        if("1".equals(isCur)){
            holder.findView(R.id.iv_department_list_selected).setVisibility(View.VISIBLE);
            // 当前选中科室名称为蓝色
            holder.setTextColor(R.id.tv_department_selected_name, R.color.blue);
        }else if("0".equals(isCur)){
            // INVISIBLE keeps the icon's space reserved in the layout, unlike GONE.
            holder.findView(R.id.iv_department_list_selected).setVisibility(View.INVISIBLE);
            // 非选中科室名称为白色
            holder.setTextColorValue(R.id.tv_department_selected_name, "#FFFFFFFF");
        }
    }
}
