// Stand-in for the app's back-end servers: the moments feed (v3/moments). create keeps a post with its record
// card and images; list (an organisation's) and myList (a user's) return them newest first as {content: [...]}.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class Moments {
    static void install(Map<String, Function<Call, JsonElement>> calls, Map<String, String[]> segments) {
        calls.put("/v3/moments/create", Moments::create);
        calls.put("/v3/moments/list", c -> page(c, Store.where("moments", "orgCode", c.p("orgCode"))));
        calls.put("/v3/moments/myList", c -> page(c, Store.where("moments", "userId", c.userId())));
        segments.put("/v3/moments/list", new String[]{"userId", "orgCode", "page", "size"});
        segments.put("/v3/moments/myList", new String[]{"userId", "page", "size"});
    }

    private static JsonElement create(Call c) {
        JsonObject post = c.params().deepCopy();
        JsonObject m = post.getAsJsonObject("moments");
        if (m == null || m.get("content") == null) throw new Rest.Refused("内容不能为空");
        String id = Store.newId();
        m.addProperty("id", Long.parseLong(id));
        m.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        if (post.has("momentsMedical")) post.getAsJsonObject("momentsMedical").addProperty("momentsId", id);
        if (post.has("momentsAttachmentList")) post.getAsJsonArray("momentsAttachmentList")
                .forEach(a -> a.getAsJsonObject().addProperty("momentsId", id));
        post.addProperty("orgCode", Store.text(m, "orgCode"));
        post.addProperty("userId", Store.text(m, "userId"));
        return Store.add("moments", post, null);
    }

    private static JsonElement page(Call c, List<JsonObject> rows) {
        rows = new ArrayList<>(rows);
        Collections.reverse(rows);
        int size = c.p("size").matches("\\d+") ? Integer.parseInt(c.p("size")) : 20;
        int from = c.p("page").matches("\\d+") ? Integer.parseInt(c.p("page")) * size : 0;
        JsonObject page = new JsonObject();
        page.add("content", Store.array(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        page.addProperty("totalElements", rows.size());
        return page;
    }
}
