// Stand-in for the app's back-end servers: the hospital's .asmx SOAP services: HIS pre-admission
// (his…/his/wsi.web/preregister.asmx), the EMR documents to sign (GetDocuments.asmx, DocumentArchive.asmx) and,
// through Emr, the EMR signing service (EmrServices.asmx). Each answer is the method's <…Result> text.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class His {
    /** The patient card field for each card type the app offers (0 ID card, 1 clinic card ...). */
    private static final String[] CARDS = {"userIdCard", "userJZK", "userSMK", "userYBK", "", "userMobile", "userYLZ", "userHISPatientID", "userJKK"};

    static byte[] answer(Call c, String method, String ns) throws Exception {
        String result;
        switch (method) {
            case "getPatientbadInfo": {
                StringBuilder sb = new StringBuilder();
                for (JsonObject r : Store.where("hisPreAdmissions", "doctorId", c.p("doctorId"))) {
                    if (c.p("doctorId").isEmpty() || !Store.text(r, "UserName").contains(c.p("userName"))
                            || !Store.text(r, "InPlanTime").startsWith(c.p("inPlanTime"))) continue;
                    sb.append(xml("recordInfo", r));
                }
                result = "<root>" + sb + "</root>";
                break;
            }
            case "getUserInfo": {
                int type = c.p("userCardType").matches("\\d") ? Integer.parseInt(c.p("userCardType")) : -1;
                String field = type >= 0 && type < CARDS.length ? CARDS[type] : "";
                List<JsonObject> rows = Store.where("hisPatients", field, c.p("userCardId"));
                result = rows(field.isEmpty() || c.p("userCardId").isEmpty() ? List.of() : rows, "userInfo");
                break;
            }
            case "getOPVisitPatientInfo":
                result = rows(Store.where("hisVisits", "PatientID", c.p("PatientID"), "doctorId", c.p("doctorId")), "payListInfo");
                break;
            case "getIPDeptInfo":
                result = rows(Store.where("hisDepts", "DepttypeId", c.p("DepttypeId")), "deptInfo");
                break;
            case "QueryDisease":
            case "QueryEmployee": {
                List<JsonObject> rows = Store.where(method.equals("QueryDisease") ? "hisDiseases" : "hisDoctors");
                int size = c.p("pageSize").matches("\\d+") ? Integer.parseInt(c.p("pageSize")) : rows.size();
                int from = c.p("pageNo").matches("\\d+") ? Math.max(0, Integer.parseInt(c.p("pageNo")) - 1) * size : 0;
                result = rows(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())), method.equals("QueryDisease") ? "recordInfo" : "doctorInfo");
                break;
            }
            case "IPPreAdmit":
                result = preAdmit(c);
                break;
            case "modifyPatientbadInfo": {
                JsonObject p = Store.one("hisPatients", "userHISPatientID", c.p("userHISPatientID"));
                if (c.p("userHISPatientID").isEmpty() || p == null) {
                    result = res("1", "患者不存在");
                } else {
                    c.params().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
                    result = res("0", "0");
                }
                break;
            }
            case "GetNeedSignFilesList":
                result = files(Store.where("emrDocuments", "patient_id", c.p("patient_id"), "visit_id", c.p("visit_id")), false);
                break;
            case "GetFileContentByfileuniqueid":
                result = files(Store.where("emrDocuments", "file_unique_id", c.p("file_unique_id")), true);
                break;
            case "ArchiveFile":
                result = archive(c);
                break;
            default:
                result = Emr.answer(c, method);
                if (result == null) return null;
        }
        String text = result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + method + "Response xmlns=\"" + ns + "\"><" + method + "Result>" + text + "</" + method
                + "Result></" + method + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String xml(String tag, JsonObject row) {
        StringBuilder sb = new StringBuilder("<" + tag + ">");
        for (Map.Entry<String, JsonElement> f : row.entrySet()) {
            String v = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "";
            sb.append('<').append(f.getKey()).append('>').append(v.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(f.getKey()).append('>');
        }
        return sb.append("</").append(tag).append(">").toString();
    }

    private static String rows(List<JsonObject> rows, String tag) {
        StringBuilder sb = new StringBuilder("<root>");
        rows.forEach(r -> sb.append(xml(tag, r)));
        return sb.append("</root>").toString();
    }

    private static String res(String code, String desc) {
        return "<root><res><resultCode>" + code + "</resultCode><resultDesc>" + desc + "</resultDesc></res></root>";
    }

    /** Books the admission: a pre-admission row for the doctor, from the stored patient and diagnosis (admitted on the AdmitDate sent, else the planned day). */
    private static String preAdmit(Call c) {
        JsonObject p = Store.one("hisPatients", "userHISPatientID", c.p("userHISPatientID"));
        JsonObject d = Store.one("hisDiseases", "OPDiagnoseId", c.p("OPdiagnoseIds"));
        if (c.p("userHISPatientID").isEmpty() || p == null) return res("1", "患者不存在");
        if (d == null || c.p("InPlanTime").isEmpty()) return res("1", "诊断或预约时间有误");
        JsonObject r = new JsonObject();
        r.addProperty("doctorId", c.p("OPDoctorId"));
        r.addProperty("PatientCard", Store.text(p, "userJZK"));
        r.addProperty("UserName", Store.text(p, "userName"));
        r.addProperty("UserSex", Store.text(p, "userGender"));
        r.addProperty("IpDiagnose", Store.text(d, "OPDiagnoseName"));
        r.addProperty("userMobile", c.p("phone"));
        r.addProperty("relate_phone", c.p("relate_phone"));
        r.addProperty("InPlanTime", c.p("InPlanTime"));
        r.addProperty("InTime", c.p("AdmitDate").isEmpty() ? c.p("InPlanTime") : c.p("AdmitDate"));
        r.addProperty("WriteTime", c.p("RegisterTime"));
        r.addProperty("deptId", c.p("IPOrganizationId"));
        Store.add("hisPreAdmissions", r, "ipLshNo");
        return res("0", "0");
    }

    private static String files(List<JsonObject> docs, boolean withPdf) {
        StringBuilder sb = new StringBuilder("<Files>");
        for (JsonObject d : docs) {
            if (!withPdf && !Store.text(d, "archived").isEmpty()) continue;
            JsonObject f = d.deepCopy();
            f.remove("archived");
            if (!withPdf) f.remove("pdf_data");
            sb.append(xml("File", f));
        }
        return sb.append("</Files>").toString();
    }

    /** Archives a signed document: the REQUEST_ITEM's FILE_CONTENT is kept with the document. */
    private static String archive(Call c) throws Exception {
        Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(c.p("message").getBytes(StandardCharsets.UTF_8))).getElementsByTagName("REQUEST_ITEM").item(0);
        JsonObject fields = new JsonObject();
        for (Node n = item == null ? null : item.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) fields.addProperty(n.getNodeName(), n.getTextContent());
        }
        String id = Store.text(fields, "DOCUMENT_ID");
        JsonObject d = Store.one("emrDocuments", "file_unique_id", id);
        boolean ok = !id.isEmpty() && d != null && !Store.text(fields, "FILE_CONTENT").isEmpty();
        if (ok) {
            d.addProperty("archived", Store.text(fields, "LAST_MODIFY_DATE_TIME"));
            d.addProperty("signed_pdf", Store.text(fields, "FILE_CONTENT"));
        }
        return "<RESPONSE><RESULT_CODE>" + (ok ? "1" : "0") + "</RESULT_CODE><DOCUMENT_ID>" + id + "</DOCUMENT_ID><RESULT_MESSAGE>"
                + (ok ? "归档成功" : "文档不存在") + "</RESULT_MESSAGE></RESPONSE>";
    }
}
