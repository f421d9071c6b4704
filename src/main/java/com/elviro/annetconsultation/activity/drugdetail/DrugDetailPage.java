/*
 * Base for the forms that fill the drug detail screen; init must be called after construction. It
 * sets the form's layout on the activity, wires the close icon to finish the activity and the add
 * button to onAddClicked, and shows the title only when data is present. It then calls
 * onContentReady so subclasses can bind their own views to the layout just set. onActivityResult
 * and onSelected do nothing unless overridden.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

abstract class DrugDetailPage<T> {
    private final Activity activity;
    @Nullable
    protected T data;
    protected ImageView closeButton;
    protected TextView titleView;
    protected TextView addButton;
    private final String titleText;
    @LayoutRes
    private final int layoutResId;

    DrugDetailPage(@Nullable Activity activity, @LayoutRes int layoutId, @Nullable T data
            , String title) {
        this.activity = activity;
        this.data = data;
        this.layoutResId = layoutId;
        this.titleText = title;
    }

    void init() {
        activity.setContentView(layoutResId);
        closeButton = activity.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(v -> activity.finish());
        titleView = activity.findViewById(R.id.tv_title);
        if (data != null) {
            ViewUtils.setTextValue(titleView, titleText);
        }
        addButton = activity.findViewById(R.id.tv_add);
        addButton.setOnClickListener(v -> onAddClicked());
        onContentReady();
    }

    protected abstract void onAddClicked();

    protected abstract void onContentReady();

    protected void onActivityResult(int resultCode, Intent data) {
    }

    public void onSelected(int selectId, String result, int requestCode) {
    }
}
