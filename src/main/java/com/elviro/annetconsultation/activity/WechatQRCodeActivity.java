/*
 * Shows a QR code built from the "CodeUrl" extra on a screen forced to full brightness. Tapping
 * the code opens BigQRCodeActivity with the same URL. Without a URL the image is hidden and the
 * ll_test layout is shown instead; tapping it opens PaySuccessActivity and closes this screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elviro.annetconsultation.util.QRCodeUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;
import com.google.zxing.WriterException;

public class WechatQRCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qrImage;

    private String codeUrl;

    private View testLayout;

    private void initQrCode() {
        // An empty or missing URL switches to the fallback layout instead of a code.
        codeUrl = getIntent().getStringExtra("CodeUrl");
        if (!AppUtils.isEmpty(codeUrl)) {
            try {
                // Builds a 200-pixel code; on a WriterException the image view is left without a
                // bitmap.
                Bitmap bitmap = QRCodeUtils.createQrCode(codeUrl, 200);
                qrImage.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            qrImage.setVisibility(View.GONE);
            testLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setMaxBrightness() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 1.0f is the highest value for screenBrightness, and it applies to this window only.
        layoutParams.screenBrightness = 1.0f;
        getWindow().setAttributes(layoutParams);
    }

    private void initViews() {
        testLayout = findViewById(R.id.ll_test);
        qrImage = (ImageView) findViewById(R.id.iv_wechatqr);
        qrImage.setOnClickListener(this);
        findViewById(R.id.iv_nav_close_black).setOnClickListener(this);
        testLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the same URL on so BigQRCodeActivity can show the code larger.
            case R.id.iv_wechatqr:
                Intent intent = new Intent();
                intent.putExtra("CodeUrl", codeUrl);
                intent.setClass(this, BigQRCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_nav_close_black:
                finish();
                break;
            // Opens the pay-success screen and closes this one, so going back skips the QR screen.
            case R.id.ll_test:
                Intent paySuccessIntent = new Intent();
                paySuccessIntent.setClass(this, PaySuccessActivity.class);
                startActivity(paySuccessIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_qr_code);
        // Views must be found before initQrCode uses qrImage and testLayout.
        initViews();
        initQrCode();
        setMaxBrightness();
    }
}
