/*
 * Fills each hospital row with its logo, or the default hospital drawable, and its organisation
 * name.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Hospitals of the organisation address book: logo and name.
 */
public class HospitalListAdapter extends CommonListAdapter<NewHospitalBean> {
    public HospitalListAdapter(Context context, List<NewHospitalBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, NewHospitalBean item) {
        ImageView logo = holder.getView(R.id.iv_hospital_face_url);
        // With no URL the default is set explicitly, so a recycled row does not keep an earlier
        // hospital's logo. With a URL the same drawable is passed as the placeholder.
        if (!AppUtils.isEmpty(item.getLogoUrl())) {
            ViewUtils.loadImageWithPlaceholder(item.getLogoUrl(), logo, R.drawable.ic_hospital_defalut);
        } else {
            logo.setImageResource(R.drawable.ic_hospital_defalut);
        }
        holder.setText(R.id.tv_hospital_name, item.getOrgName());
    }
}
