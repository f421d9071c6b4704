/*
 * Shows the images of one record type in a grid and lets the user select, delete or move them. The
 * activity only builds the toolbar and passes every click and setup step to RecordImagePresenter,
 * which drives the views. The presenter calls setSelectMode back to relabel the right toolbar
 * text. Leaving by the back arrow or the back key returns the edited type list through the
 * presenter.
 */
package com.elviro.annetconsultation.activity.recordimage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

public class RecordImageActivity extends MVPBaseActivity<RecordImageView, RecordImagePresenter> implements RecordImageView, View.OnClickListener {

    private void initToolbar() {
        initBaseHead();
        baseHeadLayout.setBackgroundResource(R.color.common_bg_gray);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        headerActionView.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(AppUtils.getStringById(R.string.record_select));
        rightText.setTextColor(getResources().getColor(R.color.common_font_blue));
        titleText.setText(AppUtils.getStringById(R.string.record_photo));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        // 绑定事件
        backImage.setOnClickListener(this);
        // Both clicks reach onClick, where the presenter switches on the view id.
        rightText.setOnClickListener(this);
    }


    @Override
    public void setSelectMode(boolean selectMode) {
        // While selecting, the right text offers cancel; otherwise it offers select.
        String msg = (selectMode) ? AppUtils.getStringById(R.string.annet_cancel) : AppUtils.getStringById(R.string.record_select);
        rightText.setText(msg);
    }


    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_image);
        initToolbar();

        // initViews must run first, because it creates the adapter and finds the title view that
        // initData fills.
        presenter.initViews(this);
        presenter.initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The presenter sets the result before the default back handling runs.
            presenter.finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
