// Stand-in for the app's back-end servers: the CA signature service (ca-sign…): access tokens, the web
// authorisation (the page the app shows posts the doctor's phone and SMS code back), its status, and signing
// with the doctor's stored signature image. Answers {status, message, data} with status "0" for success.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

class Ca {
    static byte[] answer(Call c) {
        JsonObject reply = new JsonObject();
        try {
            JsonElement data;
            switch (c.path) {
                case "/api/v1.0/getAccessToken":
                    if (c.p("appid").isEmpty() || c.p("appkey").isEmpty()) throw new Rest.Refused("应用参数错误");
                    data = Store.add("caTokens", new JsonObject(), "accessToken");
                    break;
                case "/api/v1.0/auth/oauth": {
                    token(c);
                    JsonObject t = Store.add("caTransactions", new JsonObject(), "transactionId");
                    t.addProperty("oauthStatus", "0");
                    data = t.deepCopy();
                    ((JsonObject) data).addProperty("oauthWindowURL", "https://ca-sign.example/auth/window?transactionId=" + Store.text(t, "transactionId"));
                    break;
                }
                case "/auth/window":
                    return authorise(c);
                case "/doctor/api/v1.0/auth/getOauthStatus": {
                    token(c);
                    data = Store.one("caTransactions", "transactionId", c.p("transactionId"));
                    if (c.p("transactionId").isEmpty() || data == null) throw new Rest.Refused("授权事务不存在");
                    break;
                }
                case "/doctor/api/v1.0/sign/signdata":
                    data = sign(c);
                    break;
                default:
                    return null;
            }
            reply.addProperty("status", "0");
            reply.addProperty("message", "success");
            reply.add("data", data);
        } catch (Rest.Refused r) {
            reply.addProperty("status", "1");
            reply.addProperty("message", r.getMessage());
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void token(Call c) {
        if (c.p("accessToken").isEmpty() || Store.one("caTokens", "accessToken", c.p("accessToken")) == null) {
            throw new Rest.Refused("accessToken无效");
        }
    }

    /** The authorisation page: GET shows the form, POST (phone, securityCode) authorises the doctor with that phone. */
    private static byte[] authorise(Call c) {
        JsonObject t = Store.one("caTransactions", "transactionId", c.p("transactionId"));
        String page;
        if (c.p("transactionId").isEmpty() || t == null) {
            page = "授权事务不存在";
        } else if ("GET".equals(c.method)) {
            page = "<form method=\"post\"><input type=\"hidden\" name=\"transactionId\" value=\"" + c.p("transactionId")
                    + "\"/>手机号<input name=\"phone\"/>验证码<input name=\"securityCode\"/><button>授权</button></form>";
        } else {
            JsonObject user = Store.one("users", "phone", c.p("phone"));
            if (c.p("phone").isEmpty() || user == null || !Store.text(Store.config("sms"), "code").equals(c.p("securityCode"))) {
                page = "手机号或验证码错误";
            } else {
                t.addProperty("oauthStatus", "1");
                t.addProperty("userPhone", c.p("phone"));
                t.addProperty("userId", Store.text(user, "userId"));
                t.addProperty("authKEY", UUID.randomUUID().toString().replace("-", ""));
                t.addProperty("authEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 365 * 24 * 3600 * 1000L)));
                page = "授权成功";
            }
        }
        c.headers.put("Content-Type", "text/html;charset=utf-8");
        return ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** Signs the data for an authorised doctor: keeps the signed data and returns the doctor's signature image. */
    private static JsonElement sign(Call c) {
        token(c);
        JsonObject t = Store.one("caTransactions", "oauthStatus", "1", "userId", c.p("userId"), "authKEY", c.p("authKEY"));
        if (c.p("userId").isEmpty() || c.p("authKEY").isEmpty() || t == null
                || Store.text(t, "authEndTime").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0) {
            throw new Rest.Refused("授权密钥过期");
        }
        JsonObject signed = new JsonObject();
        signed.addProperty("userId", c.p("userId"));
        signed.addProperty("data", c.p("data"));
        Store.add("caSigned", signed, "signId");
        JsonObject img = Store.one("caSignatures", "userId", c.p("userId"));
        JsonObject data = signed.deepCopy();
        data.addProperty("signatureImg", img == null ? "" : Store.text(img, "signatureImg"));
        return data;
    }
}
