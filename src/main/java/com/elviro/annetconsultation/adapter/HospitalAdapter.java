/*
 * Fills one hospital row from a NewHospitalBean through the CommonListAdapter convert hook. It
 * sets the row's logo, the hospital name, and a trailing icon that marks whether the hospital is
 * selected.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class HospitalAdapter extends CommonListAdapter<NewHospitalBean> {

    public HospitalAdapter(Context context, List<NewHospitalBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, NewHospitalBean data) {
        ImageView logoUrlView = (ImageView) holder.getView(R.id.iv_hospital_face_url);
        TextView hospitalNameView = (TextView) holder.getView(R.id.tv_hospital_name);
        ImageView rightTipIcon = (ImageView) holder.getView(R.id.iv_right_tip);


        String logoUrl = data.getLogoUrl();
        String orgName = data.getOrgName();
        Boolean isSelected = data.getIsSelected();

        // Without a logo URL the default hospital image is set directly. With one, the same image
        // serves as the placeholder while the logo loads.
        if (!AppUtils.isEmpty(logoUrl)) {
            ViewUtils.loadImageWithPlaceholder(logoUrl, logoUrlView,
                    R.drawable.ic_hospital_defalut);
        } else {
            logoUrlView.setImageResource(R.drawable.ic_hospital_defalut);
        }
        ViewUtils.setTextValue(hospitalNameView, orgName);

        // isSelected is a Boolean unboxed here, so it must not be null.
        rightTipIcon.setImageResource(isSelected
                ? R.drawable.annet_chenk_max_blue
                : R.drawable.annet_general_right_small_grey);
    }

}
