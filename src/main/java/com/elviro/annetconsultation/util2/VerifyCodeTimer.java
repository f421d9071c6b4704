/*
 * Drives a resend button for a verification code. While counting it shows the remaining seconds in
 * a gray, unclickable style, and on finish it restores clickable blue text. Callers set the total
 * time and the tick interval and call start.
 */
package com.elviro.annetconsultation.util2;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

/**
 * 验证码计时重发
 */

public class VerifyCodeTimer extends CountDownTimer {

    private TextView textView;

    /**
     *
     * @param textView 传入一个TextView
     * @param millisInFuture 需要计时多久
     * @param countDownInterval 每次间隔多少
     */
    public VerifyCodeTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);//设置不可点击
        // Integer division floors, so 59,999 ms left shows "59". The button is disabled again on
        // every tick.
        textView.setText(millisUntilFinished / 1000 + "");//设置倒计时时间
        //设置按钮为灰色，这时是不能点击的
        textView.setBackgroundResource(R.drawable.shape_identify_gray);
    }

    @Override
    public void onFinish() {
        // Runs once the full time has passed, which makes the button usable for another request.
        textView.setText("重新获取");
        textView.setClickable(true);//重新获得点击
        textView.setBackgroundResource(R.drawable.shape_identify_blue);

        //还原背景色
    }
}
