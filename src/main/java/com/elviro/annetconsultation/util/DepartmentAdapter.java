/*
 * Binds each DepartmentBean to a list row by writing its department name into tv_department_name.
 * A non-empty name is first passed through AppUtils.normalizeText, and an empty one is set
 * unchanged. The data list and the layout id go straight to CommonListAdapter.
 */
package com.elviro.annetconsultation.util;

import android.content.Context;

import com.elviro.annetconsultation.adapter.CommonListAdapter;
import com.elviro.annetconsultation.adapter.CommonViewHolder;
import com.elviro.annetconsultation.bean.appointment.DepartmentBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class DepartmentAdapter extends CommonListAdapter<DepartmentBean> {

	public DepartmentAdapter(Context context, List<DepartmentBean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(CommonViewHolder helper, DepartmentBean item) {
		String deptName = item.getDeptName();
		if(!AppUtils.isEmpty(deptName)){
			deptName = AppUtils.normalizeText(deptName);
		}
		helper.setText(R.id.tv_department_name, deptName);
	}
}
