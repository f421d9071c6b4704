// Stand-in for the internet-hospital service's collaborative sign-in (…:9871/api/single/login): the login code a
// PC shows (its identifyUuid, scanned by the app) is kept with the signed-in user of the call's token, and the
// order the PC's sign-in page then takes (nonce, order number, signature) is answered.
package com.elviro.annetconsultation.server;

import com.elviro.annetconsultation.util2.TokenConfig;
import com.google.gson.JsonObject;

import io.jsonwebtoken.Jwts;

import org.apache.commons.codec.digest.DigestUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

class SingleLogin {
    static byte[] answer(Call c) {
        JsonObject reply = new JsonObject();
        String user;
        try {
            user = String.valueOf(Jwts.parser().setSigningKey(TokenConfig.SIGNING_KEY).parseClaimsJws(c.bearer()).getBody().get("userId"));
        } catch (Exception e) {
            user = null;
        }
        if (user == null || c.p("identifyUuid").isEmpty()) {
            reply.addProperty("code", "1");
            reply.addProperty("message", user == null ? "未登录" : "缺少identifyUuid");
        } else {
            JsonObject login = c.params().deepCopy();
            login.addProperty("signedInUserId", user);
            login.addProperty("nonce", UUID.randomUUID().toString().replace("-", ""));
            Store.add("singleLogins", login, "orderNo");
            login.addProperty("sign", DigestUtils.md5Hex(Store.text(login, "orderNo") + ";" + Store.text(login, "nonce") + ";" + c.p("identifyUuid")));
            reply.addProperty("code", "0");
            reply.addProperty("message", "success");
            reply.add("data", login);
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }
}
