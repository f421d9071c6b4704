// Stand-in for the app's back-end servers: the hospital's doctor-advice service (…:9674/zl-doctor-advice…/), JSON
// bodies answered as {code, message} with code "0" for success. Added diagnoses join the HIS diagnosis table.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

class DoctorAdvice {
    static byte[] answer(Call c) {
        String call = c.path.substring(c.path.indexOf('/', 1) + 1);
        JsonObject sent = c.text().trim().startsWith("{") ? JsonParser.parseString(c.text()).getAsJsonObject() : new JsonObject();
        JsonObject reply = new JsonObject();
        String failure = null;
        if (call.equals("diagnose/add")) {
            JsonArray diagnoses = sent.has("diagnoses") ? sent.getAsJsonArray("diagnoses") : new JsonArray();
            JsonArray table = Store.config("hisTables").getAsJsonArray("PROC_GET_DIAGNOSIS");
            for (JsonElement e : diagnoses) {
                JsonObject d = e.getAsJsonObject();
                if (Store.text(d, "inpatient_no").isEmpty() || Store.text(d, "diag_name").isEmpty()) failure = "诊断信息不完整";
            }
            for (JsonElement e : failure == null ? diagnoses : new JsonArray()) {
                JsonObject row = new JsonObject();
                row.addProperty("PATIENT_SNO", Store.text(e.getAsJsonObject(), "inpatient_no"));
                row.addProperty("DIAGNAME", Store.text(e.getAsJsonObject(), "diag_name"));
                row.addProperty("ICD_CODE", Store.text(e.getAsJsonObject(), "icd_code"));
                row.addProperty("MAIN_FLAG", Store.text(e.getAsJsonObject(), "main_flag"));
                row.addProperty("DEPT_ID", Store.text(sent, "deptId"));
                table.add(row);
            }
            if (diagnoses.size() == 0) failure = "没有诊断";
        } else if (call.equals("surgicalApplication/add")) {
            Store.add("surgicalApplications", sent, "id");
        } else {
            return null;
        }
        reply.addProperty("code", failure == null ? "0" : "1");
        reply.addProperty("message", failure == null ? "success" : failure);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }
}
