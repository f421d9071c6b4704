// Stand-in for the app's back-end servers: a record discussion's members, added as the posted list and removed by userIds.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.function.Function;

class Discussions {
    static void register(Map<String, Function<Call, JsonElement>> calls) {
        calls.put("/v3/discussion/addDiscussionMember", c -> {
            for (JsonElement e : JsonParser.parseString(c.text()).getAsJsonArray()) {
                String session = Store.text(e.getAsJsonObject(), "sessionId"), user = Store.text(e.getAsJsonObject(), "userId");
                Store.remove("discussionMembers", "sessionId", session, "userId", user);
                Store.add("discussionMembers", e.getAsJsonObject().deepCopy(), null);
            }
            return null;
        });
        calls.put("/v3/discussion/deleteDiscussionMember", c -> {
            for (JsonElement id : c.params().getAsJsonArray("userIds")) {
                if (Store.remove("discussionMembers", "sessionId", c.p("sessionId"), "userId", id.getAsString()) == 0) throw new Rest.Refused("成员不存在");
            }
            return null;
        });
    }
}
