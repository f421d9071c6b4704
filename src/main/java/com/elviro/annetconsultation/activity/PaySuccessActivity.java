/*
 * Shows the payment success layout, and its single button only finishes this screen.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;

import com.elviro.annetconsultation.yxys.R;

/**
 * 支付成功提示页
 */
public class PaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        findViewById(R.id.btn_pay_success_ok).setOnClickListener(v -> finish());
    }
}
