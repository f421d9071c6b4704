// Stand-in for the app's back-end servers: the hospital's doctor-advice service (…:9674/zl-doctor-advice…/), JSON
// bodies answered as {code, message} with code "0" for success. Added diagnoses join the HIS diagnosis table; a patient's
// check orders (medicalOrders) are listed with the latest exam appointment booked for each (by patient and sequence no).
// A prescription template's detail (…/doctor-advice…/group/getGroupDetail/{id}) answers the HIS drug and non-drug rows
// of its items (PROC_GET_GROUP_DETAIL) under the app's bean names.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

class DoctorAdvice {
    private static final String[] DRUG = {"DRUG_CODE", "drugCode", "TRADE_NAME", "drugName", "SPECS", "drugSpecs", "PACK_QTY", "packQTY",
            "PACK_UNIT", "packUnit", "MIN_UNIT", "minUnit", "CLASS_CODE", "classCode", "RETAIL_PRICE", "retailPrice", "REALQTY", "realQty",
            "DRUG_DEPT_CODE", "drugDepartmentCode", "DEPTNAME", "drugDepartmentName", "FEE_CODE", "feeCode", "DOSE_UNIT", "doseUnit", "BASE_DOSE", "baseDose", "SPLIT_TYPE", "splitType"};
    private static final String[] NON_DRUG = {"ITEM_CLASS", "itemCategory", "ITEM_CODE", "itemCode", "ITEM_NAME", "itemName", "FEE_CODE", "feeCode",
            "UNIT_PRICE", "price", "STOCK_UNIT", "unit", "EXEDEPT_CODE", "executeCode", "SPELL_CODE", "pinYinCode"};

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
        } else if (call.startsWith("medicalOrder/getMedicalOrderList/")) {
            JsonArray items = new JsonArray();
            for (JsonObject o : Store.where("medicalOrders", "patientSno", call.substring(call.lastIndexOf('/') + 1))) {
                JsonObject item = new JsonObject();
                item.add("metOrdRecipeDetail", o.get("metOrdRecipeDetail"));
                JsonObject booked = appointment(Store.text(o, "patientSno"), o.getAsJsonObject("metOrdRecipeDetail"));
                if (booked != null) booked.entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
                items.add(item);
            }
            reply.add("data", items);
        } else if (call.startsWith("group/getGroupDetail/")) {
            JsonObject found = new JsonObject();
            found.add("drugStateList", new JsonArray());
            found.add("nonDrugList", new JsonArray());
            JsonObject tables = Store.config("hisTables");
            for (JsonElement d : tables.getAsJsonArray("PROC_GET_GROUP_DETAIL")) {
                if (!Store.text(d.getAsJsonObject(), "GROUPID").equals(call.substring(call.lastIndexOf('/') + 1))) continue;
                String item = Store.text(d.getAsJsonObject(), "ITEM_CODE");
                for (JsonElement r : tables.getAsJsonArray("PROC_SEARCH_DRUG")) {
                    if (Store.text(r.getAsJsonObject(), "DRUG_CODE").equals(item)) found.getAsJsonArray("drugStateList").add(named(r.getAsJsonObject(), DRUG));
                }
                for (JsonElement r : tables.getAsJsonArray("PROC_SEARCH_UNDRUG")) {
                    if (Store.text(r.getAsJsonObject(), "ITEM_CODE").equals(item)) found.getAsJsonArray("nonDrugList").add(named(r.getAsJsonObject(), NON_DRUG));
                }
            }
            reply.add("data", found);
        } else if (call.equals("medicalAppointment/add")) {
            Store.add("checkAppointments", sent, null);
        } else if (call.equals("medicalAppointment/cancelAppointment")) {
            JsonObject record = sent.getAsJsonObject("finOprOrderRecord");
            JsonObject booked = appointment(Store.text(record, "clinic_code"), record);
            if (booked == null) failure = "没有此预约";
            else booked.add("finOprOrderRecord", record);
        } else {
            return null;
        }
        reply.addProperty("code", failure == null ? "0" : "1");
        reply.addProperty("message", failure == null ? "success" : failure);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The HIS row's columns under the bean's names (column, name pairs). */
    private static JsonObject named(JsonObject row, String[] names) {
        JsonObject bean = new JsonObject();
        for (int i = 0; i < names.length; i += 2) {
            if (row.has(names[i])) bean.add(names[i + 1], row.get(names[i]));
        }
        return bean;
    }

    /** The latest appointment booked for the patient's order line (its sequence_no), or null. */
    private static JsonObject appointment(String patientSno, JsonObject line) {
        JsonObject found = null;
        for (JsonObject a : Store.where("checkAppointments")) {
            JsonObject r = a.getAsJsonObject("finOprOrderRecord");
            if (Store.text(r, "clinic_code").equals(patientSno) && Store.text(r, "sequence_no").equals(Store.text(line, "sequence_no"))) found = a;
        }
        return found;
    }
}
