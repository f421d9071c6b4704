// Stand-in for the app's back-end servers: a user's referrals, those created (userId) or received (referralUserId).
package com.elviro.annetconsultation.server;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.function.Function;

class Referrals {
    static void register(Map<String, Function<Call, JsonElement>> calls) {
        calls.put("/v3/referral/getReferral", c -> {
            String[] s = c.path.substring(c.path.indexOf("/getReferral/") + 13).split("/");
            return Store.array(Store.where("referrals", "received".equals(s[1]) ? "referralUserId" : "userId", s[0]));
        });
    }
}
