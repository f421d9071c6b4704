// Stand-in for the app's back-end servers: the ICD-10 search of the referral service. findByCondition finds
// diagnoses by name or code prefix and counts the search; findTop returns the most searched words.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

class Icd {
    static void install(Map<String, Function<Call, JsonElement>> calls) {
        calls.put("/v3/referral/findByCondition", Icd::find);
        calls.put("/v3/referral/findTop", c -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject s : Store.where("icdSearches")) counts.merge(Store.text(s, "name"), 1, Integer::sum);
            JsonArray top = new JsonArray();
            counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10).forEach(e -> top.add(e.getKey()));
            return top;
        });
    }

    private static JsonElement find(Call c) {
        String name = c.p("name").trim();
        JsonArray found = new JsonArray();
        for (JsonObject icd : Store.where("icd10")) {
            if (!name.isEmpty() && (Store.text(icd, "name").contains(name) || Store.text(icd, "icdCode").startsWith(name.toUpperCase()))) {
                found.add(icd.deepCopy());
            }
        }
        if (found.size() > 0) {
            JsonObject search = new JsonObject();
            search.addProperty("name", name);
            Store.add("icdSearches", search, null);
        }
        return found;
    }
}
