/*
 * Binds groups of push messages, showing only the first message of each group. A row shows the
 * read badge, patient name, bed, title, a time shortened to a month-day form, and who read it and
 * when. The filter set through setReadFilter decides whether read groups are hidden.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushSamePatientBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PushSamePatientAdapter extends CommonListAdapter<PushSamePatientBean> {

    /**
     * With 0, the default, every row whose first message is not marked "0" (unread) is hidden. Any
     * other value shows every row.
     */
    private int readFilter = 0;

    public PushSamePatientAdapter(Context context, List<PushSamePatientBean> items, int resId) {
        super(context, items, resId);
    }


    @Override
    public void setItems(List<PushSamePatientBean> pushSamePatientBeans) {
        super.setItems(pushSamePatientBeans);
    }


    @Override
    public void convert(CommonViewHolder holder, PushSamePatientBean item) {
        List<PushBaseBean> pushs = item.getPushBaseBeanList();
        // Only the first message is used, so the group's list must be non-null and non-empty, or
        // get(0) throws.
        PushBaseBean base = pushs.get(0);
        String isRead = base.getIsRead();
        String patientName = base.getName();
        String bedNum = base.getBedNum();
        String pushTitle = base.getTitle();
        String pushTime = base.getPushMsgTime();
        String checker = base.getCheckerName();
        String checkTime = base.getCheckerTime();

        // Read items are hidden and return here before any field is bound; a reused row is shown
        // again.
        if(readFilter == 0 && !"0".equals(isRead)){
            holder.getConvertView().setVisibility(View.GONE);
            return;
        }
        holder.getConvertView().setVisibility(View.VISIBLE);
        if(!AppUtils.isEmpty(pushTime)){
            // Both patterns come from string resources. The time is parsed with the first pattern
            // and printed with the second. A time that fails to parse becomes an empty string, not
            // the raw text.
            SimpleDateFormat sdf = new SimpleDateFormat(AppUtils.getStringById(R.string.y_m_d_h_m_s));
            SimpleDateFormat sdfNew = new SimpleDateFormat(AppUtils.getStringById(R.string.m_d_date));
            Date myDate = null;
            try {
                myDate = sdf.parse(pushTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            pushTime = myDate != null ? sdfNew.format(myDate) : "";
        }else{
            pushTime = "";
        }

        // Any flag other than "0", null included, is shown as read with the gray badge. These rows
        // appear only when the filter is not 0.
        if ("0".equals(isRead)) {
            holder.setText(R.id.tv_is_read, AppUtils.getStringById(R.string.no_read));
            holder.findView(R.id.tv_is_read).setBackgroundResource(R.drawable.shape_circle);
        } else {
            holder.setText(R.id.tv_is_read, AppUtils.getStringById(R.string.have_read));
            holder.findView(R.id.tv_is_read).setBackgroundResource(R.drawable.shape_circle_gray);
        }

        if (!AppUtils.isEmpty(patientName)) {
            holder.setText(R.id.tv_patient_name, patientName);
        } else {
            holder.setText(R.id.tv_patient_name, "");
        }

        if (!AppUtils.isEmpty(bedNum)) {
            holder.setText(R.id.tv_bed_num, bedNum);
        } else {
            holder.setText(R.id.tv_bed_num, "");
        }
        // The time and title are set when present; otherwise the view is cleared.
        if (!AppUtils.isEmpty(pushTime)) {
            holder.setText(R.id.tv_push_time,pushTime);
        } else {
            holder.setText(R.id.tv_push_time, "");
        }

        if (!AppUtils.isEmpty(pushTitle)) {
            holder.setText(R.id.tv_examine_name, pushTitle);
        } else {
            holder.setText(R.id.tv_examine_name, "");
        }
        // The read line needs both a checker name and a time. For example, time T and name N give
        // "T  N  已读". Otherwise the view is hidden but keeps its space.
        if(!AppUtils.isEmpty(checker) && !AppUtils.isEmpty(checkTime)){
            holder.findView(R.id.tv_checker).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_checker, checkTime + "  " + checker + "  已读");
        }else{
            holder.findView(R.id.tv_checker).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes effect on the next bind, since this method does not refresh the list itself.
     */
    public void setReadFilter(int filter){
        readFilter = filter;
    }
}
