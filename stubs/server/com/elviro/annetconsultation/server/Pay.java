// Stand-in for the app's back-end servers: the WeChat pay ordering service (.../pay/...). It places the order
// (kept unpaid, state NOTPAY) and answers WeChat's unified-order XML: the app-pay fields or the scan-to-pay code_url.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

class Pay {
    static byte[] answer(Call c) {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1);
        if (!c.path.toLowerCase().contains("/pay/") || !name.startsWith("wechat")) return null;
        JsonObject order = c.params().deepCopy();
        order.addProperty("call", name);
        order.addProperty("state", "NOTPAY");
        order.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        Store.add("payOrders", order, "out_trade_no");
        StringBuilder xml = new StringBuilder("<xml><return_code>SUCCESS</return_code>")
                .append(tag("out_trade_no", Store.text(order, "out_trade_no")));
        if (name.equals("wechatNativePay")) {
            xml.append(tag("code_url", "weixin://wxpay/bizpayurl?pr=" + Store.text(order, "prepayid")));
        } else {
            // Unlike WeChat Pay, whose app-pay sign hashes these sorted fields with the merchant
            // key, this sign is the upper-cased first 32 hex characters of the prepayid's SM3
            // digest.
            xml.append(tag("appid", "YOUR_WECHAT_APP_ID")).append(tag("partnerid", "samplepartner"))
                    .append(tag("prepayid", Store.text(order, "prepayid"))).append(tag("package", "Sign=WXPay"))
                    .append(tag("noncestr", UUID.randomUUID().toString().replace("-", "")))
                    .append(tag("timestamp", String.valueOf(System.currentTimeMillis() / 1000)))
                    .append(tag("sign", Rest.digest(Store.text(order, "prepayid")).substring(0, 32).toUpperCase()));
        }
        return xml.append("</xml>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }
}
