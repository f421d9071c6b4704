/*
 * Checks JWT access tokens signed with TokenConfig.SIGNING_KEY. queryToken verifies and parses a
 * token into claims, getUserId and isExpired read from those claims, and isValidFor combines both
 * for a header of the form "scheme token". Each failure is swallowed, so callers get null or false
 * instead of an exception.
 */
package com.elviro.annetconsultation.util2;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.Jwts;

import java.io.Serializable;
import java.util.Date;

/**
 * @desc token 时效check工具类
 */

public class SessionToken implements Serializable {

    /**
     * Returns null when parsing or signature checking throws for any reason.
     */
    private Claims queryToken(String string) {
        String secret = TokenConfig.SIGNING_KEY;
        Claims jwt = null;
        try {
            JwtParser myJwtParser = Jwts.parser();
            myJwtParser.setSigningKey(secret);
            jwt = (Claims) myJwtParser.parseClaimsJws(string).getBody();
        } catch (Exception ex) {
        }
        return jwt;
    }

    /**
     * @param accessToken
     * @return String
     * @Description: 解析jwt token
     * @Title: getUserId
     */
    public String getUserId(String accessToken) {
        Claims jws = queryToken(accessToken);
        String userId = null;
        try {
            // Null claims or a missing userId claim throw, which leaves userId null.
            userId = jws.get("userId").toString();
        } catch (Exception ex) {
        }
        return userId;
    }

    /**
     * @param accessToken
     * @return Boolean 是否过期checkToken
     * @Description: 检查token是否过期 过期返回 True
     * @Title: isExpired
     */
    public Boolean isExpired(String accessToken) {
        Claims jws = queryToken(accessToken);
        try {
            // When queryToken returned null, or the token has no exp claim, the call throws and
            // the result is false.
            Date expireDate = jws.getExpiration();
            if (expireDate.before(new Date())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * @param authorization
     * @param userId
     * @return Boolean     校验token是否有效 有效 true
     * @Description: 检查Token 是否有效
     * @Title: isValidFor
     */
    public Boolean isValidFor(String authorization, String userId) {
        String accessToken = "";
        if (!AppUtils.isEmpty(authorization)) {
            // For example, "Bearer abc.def.ghi" gives tokens[1] = "abc.def.ghi". A header with no
            // space returns false.
            String[] tokens = authorization.split(" ");
            if (tokens.length < 2) {
                return false;
            }
            accessToken = tokens[1];
        } else {
            return false;
        }

        //check Token
        String keyUserId = getUserId(accessToken);
        if (keyUserId == null) {
            return false;
        }
        // A null userId argument compares unequal, so the result is false.
        boolean isSameUserId = keyUserId.equals(userId);
        boolean isExpired = isExpired(accessToken);
        if (isSameUserId && (!isExpired)) {
            return true;
        } else {
            return false;
        }
    }

}
