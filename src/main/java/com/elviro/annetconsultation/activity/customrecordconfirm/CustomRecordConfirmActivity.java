/*
 * Shows the record-confirmation layout and hands control to its presenter. initViews binds the
 * views and stores the activity first, then initData reads the intent and starts loading the
 * record into those views.
 */
package com.elviro.annetconsultation.activity.customrecordconfirm;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yxys.R;

/**
 * 病历确认发送页面
 */
public class CustomRecordConfirmActivity extends MVPBaseActivity<Object, CustomRecordConfirmPresenter> implements ContextProvider {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_record);
        presenter.initViews(this);
        presenter.initData();
    }
}
