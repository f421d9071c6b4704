package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * U盘影像免责声明：同意后打开U盘影像（"UDISKPATH"），不同意则关闭
 */
public class UdiskDisclaimerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView disclaimerText = new TextView(this);
        disclaimerText.setText("U盘中的影像资料仅供参考，请在安全环境下查看，不得外传患者信息。");
        Button agreeButton = new Button(this);
        agreeButton.setText("同意");
        agreeButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, UdiskPacsActivity.class);
            intent.putExtra("UDISKPATH", getIntent().getStringExtra("UDISKPATH"));
            startActivity(intent);
            finish();
        });
        Button refuseButton = new Button(this);
        refuseButton.setText("不同意");
        refuseButton.setOnClickListener(v -> finish());
        layout.addView(disclaimerText);
        layout.addView(agreeButton);
        layout.addView(refuseButton);
        setContentView(layout);
    }
}
