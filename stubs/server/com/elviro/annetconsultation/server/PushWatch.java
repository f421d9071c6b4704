// Stand-in for the critical-value push service's read report (push.example:9630/push/watch): keeps who read
// which critical value of which hospital, and when.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class PushWatch {
    static byte[] answer(Call c) {
        boolean ok = "ADD".equals(c.p("type")) && !c.p("criticalFlag").isEmpty();
        if (ok) Store.add("pushWatches", c.params().deepCopy(), "id");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", ok ? 0 : 1);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }
}
