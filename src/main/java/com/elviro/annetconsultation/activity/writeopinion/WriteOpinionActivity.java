/*
 * Full-screen screen for writing a consultation opinion, with all of its work done by
 * WriteOpinionPresenter. The presenter registers this activity on the default EventBus, so
 * KeyHolder events reach onMessageEvent here and are passed back to the presenter. The draft is
 * loaded on create and saved on destroy.
 */
package com.elviro.annetconsultation.activity.writeopinion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.elviro.annetconsultation.engine.payload.KeyHolder;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.yxys.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 写意见页面
 */
public class WriteOpinionActivity extends MVPBaseActivity<Object, WriteOpinionPresenter> implements ContextProvider {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_write_opinion);

        // initViews must run first because it stores this activity and finds opinionEdit, which
        // the later calls use. The id must be loaded before the draft that is keyed by it.
        presenter.initViews(this);
        presenter.registerEventBus();
        presenter.loadConsultationId();
        presenter.loadOpinionText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.unregisterEventBus();
        presenter.saveOpinion();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyHolder actionHolder) {
        presenter.onMessageEvent(actionHolder);
    }
}
