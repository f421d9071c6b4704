/*
 * Checks the pieces login and registration use: SessionToken's check of a bearer JWT against a
 * user id, the SM3 hex digest StringCodec gives a password, and VerifyCodeTimer's countdown on a
 * TextView.
 */
package com.elviro.annetconsultation.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.Date;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

/** What login and registration rest on: the access-token check, the password encoding, the SMS-code countdown. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * A "Bearer " JWT with a userId claim, expiring expiresInMs from now, signed HS256 with key; a
     * negative time makes it already expired.
     */
    private static String token(String userId, long expiresInMs, String key) {
        return "Bearer " + Jwts.builder().claim("userId", userId)
                .setExpiration(new Date(System.currentTimeMillis() + expiresInMs))
                .signWith(SignatureAlgorithm.HS256, key).compact();
    }

    @Test
    public void accessTokenIsValidOnlyForItsUserUntilItExpiresAndWithTheServersKey() {
        SessionToken check = new SessionToken();
        // Only this first case passes; the others change the user, the expiry or the signing key,
        // or give an empty string.
        assertTrue(check.isValidFor(token("u1", 60_000, TokenConfig.SIGNING_KEY), "u1"));
        assertFalse(check.isValidFor(token("u1", 60_000, TokenConfig.SIGNING_KEY), "u2"));
        assertFalse(check.isValidFor(token("u1", -60_000, TokenConfig.SIGNING_KEY), "u1"));
        assertFalse(check.isValidFor(token("u1", 60_000, "b3RoZXIta2V5LW5vdC10aGUtc2VydmVycw=="), "u1"));
        assertFalse(check.isValidFor("", "u1"));
    }

    @Test
    public void passwordIsSentAsItsSm3DigestInHex() {
        // Lower-cased so the check holds whatever case encodeString uses.
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                StringCodec.encodeString("abc").toLowerCase());
    }

    @Test
    public void smsCodeButtonCountsDownThenOffersANewCode() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        new VerifyCodeTimer(button, 60_000, 1_000).start();
        // After 1.5 s of a 60 s countdown with 1 s ticks, the text is the remaining seconds, at
        // least 58, and the button cannot be clicked. After 60 s more, the reset text shows and it
        // is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500));
        assertTrue(Integer.parseInt(button.getText().toString()) >= 58);
        assertFalse(button.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isClickable());
    }
}
