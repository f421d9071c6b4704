/*
 * Builds a bottom menu with a red delete entry, reported to the listener under
 * tv_record_image_delete, and a cancel entry.
 */
package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.view.View;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * Confirms deleting the selected record images.
 */
public class RecordDeleteImagePopup extends BottomMenuPopup {
    public RecordDeleteImagePopup(Activity activity, View.OnClickListener listener) {
        super(activity);
        // addOption returns the entry's TextView, so the colour is set on it directly.
        addOption(R.id.tv_record_image_delete, AppUtils.getStringById(R.string.delete_str), listener)
                .setTextColor(activity.getResources().getColor(R.color.common_bg_red));
        addCancel();
    }
}
