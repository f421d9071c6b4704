/*
 * Opens two standalone screens with crafted intents and checks what they show. The scan result
 * screen gets a result text, a width and height, and a 40 by 20 PNG as the barcode. It must show
 * the text, size the image view to the given width and decode the bytes into an RGB_565 bitmap. On
 * the service settings screen, each tap on one of its two switches must swap that switch's
 * background between the on and off drawables.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ResultAndConfigScreensTest {

    @Test
    public void scanResultShowsTheTextAndTheBarcodeAtTheGivenSize() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An empty bitmap compressed to PNG gives bytes the screen can decode; its pixels do not
        // matter, only the config the screen decodes them to.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        QRcodeResultActivity screen = open(QRcodeResultActivity.class, new Intent().putExtra("result", "ZY0001")
                .putExtra("width", 300).putExtra("height", 150).putExtra("barcode_bitmap", png.toByteArray()));
        assertEquals("ZY0001", ((TextView) screen.findViewById(R.id.result_text)).getText().toString());
        ImageView image = screen.findViewById(R.id.result_image);
        // Only the width of 300 is asserted; the height of 150 is passed in but is not checked.
        assertEquals(300, image.getLayoutParams().width);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(shown);
        // The screen decodes to RGB_565, not the ARGB_8888 config that the PNG was made from.
        assertEquals(Bitmap.Config.RGB_565, shown.getConfig());
    }

    @Test
    public void consultationSwitchesFlipOnEachTap() {
        ServiceConfigActivity screen = open(ServiceConfigActivity.class, new Intent());
        ImageView text = screen.findViewById(R.id.iv_service_image_text_consultation);
        ImageView phone = screen.findViewById(R.id.iv_service_phone_consultation);
        // The first tap must show the off drawable and the second the on drawable again, so the
        // switch starts on and each tap flips it.
        text.performClick();
        assertEquals(R.drawable.off_button, shadowOf(text.getBackground()).getCreatedFromResId());
        text.performClick();
        assertEquals(R.drawable.on_button, shadowOf(text.getBackground()).getCreatedFromResId());
        // The phone switch flips on its own: its first tap shows off, whatever the other switch
        // shows.
        phone.performClick();
        assertEquals(R.drawable.off_button, shadowOf(phone.getBackground()).getCreatedFromResId());
    }
}
