/*
 * Shows the trimmed title of each MedicalFileBean in the tv_anesthesia_file view of its row.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class MedicalFileAdapter extends CommonListAdapter<MedicalFileBean>{

    public MedicalFileAdapter(Context context, List<MedicalFileBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, MedicalFileBean anesthesiaFileBean) {
        // trim is called on the title, so getFileTitle must not be null.
        holder.setText(R.id.tv_anesthesia_file, anesthesiaFileBean.getFileTitle().trim());
    }
}
