/*
 * Shows plain strings, one per row, in a list.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class StringListAdapter extends CommonListAdapter<String> {
    public StringListAdapter(Context context, List<String> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder helper, String item) {
        // Reuses the tv_record_image_type id, so the supplied layout must contain a TextView with
        // that id.
        TextView tvTitle = helper.getView(R.id.tv_record_image_type);
        ViewUtils.setTextValue(tvTitle, item);
    }
}
