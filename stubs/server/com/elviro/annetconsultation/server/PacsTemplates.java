// Stand-in for the app's back-end servers: the PACS report-template list (pan/findByModalityAndDeptKind), answered
// as [name, reportId] pairs of the stored templates of the modality and body part.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.function.Function;

class PacsTemplates {
    static void install(Map<String, Function<Call, JsonElement>> calls) {
        calls.put("/v3/pan/findByModalityAndDeptKind", c -> {
            JsonArray pairs = new JsonArray();
            for (com.google.gson.JsonObject t : Store.where("reportTemplates", "modality", c.p("modality"), "deptKind", c.p("deptKind"))) {
                JsonArray pair = new JsonArray();
                pair.add(Store.text(t, "name"));
                pair.add(t.get("reportId"));
                pairs.add(pair);
            }
            return pairs;
        });
    }
}
