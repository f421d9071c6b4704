// Stand-in for the app's back-end servers: the internet-hospital service (…:9871/api/...): the push log and the
// consultation list, answered as {code, data, error} with code 0 for success.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

class InternetHospital {
    static byte[] answer(Call c) {
        String[] seg = c.path.split("/", -1);
        JsonElement data;
        try {
            if (c.path.startsWith("/api/pushLog/list")) {
                data = page(Store.where("pushLogs", "toUser", c.p("phone")), number(c.p("page")), number(c.p("size")));
            } else if (c.path.startsWith("/api/pushLog/read/")) {
                JsonObject log = Store.one("pushLogs", "msgId", seg[4]);
                if (log == null) throw new Rest.Refused("消息不存在");
                log.addProperty("status", "1");
                data = log;
            } else if (c.path.startsWith("/api/consultation/api/getList/")) {
                data = page(Store.where("internetConsultations", "doctorPhone", seg[5]), number(seg[6]), number(seg[7])).get("content");
            } else if (c.path.startsWith("/api/consultation/api/getPatientList/")) {
                data = page(Store.where("internetConsultations", "patientSno", seg[5]), number(seg[6]), number(seg[7])).get("content");
            } else if (c.path.startsWith("/api/consultation/api/getDetail/")) {
                data = Store.one("internetConsultations", "consultationId", seg[5]);
                if (data == null) throw new Rest.Refused("会诊不存在");
            } else if (c.path.equals("/api/slave/authorize")) {
                if (Store.one("dataAccounts", "dataAccount", c.p("dataAccount")) == null || c.p("dataAccount").isEmpty()) throw new Rest.Refused("数据账号不存在");
                data = Store.add("slaveAuthorizations", c.params().deepCopy(), "id");
            } else {
                return null;
            }
        } catch (Rest.Refused r) {
            return Critical.reply(1, null, r.getMessage());
        }
        return Critical.reply(0, data, "");
    }

    private static int number(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    /** Page {content, number, last} of the rows, pages counted from 0. */
    private static JsonObject page(List<JsonObject> rows, int page, int size) {
        if (size <= 0) size = rows.size();
        int from = Math.min(page * size, rows.size()), to = Math.min(from + size, rows.size());
        JsonObject p = new JsonObject();
        p.add("content", Store.array(rows.subList(from, to)));
        p.addProperty("number", page);
        p.addProperty("last", to >= rows.size());
        return p;
    }
}
