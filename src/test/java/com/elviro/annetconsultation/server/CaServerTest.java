/*
 * Checks CA authorisation end to end: the screen opens a transaction on the server, stays open
 * while nothing is authorised, and finishes with RESULT_OK after the doctor submits the page. It
 * then leaves the userId in the ca_info preferences.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ca.CaSignatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CaServerTest {

    @Test
    public void theDoctorAuthorisesOnTheCaPage() throws Exception {
        CaSignatureActivity screen = TestSupport.open(CaSignatureActivity.class, new Intent().putExtra("checkPhone", "13800000001"));
        TestSupport.settle();
        // The transaction id is read from the server's own caTransactions list, because the screen
        // does not expose it.
        java.util.regex.Matcher started = java.util.regex.Pattern.compile("transactionId\":\"(\\d+)").matcher(Await.server("all", "caTransactions"));
        assertTrue(started.find());
        String transaction = started.group(1);
        // Advancing the looper clock lets the screen's delayed work run, and the screen must still
        // be open because nothing has been authorised yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.settle();
        assertTrue(!screen.isFinishing());

        // the doctor fills in the page the screen shows
        HttpURLConnection form = (HttpURLConnection) new URL("http://ca-sign.example/auth/window?transactionId=" + transaction).openConnection();
        // Writing a body makes the request a POST carrying the phone and security code.
        form.setDoOutput(true);
        form.getOutputStream().write("phone=13800000001&securityCode=123456".getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("授权成功"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Await.until(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("100001", screen.getSharedPreferences("ca_info", Context.MODE_PRIVATE).getString("userId", ""));
    }
}
