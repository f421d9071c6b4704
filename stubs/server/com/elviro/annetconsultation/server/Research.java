// Stand-in for the research database (deepaint smaiformdc …/api/v1/patient_record/): add_record enters a patient
// into a seeded disease group for a doctor; dr_patient_list lists the doctor's entered patients with their group.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

class Research {
    static byte[] answer(Call c) {
        JsonObject reply = new JsonObject();
        JsonObject data = new JsonObject();
        if (c.path.endsWith("/patient_record/add_record")) {
            JsonObject disease = Store.one("researchDiseases", "disease_id", c.p("disease_id"));
            if (disease == null || c.p("disease_id").isEmpty() || c.p("patient_sno").isEmpty() || c.p("doctor_code").isEmpty()) {
                reply.addProperty("code", "10001");
                reply.addProperty("error", "病种或患者不存在");
                return reply.toString().getBytes(StandardCharsets.UTF_8);
            }
            reply.addProperty("code", "00000");
            if (Store.one("researchRecords", "patientsno", c.p("patient_sno"), "disease_id", c.p("disease_id")) != null) {
                reply.addProperty("message", "患者已经存在");
                return reply.toString().getBytes(StandardCharsets.UTF_8);
            }
            JsonObject info = c.params().has("patient_info") ? c.params().getAsJsonObject("patient_info") : new JsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("doctorcode", c.p("doctor_code"));
            row.addProperty("doctorname", c.p("doctor_name"));
            row.addProperty("patientsno", c.p("patient_sno"));
            row.addProperty("disease_id", c.p("disease_id"));
            for (String[] f : new String[][]{{"name", "name"}, {"gender", "sex"}, {"age", "age"}, {"indate", "indate"}}) {
                row.addProperty(f[0], info.has(f[1]) ? info.get(f[1]).getAsString() : "");
            }
            row.addProperty("mark_status", 1);
            Store.add("researchRecords", row, null);
            data.addProperty("status", 1);
        } else if (c.path.endsWith("/patient_record/dr_patient_list")) {
            JsonArray list = new JsonArray();
            for (JsonObject r : c.p("doctor_code").isEmpty() ? new java.util.ArrayList<JsonObject>() : Store.where("researchRecords", "doctorcode", c.p("doctor_code"))) {
                JsonObject item = JsonParser.parseString(r.toString()).getAsJsonObject();
                JsonArray diseases = new JsonArray();
                diseases.add(Store.one("researchDiseases", "disease_id", Store.text(r, "disease_id")));
                item.add("disease_list", diseases);
                list.add(item);
            }
            data.add("dr_patient_list", list);
            reply.addProperty("code", "00000");
        } else {
            return null;
        }
        reply.add("data", data);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }
}
