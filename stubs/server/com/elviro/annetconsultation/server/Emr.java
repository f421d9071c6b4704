// Stand-in for the app's back-end servers: the EMR signing service (EmrServices.asmx): a stay's documents to sign,
// one document's PDF and signer roles, and the signatures submitted for it; JSON results {status, message, data}.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class Emr {
    private static final String MISSING = "{\"status\":\"500\",\"message\":\"文档不存在\"}";

    /** The method's result text; null for a method of another service. */
    static String answer(Call c, String method) {
        JsonObject doc = c.p("fileUniqueId").isEmpty() ? null : Store.one("emrDocuments", "file_unique_id", c.p("fileUniqueId"));
        JsonObject data = new JsonObject();
        switch (method) {
            case "getDocumentList":
                JsonArray infos = new JsonArray();
                List<JsonObject> docs = c.p("inpNo").isEmpty() || c.p("visitId").isEmpty() ? List.of()
                        : Store.where("emrDocuments", "inp_no", c.p("inpNo"), "visit_id", c.p("visitId"));
                docs.forEach(d -> infos.add(fields(d, "fileTopic", "file_topic", "fileUniqueId", "file_unique_id",
                        "createTime", "create_time", "creatorDoc", "creator_doc")));
                data.add("documentInfos", infos);
                break;
            case "getDocumentData":
                if (doc == null) return MISSING;
                data = fields(doc, "pdfBase64", "pdf_data", "fileName", "file_name", "fileUniqueId", "file_unique_id",
                        "idNumber", "id_number", "patientName", "patient_name");
                data.add("roles", doc.get("roles"));
                break;
            case "getSignResult":
                if (doc == null) return MISSING;
                if (!c.p("signJson").isEmpty()) doc.addProperty("signJson", c.p("signJson"));
                return "{\"status\":\"200\",\"message\":\"success\"}";
            default:
                return null;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "200");
        reply.addProperty("message", "success");
        reply.add("data", data);
        return reply.toString();
    }

    /** The row's fields under the app's names: pairs of (app name, stored name). */
    private static JsonObject fields(JsonObject row, String... names) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < names.length; i += 2) o.addProperty(names[i], Store.text(row, names[i + 1]));
        return o;
    }
}
