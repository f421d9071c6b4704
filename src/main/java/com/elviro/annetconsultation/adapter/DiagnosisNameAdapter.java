/*
 * Shows each DiagnosisBean's OPDiagnoseName in the tv_department_name view of its row, using the
 * layout given to the constructor.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.appointment.DiagnosisBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class DiagnosisNameAdapter extends CommonListAdapter<DiagnosisBean> {

    public DiagnosisNameAdapter(Context context, List<DiagnosisBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, DiagnosisBean diagnosisBean) {
        String diagnosisName = diagnosisBean.getOPDiagnoseName();

        // Only an empty name goes through AppUtils.normalizeText; a non-empty name is shown
        // unchanged.
        diagnosisName = AppUtils.isEmpty(diagnosisName) ? AppUtils.normalizeText(diagnosisName) : diagnosisName;
        holder.setText(R.id.tv_department_name, diagnosisName);
    }
}
