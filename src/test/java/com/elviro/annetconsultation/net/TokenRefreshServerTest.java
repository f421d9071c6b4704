/*
 * Signs HS256 JWTs with jjwt to seed AuthJsonObjectRequest's shared token, then opens
 * MyBankCardActivity so its card request runs. With an expired token signed with
 * TokenConfig.SIGNING_KEY, the token is replaced by one SessionToken accepts for the user, but the
 * cards only load after a pause and resume. With an unexpired token signed by another key, the
 * token is left unchanged and no cards load.
 */
package com.elviro.annetconsultation.net;

import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.android.volley.toolbox.AuthJsonObjectRequest;
import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.mybankcard.MyBankCardActivity;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.SessionToken;
import com.elviro.annetconsultation.util2.TokenConfig;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

/** A REST call answered 401 makes the app refresh its session token (TokenRefresher); the next call goes through with it. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshServerTest {

    /**
     * Both tests put the same user id in the claim and in SessionCache. Only the signing key and
     * the expiry differ between them.
     */
    private static String bearer(String key, long expiresAt) {
        return "Bearer " + Jwts.builder().claim("userId", "100001").setExpiration(new Date(expiresAt))
                .signWith(SignatureAlgorithm.HS256, key).compact();
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallThenGoesThrough() {
        SessionCache.setUserId("100001");
        // Signed with the real key but expired one hour ago.
        String expired = bearer(TokenConfig.SIGNING_KEY, System.currentTimeMillis() - 3600 * 1000L);
        AuthJsonObjectRequest.setToken(expired);
        ActivityController<MyBankCardActivity> screen = Robolectric.buildActivity(MyBankCardActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.lv_bank_card);
        // settleUntil keeps running posted work until the condition holds. The condition is only
        // that the shared token changed.
        assertTrue(settleUntil(() -> !expired.equals(AuthJsonObjectRequest.getToken())));
        assertTrue(new SessionToken().isValidFor(AuthJsonObjectRequest.getToken(), "100001"));
        // The list is still empty right after the refresh, so the call that drew the 401 does not
        // fill it. The null check covers a list that has no adapter yet.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount());

        // Pausing and resuming makes the screen request again, now with the refreshed token, and
        // two cards arrive.
        screen.pause().resume();
        assertTrue(settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
    }

    @Test
    public void aForgedTokenIsNotRefreshed() {
        SessionCache.setUserId("100001");
        // Valid for another hour but signed with a key other than the configured one.
        String forged = bearer("not-the-servers-key", System.currentTimeMillis() + 3600 * 1000L);
        AuthJsonObjectRequest.setToken(forged);
        ActivityController<MyBankCardActivity> screen = Robolectric.buildActivity(MyBankCardActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.lv_bank_card);
        TestSupport.settle();
        screen.pause().resume();
        // settleUntil returns false when its condition never holds, so this asserts that no card
        // appears even after the resume.
        assertFalse(settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        assertEquals(forged, AuthJsonObjectRequest.getToken());
    }
}
