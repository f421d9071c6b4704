/*
 * Binds one row of the default-hospital list: the logo, the organisation name, and a right-hand
 * icon whose drawable depends on whether the hospital is selected.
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

/**
 * <span>包名:com.elviro.annetconsultation.adapter</span><br>
 * <span>功能描述：默认医院选择页面</span><br>
 */
public class BoundHospitalAdapter extends CommonListAdapter<NewHospitalBean> {
    public BoundHospitalAdapter(Context context, List<NewHospitalBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder helper, NewHospitalBean item) {
        ImageView ivHospitalFaceUrl = helper.getView(R.id.iv_hospital_face_url);
        TextView tvHospitalName = helper.getView(R.id.tv_hospital_name);
        // rightTip shows the selection state. Its image is set on every bind because the ternary
        // covers both cases, so a recycled row never keeps an old icon.
        ImageView rightTip = helper.getView(R.id.iv_right_tip);
        String faceUrl = item.getLogoUrl();
        String name = item.getOrgName();
        // isSelected must be non-null, because it is unboxed at the ternary below.
        Boolean isSelect = item.getIsSelected();

        // 填充数据
        if (!AppUtils.isEmpty(faceUrl)) {
            // A non-empty logo URL loads with the default hospital drawable as placeholder. An
            // empty one sets that drawable directly, so a reused row drops the previous logo.
            ViewUtils.loadImageWithPlaceholder(faceUrl, ivHospitalFaceUrl, R.drawable.ic_hospital_defalut);
        } else {
            ivHospitalFaceUrl.setImageResource(R.drawable.ic_hospital_defalut);
        }
        ViewUtils.setTextValue(tvHospitalName, name);

        // 区分两种类型的显示
        rightTip.setImageResource(isSelect ? R.drawable.annet_chenk_max_blue : R.drawable.annet_general_right_small_grey);


    }
}
