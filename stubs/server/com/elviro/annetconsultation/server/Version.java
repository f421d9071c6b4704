// Stand-in for the app's back-end servers: the version service (version…/version_hosting/app/...): the latest
// version stored for the app's name and platform, and a download address for its package.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

class Version {
    static byte[] answer(Call c) {
        JsonObject reply = new JsonObject();
        if (c.path.startsWith("/version_hosting/app/index")) {
            JsonObject latest = null;
            List<JsonObject> versions = Store.where("appVersions", "name", c.p("app_name"), "platform", c.p("platform"));
            for (JsonObject v : versions) {
                if (latest == null || Integer.parseInt(Store.text(v, "version_code")) > Integer.parseInt(Store.text(latest, "version_code"))) latest = v;
            }
            if (c.p("app_name").isEmpty() || latest == null) {
                reply.addProperty("message", "无版本信息");
            } else {
                reply.add("data", latest);
            }
        } else if (c.path.startsWith("/version_hosting/app/get_signed_url")) {
            JsonObject v = Store.one("appVersions", "uuid", c.p("version_uuid"), "version_package_url", c.p("object_name"));
            if (c.p("version_uuid").isEmpty() || v == null) {
                reply.addProperty("message", "版本不存在");
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("signed_url", "https://version.example/version_hosting/files/" + c.p("object_name"));
                reply.add("data", data);
            }
        } else {
            return null;
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }
}
