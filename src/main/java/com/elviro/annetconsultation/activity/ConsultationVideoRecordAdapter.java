/*
 * Fills each video-record row shown in ChatActivity. The duration string, read as whole seconds,
 * becomes an hours/minutes/seconds label. Start and end times are shown with their prefixes only
 * when they are present.
 */
package com.elviro.annetconsultation.activity;

import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.bean.ConsultationVideoRecord;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.text.DecimalFormat;
import java.util.List;

class ConsultationVideoRecordAdapter extends BaseRecycleAdapter<ConsultationVideoRecord> {
    final ChatActivity activity;

    ConsultationVideoRecordAdapter(ChatActivity activity, int layoutId, List<ConsultationVideoRecord> data) {
        super(layoutId, data);
        this.activity = activity;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, ConsultationVideoRecord item, int position) {
        ViewHolderHelper helper = ViewHolderHelper.from(holder);
        // Zero parts are dropped from the label. For example, 3725 gives hour 1, minute 2, second
        // 5, shown as "时长: 01小时02分钟05秒". A value of 125 gives "02分钟05秒", and 0 leaves only "时长: ".
        // The format "00" is a minimum width, so 100 hours prints as "100".
        if (!AppUtils.isEmpty(item.getDuration())) {
            // A non-numeric duration makes parseLong throw NumberFormatException. The catch
            // swallows it, so setText is skipped and tv_duration keeps the text it already had.
            try {
                long duration = Long.parseLong(item.getDuration());
                long hour = duration / 3600;
                String hourStr = new DecimalFormat("00").format(hour);
                String hstr = "";
                if (!"00".equals(hourStr)) {
                    hstr = hourStr + "小时";
                }
                long min = duration % 3600 / 60;
                String minStr = new DecimalFormat("00").format(min);
                if (!"00".equals(minStr)) {
                    hstr += minStr + "分钟";
                }
                long sec = duration % 60;
                String secStr = new DecimalFormat("00").format(sec);
                if (!"00".equals(secStr)) {
                    hstr += secStr + "秒";
                }
                helper.setText(R.id.tv_duration, "时长: " + hstr);
            } catch (Exception e) {
            }
        }
        // Times are shown exactly as received. An empty value skips setText, which leaves that
        // view's previous text in place.
        if (!AppUtils.isEmpty(item.getStartTime())) {
            helper.setText(R.id.tv_start_time, "开始时间: " + item.getStartTime());
        }
        if (!AppUtils.isEmpty(item.getEndTime())) {
            helper.setText(R.id.tv_end_time, "结束时间: " + item.getEndTime());
        }
    }
}
