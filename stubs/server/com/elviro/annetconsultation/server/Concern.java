// Stand-in for the app's back-end servers: the hospital data service's followed ("concerned") patients of a
// data account; UpdateBindedPatient follows or unfollows one, the patient lists carry the flag as CONCERNED.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class Concern {
    /** bind=true follows the patient ("orgCode,patientSno") for the account's key, false unfollows. */
    static byte[] answer(Call c, JsonObject account, String key) {
        String[] no = c.p("patient").split(",");
        if (account == null || no.length < 2 || !Store.text(account, "orgCode").equals(no[0])) {
            c.headers.put("X-Cds-Code", "55");
        } else if (Store.one("patients", "orgCode", no[0], "patientSno", no[1]) == null) {
            c.headers.put("X-Cds-Code", "49");
        } else {
            Store.remove("concernedPatients", "patient", c.p("patient"), "key", key);
            if (Boolean.parseBoolean(c.p("bind"))) {
                JsonObject row = new JsonObject();
                row.addProperty("patient", c.p("patient"));
                row.addProperty("key", key);
                Store.add("concernedPatients", row, null);
            }
        }
        return "".getBytes(StandardCharsets.UTF_8);
    }

    static String tag(JsonObject patient, String key) {
        boolean on = Store.one("concernedPatients", "patient", Store.text(patient, "orgCode") + "," + Store.text(patient, "patientSno"), "key", key) != null;
        return "<CONCERNED>" + (on ? 1 : 0) + "</CONCERNED>";
    }
}
