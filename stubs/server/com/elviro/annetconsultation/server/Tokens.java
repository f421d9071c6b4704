// Stand-in for the app's back-end servers: the session tokens (signed JWTs) that login issues, their check on
// each REST call that carries one (an expired or forged token is answered 401) and tokens/refreshToken.
package com.elviro.annetconsultation.server;

import com.elviro.annetconsultation.util2.TokenConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.Map;
import java.util.function.Function;

class Tokens {
    private static final long LIFETIME = 24 * 3600 * 1000L;
    /** An expired token may still be refreshed for this long after it expired. */
    private static final long REFRESH_WINDOW = 7 * 24 * 3600 * 1000L;
    /** The calls made before a session exists (or to renew it): they take no token. */
    private static final String OPEN = "/v3/users/(loginByPhone\\d|registerLoginByWechat|registerByPhone2|getPhoneCode|forgetPwd|loginVerifyDevice)|/v3/createUser/register|/tokens/refreshToken";

    static void register(Map<String, Function<Call, JsonElement>> calls) {
        calls.put("/tokens/refreshToken", Tokens::refresh);
    }

    /** The Authorization header's value for a new session of the user. */
    static String issue(String userId) {
        return "Bearer " + Jwts.builder().claim("userId", userId).setExpiration(new Date(System.currentTimeMillis() + LIFETIME))
                .signWith(SignatureAlgorithm.HS256, TokenConfig.SIGNING_KEY).compact();
    }

    /** False when the call carries a token that is forged or expired (calls without one are judged by their parameters). */
    static boolean accepted(Call c, String call) {
        if (c.bearer() == null || call.matches(OPEN)) return true;
        try {
            Jwts.parser().setSigningKey(TokenConfig.SIGNING_KEY).parseClaimsJws(c.bearer());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A new token for the user of a genuine token, expired no longer ago than the refresh window. */
    private static JsonElement refresh(Call c) {
        String token = c.p("token").substring(c.p("token").indexOf(' ') + 1);
        Claims claims;
        try {
            claims = Jwts.parser().setSigningKey(TokenConfig.SIGNING_KEY).parseClaimsJws(token).getBody();
        } catch (ExpiredJwtException e) {
            claims = e.getClaims();
        } catch (Exception e) {
            throw new Rest.Refused("token无效");
        }
        String userId = String.valueOf(claims.get("userId"));
        boolean tooOld = claims.getExpiration() == null || claims.getExpiration().getTime() + REFRESH_WINDOW < System.currentTimeMillis();
        if (tooOld || !userId.equals(c.p("userId")) || Store.one("users", "userId", userId) == null) throw new Rest.Refused("token已失效，请重新登录");
        return new JsonPrimitive(issue(userId));
    }
}
