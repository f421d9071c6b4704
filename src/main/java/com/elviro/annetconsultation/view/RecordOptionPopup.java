/*
 * Fills a bottom menu with four entries in order, each with its own id so the shared listener can
 * tell them apart by the clicked view's id, and ends with a cancel entry.
 */
package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.view.View;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * More-options menu of a medical record: edit, delete, discuss, start a consultation.
 */
public class RecordOptionPopup extends BottomMenuPopup {
    public RecordOptionPopup(Activity activity, View.OnClickListener listener) {
        super(activity);
        // Edit and discuss use literal labels, while delete and start-consultation come from
        // string resources.
        addOption(R.id.tv_record_edit, "编辑", listener);
        addOption(R.id.tv_record_delete, AppUtils.getStringById(R.string.delete_str), listener);
        addOption(R.id.tv_record_discuss, "讨论", listener);
        addOption(R.id.tv_record_start_consultation, AppUtils.getStringById(R.string.initiated_consultation), listener);
        addCancel();
    }
}
