/*
 * A two-button gate in front of the USB-drive image viewer, where either button finishes this
 * screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.yxys.R;

/**
 * U盘影像免责声明：同意后打开U盘影像（"UDISKPATH"），不同意则关闭
 */
public class UdiskDisclaimerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udisk_disclaimer);
        findViewById(R.id.btn_udisk_agree).setOnClickListener(v -> {
            Intent intent = new Intent(this, UdiskPacsActivity.class);
            intent.putExtra("UDISKPATH", getIntent().getStringExtra("UDISKPATH"));
            startActivity(intent);
            // Finishing right after the start keeps the disclaimer out of the back stack, so going
            // back from the viewer skips it.
            finish();
        });
        findViewById(R.id.btn_udisk_refuse).setOnClickListener(v -> finish());
    }
}
