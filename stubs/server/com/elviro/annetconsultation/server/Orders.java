// Stand-in for the app's back-end servers: the hospital data service's order dictionaries (order classes,
// frequencies, types, usages, pharmacies, drugs) of the data account's hospital, answered as the JSON the
// library passes on, e.g. {"orderClass": [...]}. Drugs are searched by name, code or spell code; other rows
// are kept for the keyword (order kind, frequency kind, drug code) listed in their "for" field, or for all.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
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
}
