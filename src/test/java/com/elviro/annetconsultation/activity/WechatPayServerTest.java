/*
 * Signs in before each test, then drives the consultation and cloud image order screens through
 * their WeChat payment choices. It checks both the screens and the order records the server holds.
 * orders reads those records as text that is matched with contains, and decode reads back the QR
 * code drawn on an ImageView. The QR path ends in a code screen and an enlarged code screen, while
 * the app-pay paths only reach an order whose state stays NOTPAY.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** WeChat fee payment: orders are placed on the server stand-in; WeChat is not installed, so nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class WechatPayServerTest {

    @Before
    public void signIn() throws Exception {
        Await.signedInHospital();
        settle();
        // Activities started during sign-in are dropped, so getNextStartedActivity later returns
        // only what the tested screens start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static String orders(String name, String value) throws Exception {
        // Queries the server's payOrders records with the field name and value given, returned as
        // one string.
        return Await.server("where", "payOrders", new String[]{name, value});
    }

    private static String decode(ImageView image) throws Exception {
        // The drawable must be a BitmapDrawable or the cast throws.
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        // Pixels are copied row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code, so it need not locate it;
        // an unreadable image makes decode throw and fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))), java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    public void consultationFeeQrCodeIsOrderedAndShownAndTheAppPayStaysUnpaid() throws Exception {
        // Only consultationType and the appointment time are set; the screen is expected to show
        // that time and a fee of 0.01.
        Consultation consultation = new Gson().fromJson("{\"consultationType\":\"0\",\"appointmentTime\":\"2026-12-16 14:00\"}", Consultation.class);
        ArrayList<ConsultationMember> members = new Gson().fromJson("[{\"userId\":\"100003\",\"orgName\":\"演示机构\",\"departmentName\":\"放射科\"}]",
                new TypeToken<ArrayList<ConsultationMember>>() { }.getType());
        Intent order = new Intent().putExtra("consultation", consultation).putExtra("members", members).putExtra("consultationId", "2001");
        AdvancedOrderActivity a = open(AdvancedOrderActivity.class, order);
        assertEquals("2026-12-16 14:00", text(a.findViewById(R.id.tv_types_consultations_time)));
        assertEquals("0.01", text(a.findViewById(R.id.tv_consultations_costs)));

        a.findViewById(R.id.ll_wechat_qr_pay).performClick();
        // Choosing the QR payment places an order and finishes the order screen, which has started
        // WechatQRCodeActivity by then.
        assertTrue(settleUntil(a::isFinishing));
        Intent qr = shadowOf(a).getNextStartedActivity();
        assertEquals(WechatQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        String codeUrl = qr.getStringExtra("CodeUrl");
        // The code URL's text after its first '=' must appear in the order records for product
        // 2001; for a URL ending in "?id=ABC" that text is "ABC".
        assertTrue(orders("productId", "2001").contains(codeUrl.substring(codeUrl.indexOf("=") + 1)));
        WechatQRCodeActivity shown = open(WechatQRCodeActivity.class, qr);
        // The drawn code must decode back to exactly the URL passed in the extra, both here and on
        // the enlarged screen.
        assertEquals(codeUrl, decode(shown.findViewById(R.id.iv_wechatqr)));
        shown.findViewById(R.id.iv_wechatqr).performClick();
        BigQRCodeActivity big = open(BigQRCodeActivity.class, shadowOf(shown).getNextStartedActivity());
        assertEquals(codeUrl, decode(big.findViewById(R.id.iv_big_qrcode)));
        // Tapping the enlarged code closes that screen.
        big.findViewById(R.id.iv_big_qrcode).performClick();
        assertTrue(big.isFinishing());

        // A fresh order screen with the same intent tries the in-app WeChat payment.
        AdvancedOrderActivity app = open(AdvancedOrderActivity.class, order);
        app.findViewById(R.id.ll_wechat_pay).performClick();
        // The lambda wraps the checked exception of orders in an AssertionError because the
        // condition cannot throw it; the wait ends once the wechatAppPay order reads NOTPAY.
        assertTrue(settleUntil(() -> {
            try {
                return orders("call", "wechatAppPay").contains("\"state\":\"NOTPAY\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        settle();
        // After settling, the screen stays open and starts nothing, so the unpaid order leaves the
        // flow where it was.
        assertFalse(app.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cloudImageFeeIsOrderedAndTheConsultationStaysClosedUnpaid() throws Exception {
        // Only the study id, name, modality and department are given; the screen is expected to
        // show the study id.
        PACSDetailedBean study = new Gson().fromJson("{\"FEXAMID\":\"CT9001\",\"NAME\":\"赵一\",\"FEXAM_MODALITY\":\"CT\",\"FSUB_DEPT_NAME\":\"放射科\"}", PACSDetailedBean.class);
        CloudImageAdvancedOrderActivity a = open(CloudImageAdvancedOrderActivity.class, new Intent()
                .putExtra("pacsDetailedBean", study).putExtra("orgName", "演示机构").putExtra("orgCode", "ZA020603"));
        assertEquals("CT9001", text(a.findViewById(R.id.tv_study_id)));
        a.findViewById(R.id.ll_cloud_wechat_pay).performClick();
        // The wait ends once an order for study CT9001 carries the orgCode passed in the intent.
        assertTrue(settleUntil(() -> {
            try {
                return orders("studyId", "CT9001").contains("\"orgCode\":\"ZA020603\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        settle();
        // That order stays NOTPAY, and the screen neither closes nor starts another one.
        assertTrue(orders("studyId", "CT9001").contains("\"state\":\"NOTPAY\""));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
