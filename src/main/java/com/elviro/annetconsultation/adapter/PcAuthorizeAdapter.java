/*
 * Renders one PC authorization request per row. The isAuthorize code picks the status text and
 * badge background. An isRead flag of "0" shows the new-item marker. The push time, hospital and
 * reason are then filled in as text.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PcAuthorizeAdapter extends CommonListAdapter<PCAuthorizeBean> {

    public PcAuthorizeAdapter(Context context, List<PCAuthorizeBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void setItems(List<PCAuthorizeBean> list) {
        super.setItems(list);
    }

    @Override
    public void convert(CommonViewHolder holder, PCAuthorizeBean pcAuthorizeBean) {
        // "0" shows on_requesting on shape_circle, "1" shows have_power on a gray circle, and "2"
        // shows have_refuse on a red circle. Any other code leaves the status view as the recycled
        // row had it.
        if ("0".equals(pcAuthorizeBean.getIsAuthorize())) {
            holder.setText(R.id.tv_is_authorize, AppUtils.getStringById(R.string.on_requesting));
            holder.getView(R.id.tv_is_authorize).setBackgroundResource(R.drawable.shape_circle);
        } else if ("1".equals(pcAuthorizeBean.getIsAuthorize())) {
            holder.setText(R.id.tv_is_authorize, AppUtils.getStringById(R.string.have_power));
            holder.getView(R.id.tv_is_authorize).setBackgroundResource(R.drawable.shape_circle_gray);
        } else if ("2".equals(pcAuthorizeBean.getIsAuthorize())) {
            holder.setText(R.id.tv_is_authorize, AppUtils.getStringById(R.string.have_refuse));
            holder.getView(R.id.tv_is_authorize).setBackgroundResource(R.drawable.shape_circle_red);
        }
        // Only "0" counts as unread; null or any other value hides the marker with GONE.
        holder.getView(R.id.iv_is_new).setVisibility("0".equals(pcAuthorizeBean.getIsRead()) ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_push_time, pcAuthorizeBean.getPushMsgTime());
        holder.setText(R.id.tv_authorize_hospital_name, pcAuthorizeBean.getHospital());
        holder.setText(R.id.tv_authorize_reason, pcAuthorizeBean.getReason());
    }
}
