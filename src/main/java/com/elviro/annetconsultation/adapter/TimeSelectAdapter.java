/*
 * Shows selectable time strings, drawing the cancel entry in grey and every other entry in blue.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class TimeSelectAdapter extends CommonListAdapter<String> {
    public TimeSelectAdapter(Context context, List<String> data,
                             int item) {
        super(context, data, item);
    }

    @Override
    public void convert(CommonViewHolder holder, String time) {

        // An empty or null entry returns without setting the row's text or color.
        if (AppUtils.isEmpty(time)) {
            return;
        }

        TextView timeText = holder.getView(R.id.tv_select_time);
        ViewUtils.setTextValue(timeText, time);
        // An entry equal to the cancel_strs resource text is drawn dark grey; every other time is
        // drawn blue.
        ViewUtils.setTextColorRes(timeText, time.equals(AppUtils.getStringById(
                R.string.cancel_strs)) ? R.color.common_font_dark_gray : R.color.common_font_blue);

    }
}
