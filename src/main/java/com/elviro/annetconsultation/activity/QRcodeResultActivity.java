/*
 * Shows a scanned code's result text and image, both taken from the launching Intent's extras. The
 * "width" and "height" extras size the image view in pixels, and its fixed dp margins are
 * converted to pixels for the current screen. The image comes from compressed bytes that are
 * decoded and then copied to RGB_565 before display.
 */
package com.elviro.annetconsultation.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

public class QRcodeResultActivity extends BaseActivity {


    private ImageView resultImage;

    private TextView resultText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Bundle extras = getIntent().getExtras();
        resultImage = (ImageView) findViewById(R.id.result_image);
        resultText = (TextView) findViewById(R.id.result_text);

        // With no extras, both views keep their layout defaults.
        if (extras != null) {
            // A missing width or height key reads as 0, which gives the image view zero size.
            int width = extras.getInt("width");
            int height = extras.getInt("height");

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            // The margins are 30dp on top and 20dp on each side. On a screen with density 2.0,
            // applyDimension gives 60 and 40 pixels, and the int cast truncates any fraction.
            int resultImageTopDp = 30;
            int resultImageRightDp = 20;
            int resultImageLeftDp = 20;

            lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    resultImageTopDp, getResources().getDisplayMetrics());
            lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    resultImageLeftDp, getResources().getDisplayMetrics());
            lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    resultImageRightDp, getResources().getDisplayMetrics());

            resultImage.setLayoutParams(lp);

            String result = extras.getString("result");
            resultText.setText(result);

            byte[] byteArray = extras.getByteArray("barcode_bitmap");

            Bitmap bitmap = null;
            if (byteArray != null) {
                bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, null);
                // The copy is mutable and has no alpha channel. It uses 2 bytes per pixel, against
                // 4 for ARGB_8888.
                bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            }

            // When no bytes were passed, bitmap is null and the image view is cleared.
            resultImage.setImageBitmap(bitmap);
        }
    }


}
