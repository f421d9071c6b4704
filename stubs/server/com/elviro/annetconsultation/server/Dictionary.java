// Stand-in for the app's back-end servers: the HIS interfaces the hospital data service passes on
// (CdsRemoteApi.callInterface: <root><InterfaceName>…</InterfaceName><Param>…</Param></root>), answered from the
// stored HIS tables as <root><record>…</record></root> (the row tag can be set per table in hisTableTags). KEYWORD matches any field; other parameters match the
// field of the same name. PROC_GET_DIAGNOSIS_NUM counts the PROC_GET_DIAGNOSIS rows; APP_EXAMID_CONVERSION gives a study's stored exam id. A row whose BEGIN_TIME is a time of
// day is a weekly plan (WEEK 1-7, empty for every day): asked with BEGIN_TIME/END_TIME it is answered once for each
// date of that window, with SEE_DATE and full times. Only a known data account's key (MD5 of "account;token;") is answered.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class Dictionary {
    static byte[] answer(Call c) throws Exception {
        boolean known = false;
        for (JsonObject a : Store.where("dataAccounts")) {
            known |= md5(Store.text(a, "dataAccount") + ";" + Store.text(a, "dataToken") + ";").equalsIgnoreCase(c.p("key"));
        }
        if (!known) return null;
        String xml = c.p("xml").replaceFirst("encoding=\"GBK\"", "encoding=\"UTF-8\"");
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        String name = root.getElementsByTagName("InterfaceName").item(0).getTextContent();
        JsonObject params = new JsonObject();
        Node param = root.getElementsByTagName("Param").item(0);
        for (Node n = param == null ? null : param.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) params.addProperty(n.getNodeName(), n.getTextContent());
        }
        boolean count = name.equals("PROC_GET_DIAGNOSIS_NUM");
        JsonArray table = name.equals("APP_EXAMID_CONVERSION") ? examIds(Store.text(params, "STUDYID"))
                : Store.config("hisTables").getAsJsonArray(count ? "PROC_GET_DIAGNOSIS" : name);
        if (table == null) return null;
        List<JsonObject> rows = new ArrayList<>();
        if (params.has("BEGIN_TIME") && params.has("END_TIME")) table = dated(table, Store.text(params, "BEGIN_TIME"), Store.text(params, "END_TIME"));
        for (JsonElement e : table) {
            if (matches(e.getAsJsonObject(), params)) rows.add(e.getAsJsonObject());
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        if (count) out.append("<record><NUM>").append(rows.size()).append("</NUM></record>");
        JsonObject tags = Store.config("hisTableTags");
        String tag = tags != null && tags.has(name) ? tags.get(name).getAsString() : "record";
        for (int i = 0; !count && i < rows.size(); i++) {
            out.append('<').append(tag).append('>');
            for (Map.Entry<String, JsonElement> f : rows.get(i).entrySet()) {
                String v = f.getValue().getAsString().replace("&", "&amp;").replace("<", "&lt;");
                out.append('<').append(f.getKey()).append('>').append(v).append("</").append(f.getKey()).append('>');
            }
            out.append("</").append(tag).append('>');
        }
        return out.append("</root>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** APP_EXAMID_CONVERSION: the FEXAMID of the stored exam of the study (the viewer sends the exam's own id as its study id). */
    private static JsonArray examIds(String studyId) {
        JsonArray rows = new JsonArray();
        for (JsonObject exam : Store.where("exams")) {
            if (studyId.isEmpty() || !studyId.equals(Store.text(exam, "STUDYID")) && !studyId.equals(Store.text(exam, "FEXAMID"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("FEXAMID", Store.text(exam, "FEXAMID"));
            rows.add(row);
        }
        return rows;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** The weekly plan rows laid out on each date from the window's first to its last day. */
    private static JsonArray dated(JsonArray plan, String from, String to) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : plan) {
            JsonObject row = e.getAsJsonObject();
            if (Store.text(row, "BEGIN_TIME").length() != 8) rows.add(row);
            for (LocalDate d = LocalDate.parse(from.substring(0, 10)); Store.text(row, "BEGIN_TIME").length() == 8 && !d.isAfter(LocalDate.parse(to.substring(0, 10))); d = d.plusDays(1)) {
                if (!Store.text(row, "WEEK").isEmpty() && !Store.text(row, "WEEK").equals(String.valueOf(d.getDayOfWeek().getValue()))) continue;
                JsonObject shift = row.deepCopy();
                shift.addProperty("ID", Store.text(row, "ID") + "-" + d);
                shift.addProperty("SEE_DATE", d.toString());
                shift.addProperty("BEGIN_TIME", d + " " + Store.text(row, "BEGIN_TIME"));
                shift.addProperty("END_TIME", d + " " + Store.text(row, "END_TIME"));
                rows.add(shift);
            }
        }
        return rows;
    }

    private static boolean matches(JsonObject row, JsonObject params) {
        for (Map.Entry<String, JsonElement> p : params.entrySet()) {
            String v = p.getValue().getAsString();
            if (v.isEmpty() || v.equals("null") || p.getKey().equals("BEGIN_TIME") || p.getKey().equals("END_TIME")) continue;
            if (p.getKey().equals("KEYWORD")) {
                if (row.entrySet().stream().noneMatch(f -> f.getValue().getAsString().contains(v))) return false;
            } else if (row.has(p.getKey()) && !Store.text(row, p.getKey()).equals(v)) {
                return false;
            }
        }
        return true;
    }
}
