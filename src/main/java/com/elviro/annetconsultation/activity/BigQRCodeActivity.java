/*
 * Full-screen viewer that renders the URL from the CodeUrl extra as a QR code, raises the window
 * brightness to its maximum for scanning, and closes when the code is tapped.
 */
package com.elviro.annetconsultation.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elviro.annetconsultation.util.QRCodeUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.google.zxing.WriterException;

public class BigQRCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView qrCodeImage;
    private String codeUrl;

    //设置最大亮度
    private void setMaxBrightness() {
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        // 1.0f is the top of the 0 to 1 window brightness range and overrides the system setting
        // only while this window is shown.
        windowManager.screenBrightness = 1.0f;
        getWindow().setAttributes(windowManager);
    }

    //显示二维码
    private void showQrCode() {
        qrCodeImage = (ImageView) findViewById(R.id.iv_big_qrcode);
        // An empty URL shows an error toast and leaves the image blank; an encoding failure is
        // only logged.
        if (!AppUtils.isEmpty(codeUrl)) {
            try {
                Bitmap thumb = QRCodeUtils.createQRCode(codeUrl, 200);
                qrCodeImage.setImageBitmap(thumb);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(AppUtils.getStringById(R.string.create_qr_error));
        }
        // The listener is attached in every case, so a tap on the image closes the screen.
        qrCodeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before showQrCode looks up the image view.
        setContentView(R.layout.activity_big_qrcode);
        codeUrl = getIntent().getStringExtra("CodeUrl");
        showQrCode();
        setMaxBrightness();
    }
}
