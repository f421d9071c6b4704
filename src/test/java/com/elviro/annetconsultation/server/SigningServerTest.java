/*
 * Drives CA signing of a consultation opinion from screen to server. A signed-in user opens
 * CaSignatureActivity with consultation 2001 and its opinion text. The test then reads the
 * transaction id from the server's recorded CA transactions and posts the phone and security code
 * to the authorisation form, as the doctor would. After the main looper advances, the screen must
 * finish with RESULT_OK and an attachment for 2001, and the server's signed record must hold the
 * opinion as its data.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ca.CaSignatureActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.cache.SessionCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** A consultation opinion signed with the doctor's CA signature. */
@RunWith(RobolectricTestRunner.class)
public class SigningServerTest {

    @Test
    public void anAuthorisedDoctorSignsTheOpinionAndItsSignatureIsUploaded() throws Exception {
        SessionCache.setUserId("100001");
        // Storage is reported as mounted before the screen opens, so any check the screen makes on
        // external storage sees it available.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Await.signedInHospital();
        CaSignatureActivity screen = TestSupport.open(CaSignatureActivity.class, new Intent().putExtra("checkPhone", "13800000001")
                .putExtra("isSignature", true).putExtra("consultationId", "2001").putExtra("consultationOpinion", "同意冠脉造影"));
        TestSupport.settle();
        // The id is the run of digits after transactionId in the server's dump. For example, a
        // record containing transactionId":"42 gives group 1 = 42 for the form's query.
        java.util.regex.Matcher started = java.util.regex.Pattern.compile("transactionId\":\"(\\d+)").matcher(Await.server("all", "caTransactions"));
        assertTrue(started.find());
        HttpURLConnection form = (HttpURLConnection) new URL("http://ca-sign.example/auth/window?transactionId=" + started.group(1)).openConnection();
        form.setDoOutput(true);
        form.getOutputStream().write("phone=13800000001&securityCode=123456".getBytes(StandardCharsets.UTF_8));
        // The form's reply must contain the success text before the screen is expected to react.
        assertTrue(new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("授权成功"));

        // Advancing the main looper by three seconds runs the screen's queued and delayed work, so
        // that its finish can be awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Await.until(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Attachment signature = (Attachment) shadowOf(screen).getResultIntent().getSerializableExtra("attachment");
        assertEquals("2001", signature.getConsultationId());
        assertTrue(Await.server("all", "caSigned").contains("\"data\":\"同意冠脉造影\""));
    }
}
