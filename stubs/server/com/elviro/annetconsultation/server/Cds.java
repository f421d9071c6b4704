// Stand-in for the app's back-end servers: the hospital data service (CDS) that the native "dicom" library
// asks; the DcmtkJni shadow sends its calls here and gets the library's XML back.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

class Cds {
    static byte[] answer(Call c) {
        String xml;
        switch (c.path.substring("/cds/".length())) {
            case "verify":
                xml = verify(c);
                break;
            case "searchPatients":
                xml = patients(c);
                break;
            default:
                xml = null;
        }
        return xml == null ? null : xml.getBytes(StandardCharsets.UTF_8);
    }

    /** The doctor behind a hospital data account: by account (and token when given), or by phone. */
    private static String verify(Call c) {
        JsonObject org = null;
        for (JsonObject o : Store.where("orgs")) {
            if (Store.text(o.getAsJsonObject("organizationConfig"), "cdsIp").equals(c.p("host"))) org = o;
        }
        String orgCode = org == null ? "-" : Store.text(org, "orgCode");
        List<JsonObject> accounts = c.p("dataAccount").isEmpty()
                ? Store.where("dataAccounts", "phone", c.p("phone"), "orgCode", orgCode)
                : Store.where("dataAccounts", "dataAccount", c.p("dataAccount"), "dataToken", c.p("dataToken"), "orgCode", orgCode);
        if (accounts.isEmpty() || (c.p("dataAccount").isEmpty() && c.p("phone").isEmpty())) return null;
        JsonObject a = accounts.get(0);
        return "<root>" + tag("Name", a, "name") + tag("Gender", a, "gender") + tag("Dataaccount", a, "dataAccount")
                + tag("Password", a, "dataToken") + tag("Office", a, "depCode") + tag("OfficeName", a, "deptName")
                + tag("Role", a, "office") + tag("GoodAt", a, "goodAt") + tag("IdNumber", a, "idNumber")
                + tag("LicenceNo", a, "licenceNo") + tag("OrgName", org, "orgName") + "</root>";
    }

    /** In-hospital patients whose name, or number, holds the key ("NAME:..." or "SNO:..."). */
    private static String patients(Call c) {
        String key = c.p("query").replaceFirst("^[A-Z]+:", "");
        StringBuilder xml = new StringBuilder("<root>");
        for (JsonObject p : Store.where("patients", "deptCode", c.p("deptCode"))) {
            if (!Store.text(p, "patientName").contains(key) && !Store.text(p, "patientSno").equals(key)) continue;
            xml.append("<patient>").append(tag("PATIENTSNO", p, "patientSno")).append(tag("PATIENTNO", p, "patientSno"))
                    .append(tag("NAME", p, "patientName")).append(tag("GENDER", p, "patientGender")).append(tag("AGE", p, "patientAge"))
                    .append(tag("BEDNO", p, "bedNo")).append(tag("DEPTNO", p, "deptCode")).append(tag("DEPTNAME", p, "deptName"))
                    .append(tag("PATIENTSTARTTIME", p, "inTime")).append("<PATIENTINSTATE>1</PATIENTINSTATE></patient>");
        }
        return xml.append("</root>").toString();
    }

    private static String tag(String name, JsonObject row, String field) {
        String v = row == null ? "" : Store.text(row, field).replace("&", "&amp;").replace("<", "&lt;");
        return "<" + name + ">" + v + "</" + name + ">";
    }
}
