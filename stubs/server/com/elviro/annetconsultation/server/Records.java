// Stand-in for the app's back-end servers: a medical record's attachments, kept with the record (the lists the
// app posts are added, modified and deleted by medicalAttachmentId; the record's info carries them).
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.function.Function;

class Records {
    static void register(Map<String, Function<Call, JsonElement>> calls) {
        Function<Call, JsonElement> info = calls.get("/v3/medical/getMedicalInfo");
        calls.put("/v3/medical/getMedicalInfo", c -> {
            JsonObject record = info.apply(c).getAsJsonObject().deepCopy();
            record.add("attachments", Store.array(Store.where("recordAttachments", "medicalId", c.p("medicalId"))));
            return record;
        });
        calls.put("/v3/medical/addMedicalAttachment", c -> {
            JsonArray added = new JsonArray();
            for (JsonElement e : list(c)) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("medicalAttachmentId", Store.newId());
                added.add(Store.add("recordAttachments", a, null));
            }
            return added;
        });
        calls.put("/v3/medical/modifyMedicalAttachment", c -> {
            for (JsonElement e : list(c)) {
                JsonObject a = Store.one("recordAttachments", "medicalAttachmentId", Store.text(e.getAsJsonObject(), "medicalAttachmentId"));
                if (a != null) e.getAsJsonObject().entrySet().forEach(kv -> a.add(kv.getKey(), kv.getValue()));
            }
            return null;
        });
        calls.put("/v3/medical/deleteMedicalAttachment", c -> {
            for (JsonElement id : c.params().getAsJsonArray("attachmentIds")) {
                Store.remove("recordAttachments", "medicalId", c.p("medicalId"), "medicalAttachmentId", id.getAsString());
            }
            return null;
        });
    }

    private static JsonArray list(Call c) {
        JsonElement body = JsonParser.parseString(c.text());
        return body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
    }
}
