// Stand-in for the app's back-end servers: the critical-value service (critical…:9875/critical/...), answered as
// {code, data, error} with code 0 for success.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Critical {
    static byte[] answer(Call c) {
        String[] seg = c.path.substring("/critical/".length()).split("/", -1);
        JsonElement data;
        try {
            switch (seg[0]) {
                case "getPatientList":
                    data = seg.length > 3 ? patients(pushes(seg[1], seg[2]), seg[3]) : records(pushes(seg[1], seg[2]));
                    break;
                case "getPatientCritical":
                    data = histories(seg[1], seg[2], seg[3]);
                    break;
                case "handelCritical":
                    data = handle(c);
                    break;
                case "getConfig":
                    data = Store.one("criticalConfigs", "dataAccount", seg[1]);
                    break;
                case "saveConfig":
                    data = saveConfig(c);
                    break;
                default:
                    return null;
            }
        } catch (Rest.Refused r) {
            return reply(1, null, r.getMessage());
        }
        return reply(0, data, "");
    }

    static byte[] reply(int code, JsonElement data, String error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        if (data != null) reply.add("data", data);
        reply.addProperty("error", error);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The pushes sent to the user since the start date, newest first. */
    private static List<JsonObject> pushes(String userId, String startDate) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Store.where("criticalPushes", "userId", userId)) {
            if (!userId.isEmpty() && Store.text(p, "dateTime").compareTo(startDate) >= 0) rows.add(p);
        }
        rows.sort((a, b) -> Store.text(b, "dateTime").compareTo(Store.text(a, "dateTime")));
        return rows;
    }

    private static JsonObject record(JsonObject push) {
        JsonObject r = push.deepCopy();
        r.remove("labResults");
        return r;
    }

    private static JsonArray records(List<JsonObject> pushes) {
        JsonArray a = new JsonArray();
        pushes.forEach(p -> a.add(record(p)));
        return a;
    }

    /** One row per patient visit whose name holds the key or whose visit number is the key: latest push, count, unhandled count. */
    private static JsonArray patients(List<JsonObject> pushes, String key) {
        Map<String, JsonObject> byVisit = new LinkedHashMap<>();
        for (JsonObject p : pushes) {
            if (!Store.text(p, "patientName").contains(key) && !Store.text(p, "visitNo").equals(key)) continue;
            JsonObject row = byVisit.computeIfAbsent(Store.text(p, "visitNo"), k -> {
                JsonObject r = new JsonObject();
                r.add("pushRecord", record(p));
                r.addProperty("total", 0);
                r.addProperty("noHandel", 0);
                return r;
            });
            row.addProperty("total", row.get("total").getAsInt() + 1);
            if (Store.text(p, "hmTypeId").isEmpty()) row.addProperty("noHandel", row.get("noHandel").getAsInt() + 1);
        }
        JsonArray a = new JsonArray();
        byVisit.values().forEach(a::add);
        return a;
    }

    /** A patient's pushes (by visit number or name) with their lab results. */
    private static JsonArray histories(String userId, String startDate, String patient) {
        JsonArray a = new JsonArray();
        for (JsonObject p : pushes(userId, startDate)) {
            if (!Store.text(p, "visitNo").equals(patient) && !Store.text(p, "patientName").equals(patient)) continue;
            JsonObject h = new JsonObject();
            h.add("pushRecord", record(p));
            h.add("labResults", p.has("labResults") ? p.get("labResults").deepCopy() : new JsonArray());
            a.add(h);
        }
        return a;
    }

    /** Stores how the user handled a push. */
    private static JsonElement handle(Call c) {
        JsonObject sent = JsonParser.parseString(c.text()).getAsJsonObject();
        JsonObject p = Store.one("criticalPushes", "id", Store.text(sent, "id"));
        if (Store.text(sent, "id").isEmpty() || p == null) throw new Rest.Refused("记录不存在");
        for (String k : new String[]{"oprnTs", "oprnType", "oprnStfCode", "oprnStfName", "execWay", "hmTypeId", "hmMemo"}) {
            if (sent.has(k)) p.add(k, sent.get(k));
        }
        p.addProperty("modifyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return record(p);
    }

    private static JsonElement saveConfig(Call c) {
        if (c.p("dataAccount").isEmpty()) throw new Rest.Refused("数据账号不能为空");
        JsonObject row = Store.one("criticalConfigs", "dataAccount", c.p("dataAccount"));
        if (row == null) row = Store.add("criticalConfigs", new JsonObject(), "id");
        for (String k : new String[]{"dataAccount", "forwardNumber", "openForward", "openMessage"}) {
            row.addProperty(k, c.p(k));
        }
        return row;
    }
}
