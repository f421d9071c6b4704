/*
 * Shows the voice-input screen: a header with a back button, a waveform fed by a background timer,
 * and a start button that asks the presenter to open the scanner. Scanner results come back
 * through onActivityResult and go straight to the presenter. The timer is created in onCreate and
 * shut down in onDestroy.
 */
package com.elviro.annetconsultation.activity.smartinput;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.fragment.smartnote.view.WaveformView;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SmartInputActivity extends MVPBaseActivity<SmartInputView, SmartInputPresenter> implements SmartInputView, View.OnClickListener {

    private TextView startInputView;

    private WaveformView waveformView;

    private ScheduledExecutorService waveScheduler;

    /**
     * 启动波动的动画
     */
    private void startWaveAnimation() {
        // Each tick sets the same amplitude, 1.5.
        final Runnable beeper = () -> waveformView.setAmplitude(1.5f);
        // 每隔100毫秒添加一次振幅值
        waveScheduler = Executors.newSingleThreadScheduledExecutor();
        // First run after 100 ms, then every 100 ms, on the executor's own thread rather than the
        // main thread.
        waveScheduler.scheduleAtFixedRate
                (beeper, 100, 100, TimeUnit.MILLISECONDS);
    }


    private void initViews() {
        initBaseHead();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        headRightView.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleText, "智能语音输入法");
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);

        waveformView = findViewById(R.id.waveform_view);
        waveformView.setWaveCount(4);

        startInputView = findViewById(R.id.tv_start_input);
        startInputView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded unfiltered; the presenter picks out its own request code 100.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //退出语音输入法
            case R.id.iv_basehead_back:
                finish();
                break;
            //开始调起扫码界面
            case R.id.tv_start_input:
                presenter.startCapture();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_input);
        initViews();
        startWaveAnimation();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow stops further ticks, so the timer thread no longer touches the view once the
        // screen is destroyed; the null check covers an onCreate that did not reach
        // startWaveAnimation.
        if (waveScheduler != null) {
            waveScheduler.shutdownNow();
        }
        super.onDestroy();
    }
}
