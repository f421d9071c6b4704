// Stand-in for the app's back-end servers: the hospital data service's order dictionaries (order classes,
// frequencies, types, usages, pharmacies, drugs) of the data account's hospital, answered as the JSON the
// library passes on, e.g. {"orderClass": [...]}. Drugs are searched by name, code or spell code; other rows
// are kept for the keyword (order kind, frequency kind, drug code) listed in their "for" field, or for all.
// Also a patient's orders written in the app (SaveOrders, StopOrders, GetOrders): saved orders are kept with
// an order id, a stopped one is marked stopped and no longer listed among the patient's orders.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class Orders {
    private static final Map<String, String> LISTS = Map.of("orderClasses", "orderClass", "orderFrequences", "orderFrequence",
            "orderTypes", "orderType", "orderUsages", "orderUsage", "drugStores", "drugStore", "orderDrugs", "orderDrug");

    static boolean answers(String call) {
        return LISTS.containsKey(call);
    }

    static byte[] answer(String call, String org, String keyword) {
        String list = LISTS.get(call);
        JsonObject dicts = Store.config("orderDicts").getAsJsonObject(org);
        JsonArray rows = new JsonArray();
        for (JsonElement e : dicts == null || !dicts.has(list) ? new JsonArray() : dicts.getAsJsonArray(list)) {
            JsonObject row = e.getAsJsonObject();
            boolean match = call.equals("orderDrugs") ? Store.text(row, "drugName").contains(keyword)
                    || Store.text(row, "drugCode").startsWith(keyword) || Store.text(row, "spellCode").startsWith(keyword.toUpperCase())
                    : Store.text(row, "for").isEmpty() || java.util.Arrays.asList(Store.text(row, "for").split(",")).contains(keyword);
            if (match) {
                rows.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add(list, rows);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The patient's orders in force, as the JSON array of the app's AdviceModelBean. */
    static String advices(String org, String sno) {
        JsonArray rows = new JsonArray();
        Store.where("advices", "orgCode", org, "patientSno", sno, "stopped", "0").forEach(rows::add);
        return rows.toString();
    }

    /** Keeps each order of the JSON array for the patient (a new one gets an order id; a known id is replaced). */
    static void save(String org, String sno, String doctor, String orders) {
        for (JsonElement e : JsonParser.parseString(orders).getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("orgCode", org);
            row.addProperty("patientSno", sno);
            row.addProperty("doctor", doctor);
            row.addProperty("stopped", "0");
            if (!Store.text(row, "orderId").isEmpty()) Store.remove("advices", "orgCode", org, "patientSno", sno, "orderId", Store.text(row, "orderId"));
            Store.add("advices", row, "orderId");
        }
    }

    /** Marks the patient's order stopped; false when the patient has no such order in force. */
    static boolean stop(String org, String sno, String doctor, String orderId) {
        JsonObject row = orderId.isEmpty() ? null : Store.one("advices", "orgCode", org, "patientSno", sno, "orderId", orderId, "stopped", "0");
        if (row == null) return false;
        row.addProperty("stopped", "1");
        row.addProperty("stoppedBy", doctor);
        row.addProperty("stopTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return true;
    }
}
