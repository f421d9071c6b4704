// Stand-in for the critical-value push service (push.example:9630): its read report (/push/watch) keeps who read
// which critical value of which hospital, and when; /push/messages hands the IM service, at a doctor's IM login,
// the critical values not yet sent to that doctor, each as the XML text its IM account ANNETPUSH sends, and the PC
// authorisations relayed to the user: /push/relay takes what a user sent ANNETPUSH and passes a request (Type 1) on to
// the seeded authorizers (pcAuthorizers) and an answer (Type 2) back to its RequestID.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PushWatch {
    static byte[] answer(Call c) {
        if (c.path.equals("/push/messages")) return messages(c.p("userId"));
        if (c.path.equals("/push/relay")) return relay(c.p("content"));
        boolean ok = "ADD".equals(c.p("type")) && !c.p("criticalFlag").isEmpty();
        if (ok) Store.add("pushWatches", c.params().deepCopy(), "id");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", ok ? 0 : 1);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The user's critical values not sent yet, each now sent as an AnnetPush message from ANNETPUSH. */
    private static byte[] messages(String userId) {
        JsonArray sent = new JsonArray();
        for (JsonObject p : Store.where("criticalPushes", "userId", userId)) {
            if (userId.isEmpty() || p.has("sent")) continue;
            p.addProperty("sent", "1");
            JsonObject patient = Store.one("patients", "patientSno", Store.text(p, "visitNo"));
            StringBuilder nodes = new StringBuilder();
            for (JsonElement r : p.has("labResults") ? p.getAsJsonArray("labResults") : new JsonArray()) {
                JsonObject lab = r.getAsJsonObject().getAsJsonObject("labResult");
                nodes.append("<Node Name=\"").append(esc(Store.text(lab, "testIndicatorName"))).append("\">").append(esc(Store.text(lab, "resultValue")
                        + " " + Store.text(lab, "unit") + " (" + Store.text(lab, "referenceDesc") + ")")).append("</Node>");
            }
            String checker = Store.text(p, "oprnStfName");
            JsonObject message = new JsonObject();
            message.addProperty("sender", "ANNETPUSH");
            message.addProperty("text", "<AnnetPush Type=\"0\" Count=\"1\" Index=\"1\"><Hospital CODE=\"" + (patient == null ? "" : esc(Store.text(patient, "orgCode")))
                    + "\"><Patient Sno=\"" + esc(Store.text(p, "visitNo")) + "\"><Name>" + esc(Store.text(p, "patientName")) + "</Name><BedNo>"
                    + esc(Store.text(p, "bedNo")) + "</BedNo><Checker>" + esc(checker) + "</Checker><CheckTime>" + (checker.isEmpty() ? "" : esc(Store.text(p, "modifyDate")))
                    + "</CheckTime><CriticalValues Type=\"ADD\" Flag=\"" + esc(Store.text(p, "id")) + "\" Title=\"" + esc(Store.text(p, "eiov"))
                    + "\" Time=\"" + esc(Store.text(p, "dateTime")) + "\">" + nodes + "</CriticalValues></Patient></Hospital></AnnetPush>");
            sent.add(message);
        }
        for (JsonObject r : Store.where("relayedPushes", "userId", userId)) {
            if (userId.isEmpty() || r.has("sent")) continue;
            r.addProperty("sent", "1");
            sent.add(r);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", sent);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] relay(String xml) {
        Matcher request = Pattern.compile("<RequestID>(.*?)</RequestID>").matcher(xml);
        List<String> to = new ArrayList<>();
        if (xml.contains("Type=\"1\"")) {
            Store.where("pcAuthorizers").forEach(a -> to.add(Store.text(a, "userId")));
        } else if (xml.contains("Type=\"2\"") && request.find()) {
            to.add(request.group(1));
        }
        for (String userId : to) {
            JsonObject message = new JsonObject();
            message.addProperty("userId", userId);
            message.addProperty("sender", "ANNETPUSH");
            message.addProperty("custom", xml);
            Store.add("relayedPushes", message, "id");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", to.isEmpty() ? 1 : 0);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
