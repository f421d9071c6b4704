/*
 * Lists ICD-10 entries, each row showing the code and the name joined into one line of text.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ICDBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class IcdAdapter extends CommonListAdapter<ICDBean> {

    public IcdAdapter(Context context, List<ICDBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void setItems(List<ICDBean> items) {
        super.setItems(items);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, ICDBean item) {
        TextView tvIcd = (TextView) viewHolder.getView(R.id.tv_icd10_item);


        String icdCode = item.getIcdCode();
        String name = item.getName();
        // Joined with one space, e.g. code A01 and name Fever give "A01 Fever"; a null part shows
        // as the word null through string concatenation.
        String icd10Msg = icdCode + " " + name;

        ViewUtils.setTextValue(tvIcd, icd10Msg);

    }
}
