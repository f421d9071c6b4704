package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * 支付成功提示页
 */
public class PaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tipText = new TextView(this);
        tipText.setText(AppUtils.getStringById(R.string.pay_success));
        Button doneButton = new Button(this);
        doneButton.setText(AppUtils.getStringById(R.string.annet_ok));
        doneButton.setOnClickListener(v -> finish());
        layout.addView(tipText);
        layout.addView(doneButton);
        setContentView(layout);
    }
}
