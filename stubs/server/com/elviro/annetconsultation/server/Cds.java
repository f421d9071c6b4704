// Stand-in for the app's back-end servers: the hospital data service (CDS) that the native "dicom" library
// asks; the DcmtkJni shadow sends its calls here and gets the library's XML (or file bytes) back. Calls are
// signed with md5("dataAccount;dataToken;") of a data account, or with a data token created here; a refused
// call answers the library's code 55 in the header X-Cds-Code. Study thumbnails are downloaded by the doctor's user id.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

class Cds {
    private static final String REFUSED = "55";
    private static final String NO_RECORD = "49";
    private static final String NO_IMAGES = "62";

    static byte[] answer(Call c) throws Exception {
        String name = c.path.substring("/cds/".length());
        if (name.equals("verify")) return bytes(verify(c));
        if (name.equals("connect")) return connect(c);
        if (name.equals("personalPatients")) return bytes(personalPatients(c));
        if (name.equals("pcMessage")) return pcMessage(c);
        if (name.equals("smallFile")) return smallFile(c);
        if (name.equals("seriesFile")) return seriesFile(c);
        JsonObject account = account(c.p("key"));
        String org = account == null ? "" : Store.text(account, "orgCode");
        if (name.equals("concern")) return Concern.answer(c, account, account == null ? "" : key(account));
        if (!c.p("patient").isEmpty() || name.equals("createToken")) {
            String[] no = c.p("patient").split(",", -1);
            // the patient key is "orgCode,patientSno"; with a part missing the library answers "request parameters wrong"
            if (no.length < 2 || no[0].isEmpty() || no[1].isEmpty()) return code(c, "5");
            if (!allowed(c.p("key"), account, no[0] + "," + no[1])) return refuse(c);
            return bytes(patientData(name, c, no[0], no[1], account));
        }
        if (name.equals("nurseList") || name.equals("nursePdf")) return nursing(c);
        if (name.equals("patientInfo")) return patientInfo(c);
        if (account == null) return refuse(c);
        if (Orders.answers(name)) return Orders.answer(name, org, c.p("keyword"));
        if (name.equals("setting")) return bytes(Settings.read(c.p("kind"), c.p("keyword"), org, Store.text(account, "dataAccount")));
        if (name.equals("updateSetting")) {
            return Settings.update(c.p("change"), c.p("setting"), org, Store.text(account, "dataAccount")) ? new byte[0] : code(c, NO_RECORD);
        }
        switch (name) {
            case "searchPatients":
                return bytes(inPatients(org, c.p("query"), key(account)));
            case "searchAll":
                return bytes(allPatients(org, c.p("keyword")));
            case "searchRecords":
                return bytes(patientRecords(c, org));
            case "previousVisits":
                return bytes(rows("record", previousVisits(org, (c.p("index") + ",").split(","))));
            case "studyImages":
                List<JsonObject> series = Store.where("studyImages", "orgCode", org, "STUDYID", c.p("study"));
                JsonObject exam = Store.one("exams", "orgCode", org, "FEXAMID", c.p("study"));
                String waiting = exam == null ? "" : Store.text(exam, "WAITNUM").replaceFirst("^0+$", "");
                // the archive stores one more of the exam's waiting images each time they are asked for
                if (waiting.matches("\\d+")) exam.addProperty("WAITNUM", String.valueOf(Integer.parseInt(waiting) - 1));
                if (series.isEmpty() || c.p("study").isEmpty()) return code(c, waiting.isEmpty() ? NO_IMAGES : "54");
                return bytes(studyImages(series, waiting));
            case "userBaseInfo":
                return c.p("user").isEmpty() ? code(c, "5") : bytes(userBaseInfo(Store.where("dataAccounts", "orgCode", org, "userId", c.p("user"))));
            case "departments":
                return bytes(departments(org, Store.where("patients", "orgCode", org), "deptCode"));
            case "patientList":
                return bytes(patientList(c, org, account));
            case "anesthesiaDepts":
            case "operationDepts":
                return bytes(departments(org, Store.where("operations", "orgCode", org), "PATIENTDEPTCODE"));
            case "anesthesiaPatients":
                return bytes(rows("anescarelist", Store.where("operations", "orgCode", org, "PATIENTDEPTCODE", c.p("dept"))));
            case "operations":
                return bytes(rows("operation", Store.where("operations", "orgCode", org, "PATIENTDEPTCODE", c.p("dept"))));
            case "anesthesiaInfo":
                return bytes(rows("anescareinfo", Store.where("operations", "orgCode", org, "OPERATIONID", c.p("operationId"))));
            case "modifyPassword":
                if (!Store.text(account, "dataToken").equalsIgnoreCase(c.p("old"))) return code(c, "5");
                account.addProperty("dataToken", c.p("new"));
                return new byte[0];
            case "urlParam":
                return nursePages(c, org);
            case "anesthesiaPdf":
                JsonObject op = Store.one("operations", "orgCode", org, "OPERATIONID", c.p("operationId"));
                return op == null ? code(c, NO_RECORD) : pdf(c, "Anesthesia record " + c.p("operationId") + " / " + Store.text(op, "PATIENTSNO"));
            default:
                return null;
        }
    }

    /** A call on one patient's data ("orgCode,patientSno"). */
    private static Object patientData(String name, Call c, String org, String sno, JsonObject account) throws Exception {
        JsonObject patient = Store.one("patients", "orgCode", org, "patientSno", sno);
        String[] who = {"orgCode", org, "patientSno", sno};
        switch (name) {
            case "record":
                return record(c.p("proc"), patient, who);
            case "overview":
                return Overview.answer(c.p("kind"), who, account == null ? null : Store.text(account, "dataAccount"));
            case "emrList":
                return rows("record", Store.where("emr", who));
            case "pdfList":
                return rows("record", Store.where("documents", "orgCode", org, "patientSno", sno, "TYPE", c.p("type")));
            case "files":
                return rows("record", Store.where("documents", who));
            case "emrContent":
                JsonObject emr = Store.one("emr", "orgCode", org, "patientSno", sno, "EMRID", c.p("id"));
                return emr == null ? "" : "<root>" + tag("EMRCONTENT", emr, "FRECORD_CONTENT") + "</root>";
            case "labList":
                return labs(org, sno, null);
            case "labContent":
                return labs(org, sno, c.p("lab"));
            case "labGraph":
                return labGraph(Store.where("labs", "orgCode", org, "patientSno", sno, "FLAB_ITEM_EN_NAME", c.p("item")));
            case "specify":
                return patient == null ? "" : Store.text(patient, "diagnosis");
            case "mark":
                if (account != null && Store.where("markedPatients", "patient", org + "," + sno, "key", key(account)).isEmpty()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("patient", org + "," + sno);
                    m.addProperty("key", key(account));
                    Store.add("markedPatients", m, null);
                }
                return "";
            case "advices":
                return Orders.advices(org, sno);
            case "saveAdvices":
                Orders.save(org, sno, c.p("doctor"), c.p("orders"));
                return "";
            case "stopAdvice":
                return Orders.stop(org, sno, c.p("doctor"), c.p("orderId")) ? "" : code(c, NO_RECORD);
            case "createToken":
                JsonObject t = new JsonObject();
                t.addProperty("token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                t.addProperty("patient", org + "," + sno);
                t.addProperty("validUntil", c.p("validUntil"));
                t.addProperty("sections", c.p("type"));
                t.addProperty("doctor", c.p("doctor"));
                return Store.text(Store.add("dataTokens", t, null), "token");
            case "file":
            case "pdf":
                JsonObject doc = null;
                for (JsonObject d : Store.where("documents", who)) {
                    if (c.p("file").equals(Store.text(d, "FILEPATH")) || c.p("file").equals(Store.text(d, "RECORDID"))) doc = d;
                }
                return doc == null ? code(c, NO_RECORD) : pdf(c, Store.text(doc, "RECORDID") + " " + sno);
            default:
                return null;
        }
    }

    /** A patient's nursing PDFs, named by the patient number alone (the library's nursing calls carry no key): the list, or one file by its ID. */
    private static byte[] nursing(Call c) throws Exception {
        if (c.p("sno").isEmpty()) return code(c, "5");
        StringBuilder xml = new StringBuilder("<root>");
        for (JsonObject d : Store.where("documents", "patientSno", c.p("sno"), "TYPE", "PROC_GET_PDF_NURSING")) {
            if (c.path.endsWith("nursePdf") && Store.text(d, "RECORDID").equals(c.p("id"))) return pdf(c, c.p("id") + " " + c.p("sno"));
            xml.append("<record>").append(tag("NAME", d, "RECORDTOPIC")).append(tag("ID", d, "RECORDID")).append(tag("VERSION", d, "MODIFYTIME")).append("</record>");
        }
        return c.path.endsWith("nursePdf") ? code(c, NO_RECORD) : bytes(xml.append("</root>"));
    }

    /** The parameters of a patient's nursing web pages: the HIS patient id (BINGRENID, where stored) and the grouped nursing records. */
    private static byte[] nursePages(Call c, String org) {
        JsonObject p = c.p("sno").isEmpty() ? null : Store.one("patients", "orgCode", org, "patientSno", c.p("sno"));
        if (p == null) return code(c, NO_RECORD);
        StringBuilder xml = new StringBuilder("<root>");
        if (!Store.text(p, "hisPatientId").isEmpty()) xml.append(tag("BINGRENID", p, "hisPatientId"));
        Store.where("nurseRecords", "orgCode", org, "patientSno", c.p("sno")).forEach(r -> xml.append(fields("record", r)));
        return bytes(xml.append("</root>"));
    }

    /** A patient's base info, asked by the doctor's user id: the patient of that number in an organisation where the doctor has a data account. */
    private static byte[] patientInfo(Call c) {
        if (c.p("user").isEmpty() || c.p("sno").isEmpty()) return refuse(c);
        for (JsonObject p : Store.where("patients", "patientSno", c.p("sno"))) {
            if (!Store.where("dataAccounts", "userId", c.p("user"), "orgCode", Store.text(p, "orgCode")).isEmpty()) return bytes(record("PATIENTINFO", p, null));
        }
        return code(c, NO_RECORD);
    }

    /** The organisation's data accounts of one doctor, as {"data":[{role, physLicence, idNum, name, office}]}. */
    private static String userBaseInfo(List<JsonObject> accounts) {
        JsonArray data = new JsonArray();
        for (JsonObject a : accounts) {
            JsonObject u = new JsonObject();
            String[] fields = {"role", "role", "physLicence", "licenceNo", "idNum", "idNumber", "name", "name", "office", "office"};
            for (int i = 0; i < fields.length; i += 2) u.addProperty(fields[i], Store.text(a, fields[i + 1]));
            data.add(u);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer.toString();
    }

    /** The library's record procedures: EMR, lab results, exam reports, orders, vital-sign sheets (PROC_THREE_SINGLE_0n), the patient's front page (its SEX in words, the gender code "1" male; birth date, phone and card numbers). */
    private static String record(String proc, JsonObject patient, String[] who) {
        if (proc.contains("THREE_SINGLE")) return rows("response", Store.where("threeSingle", "orgCode", who[1], "patientSno", who[3], "proc", proc));
        String coll = proc.contains("EMR_GET") || proc.contains("emr_get") ? "emr" : proc.contains("LAB") ? "labs"
                : proc.contains("EXAM") ? "exams" : proc.contains("ORDERS") || proc.contains("RECIPE") ? "orders" : null;
        StringBuilder xml = new StringBuilder("<root code=\"0\">");
        if (coll != null) {
            for (JsonObject r : Store.where(coll, who)) xml.append(fields("response", ofToday(r)));
        } else if (proc.contains("PATIENTINFO") && patient != null) {
            xml.append("<response>").append(tag("NAME", patient, "patientName")).append("<SEX>").append("1".equals(Store.text(patient, "patientGender")) ? "男" : "女").append("</SEX>")
                    .append(tag("BIRTHDAY", patient, "birthDate")).append(tag("HOME_NUM", patient, "phone")).append(tag("ID_NO", patient, "idNumber"))
                    .append(tag("YL_NO", patient, "medicalCard")).append(tag("ZY_NO", patient, "patientSno")).append("<INTIMES>1</INTIMES></response>");
        }
        return xml.append("</root>").toString();
    }

    /** A row seeded with bare times of day (a temporary order's "08:30:00") is one of the day it is asked on: those times are served with today's date. */
    private static JsonObject ofToday(JsonObject row) {
        JsonObject day = row.deepCopy();
        for (String f : row.keySet()) {
            if (Store.text(row, f).matches("\\d\\d:\\d\\d:\\d\\d")) day.addProperty(f, java.time.LocalDate.now() + " " + Store.text(row, f));
        }
        return day;
    }

    /** Lab reports grouped by name and time (the list), or the items of one lab (its content). */
    private static String labs(String org, String sno, String lab) {
        Map<String, StringBuilder> reports = new LinkedHashMap<>();
        for (JsonObject r : Store.where("labs", "orgCode", org, "patientSno", sno, "FLAB_NAME", lab)) {
            String time = Store.text(r, "FREPORTTIME");
            String key = Store.text(r, "FLAB_NAME") + "\n" + time;
            StringBuilder b = reports.computeIfAbsent(key, k -> new StringBuilder());
            b.append(tag("CNNAME", r, "FLAB_ITEM_CH_NAME")).append(tag("ENNAME", r, "FLAB_ITEM_EN_NAME"))
                    .append(tag("VALUE", r, "FRESULT_VALUE")).append(tag("UNIT", r, "FRESULT_UNIT"))
                    .append(tag("REF", r, "FRESULT_REFERENCE")).append(tag("EXCE", r, "ISEXCEPTION"));
        }
        StringBuilder xml = new StringBuilder("<root>");
        reports.forEach((key, items) -> {
            String[] k = key.split("\n");
            String body = items.toString();
            int high = body.split("<EXCE>1</EXCE>", -1).length - 1;
            int low = body.split("<EXCE>2</EXCE>", -1).length - 1;
            xml.append("<record><LABNAME>").append(esc(k[0])).append("</LABNAME><TIME>").append(k[1]).append("</TIME>")
                    .append(lab == null ? "<HIGH>" + high + "</HIGH><LOW>" + low + "</LOW>" : body).append("</record>");
        });
        return xml.append("</root>").toString();
    }

    /** One lab item's results over time, with the reference range of the latest report as MAXVALUE/MINVALUE. */
    private static String labGraph(List<JsonObject> items) {
        items.sort((a, b) -> Store.text(a, "FREPORTTIME").compareTo(Store.text(b, "FREPORTTIME")));
        String[] ref = items.isEmpty() ? new String[0] : Store.text(items.get(items.size() - 1), "FRESULT_REFERENCE").split("-");
        StringBuilder xml = new StringBuilder("<root><MAXVALUE>").append(ref.length == 2 ? ref[1] : "").append("</MAXVALUE><MINVALUE>")
                .append(ref.length == 2 ? ref[0] : "").append("</MINVALUE>");
        for (JsonObject r : items) {
            xml.append("<record>").append(tag("TIME", r, "FREPORTTIME")).append(tag("VALUE", r, "FRESULT_VALUE")).append(tag("TVALUE", r, "FRESULT_VALUE")).append("</record>");
        }
        return xml.append("</root>").toString();
    }

    /** A patient's visits ("patientIndex,visitNo"): those sharing the index, or the index of the visit numbered. */
    private static List<JsonObject> previousVisits(String org, String[] key) {
        JsonObject visit = key[1].isEmpty() ? null : Store.one("previousVisits", "orgCode", org, "BUSINESSNO", key[1]);
        String index = !key[0].isEmpty() ? key[0] : visit == null ? "-" : Store.text(visit, "patientIndex");
        return Store.where("previousVisits", "orgCode", org, "patientIndex", index);
    }

    /** A study's series: the stored fields with the count and numbers of its images (WAITNUM, the exam's images still being archived, follows). */
    private static String studyImages(List<JsonObject> series, String waiting) {
        StringBuilder xml = new StringBuilder("<root>");
        for (JsonObject s : series) {
            int n = s.getAsJsonArray("images").size();
            String f = fields("Image", s);
            xml.append(f, 0, f.length() - "</Image>".length()).append("<IMAGENUM>").append(n).append("</IMAGENUM><IMAGENO>")
                    .append(IntStream.rangeClosed(1, n).mapToObj(String::valueOf).collect(Collectors.joining(","))).append("</IMAGENO></Image>");
        }
        if (!waiting.isEmpty()) xml.append("<WAITNUM>").append(esc(waiting)).append("</WAITNUM>");
        return xml.append("</root>").toString();
    }

    /** The stored bytes of one image (1-based instance) of a series, for a user with a data account in the study's organisation. */
    private static byte[] smallFile(Call c) {
        JsonObject s = Store.one("studyImages", "STUDYID", c.p("study"), "SERIEUID", c.p("series"));
        if (c.p("user").isEmpty() || s != null && Store.where("dataAccounts", "userId", c.p("user"), "orgCode", Store.text(s, "orgCode")).isEmpty()) return refuse(c);
        return storedImage(c, s);
    }

    /** The stored bytes of one image (1-based instance) of a series, or the library's "no record". */
    static byte[] storedImage(Call c, JsonObject s) {
        JsonArray images = s == null || c.p("study").isEmpty() || c.p("series").isEmpty() ? new JsonArray() : s.getAsJsonArray("images");
        int i = c.p("instance").matches("\\d+") ? Integer.parseInt(c.p("instance")) - 1 : -1;
        return i < 0 || i >= images.size() ? code(c, NO_RECORD) : Base64.getDecoder().decode(images.get(i).getAsString());
    }

    /** The stored file of a series (e.g. a study's PDF series); the library's call names only the study and series. */
    private static byte[] seriesFile(Call c) {
        JsonObject s = c.p("study").isEmpty() || c.p("series").isEmpty() ? null : Store.one("studyImages", "STUDYID", c.p("study"), "SERIEUID", c.p("series"));
        return s == null || Store.text(s, "file").isEmpty() ? code(c, NO_RECORD) : Base64.getDecoder().decode(Store.text(s, "file"));
    }

    /** The organisation's departments, with the patients (or operations) counted in each. */
    private static String departments(String org, List<JsonObject> counted, String deptField) {
        StringBuilder xml = new StringBuilder("<root>");
        for (JsonObject o : Store.where("orgs", "orgCode", org)) {
            for (JsonElement e : o.getAsJsonArray("departments")) {
                JsonObject d = e.getAsJsonObject();
                long n = counted.stream().filter(p -> Store.text(p, deptField).equals(Store.text(d, "deptCode"))).count();
                xml.append("<dept code=\"").append(esc(Store.text(d, "deptCode"))).append("\">").append(tag("DeptName", d, "deptName"))
                        .append("<PatientNum>").append(n).append("</PatientNum>").append(tag("TotalBedNum", d, "beds"))
                        .append("<UsedBedNum>").append(n).append("</UsedBedNum></dept>");
            }
        }
        return xml.append("</root>").toString();
    }

    /** A department's in-hospital patients; type 4 lists the ones the account marked. */
    private static String patientList(Call c, String org, JsonObject account) {
        String type = c.p("type");
        String item = type.equals("2") ? "Attention" : type.equals("4") ? "Marked" : "patient";
        StringBuilder xml = new StringBuilder("<root>");
        for (JsonObject p : Store.where("patients", "orgCode", org, "deptCode", c.p("dept"))) {
            boolean marked = !Store.where("markedPatients", "patient", org + "," + Store.text(p, "patientSno"), "key", key(account)).isEmpty();
            if (item.equals("patient") || marked) xml.append(patient(item, p, marked, key(account)));
        }
        return xml.append("</root>").toString();
    }

    private static String inPatients(String org, String query, String account) {
        String key = query.replaceFirst("^[A-Z]+:", "");
        StringBuilder xml = new StringBuilder("<root>");
        for (JsonObject p : Store.where("patients", "orgCode", org)) {
            if (Store.text(p, "patientName").contains(key) || Store.text(p, "patientSno").equals(key)) xml.append(patient("patient", p, false, account));
        }
        return xml.append("</root>").toString();
    }

    private static String patient(String item, JsonObject p, boolean marked, String account) {
        return "<" + item + ">" + tag("PATIENTSNO", p, "patientSno") + tag("PATIENTNO", p, "patientSno") + tag("NAME", p, "patientName")
                + tag("GENDER", p, "patientGender") + tag("AGE", p, "patientAge") + tag("BEDNO", p, "bedNo") + tag("DEPTNO", p, "deptCode")
                + tag("DEPTNAME", p, "deptName") + tag("DIAGNOSE", p, "diagnosis") + tag("PATIENTSTARTTIME", p, "inTime") + tag("NURSING_GRADE", p, "nursingGrade")
                + "<TREATTYPE>2</TREATTYPE><PATIENTINSTATE>1</PATIENTINSTATE><MARKED>" + (marked ? 1 : 0) + "</MARKED>" + Concern.tag(p, account) + "</" + item + ">";
    }

    /** The whole-hospital search of some hospitals (name or number holds the keyword). */
    private static String allPatients(String org, String keyword) {
        StringBuilder xml = new StringBuilder("<root>");
        for (JsonObject p : Store.where("patients", "orgCode", org)) {
            if (keyword.isEmpty() || !Store.text(p, "patientName").contains(keyword) && !Store.text(p, "patientSno").equals(keyword)) continue;
            xml.append("<PATIENTLIST>").append(visit(p)).append(tag("DPETCODE", p, "deptCode")).append(tag("ORGCODE", p, "orgCode"))
                    .append(tag("INDATE", p, "inTime")).append("</PATIENTLIST>");
        }
        return xml.append("</root>").toString();
    }

    /** The multi-condition search: every condition given must hold (name contained, numbers equal). */
    private static String patientRecords(Call c, String org) {
        StringBuilder xml = new StringBuilder("<root>");
        for (JsonObject p : Store.where("patients", "orgCode", org)) {
            boolean any = false;
            boolean match = true;
            for (String n : new String[]{"name", "admissionNo", "sno", "serialNo"}) {
                String v = c.p(n);
                if (v.isEmpty()) continue;
                any = true;
                match &= n.equals("name") ? Store.text(p, "patientName").contains(v) : Store.text(p, "patientSno").equals(v);
            }
            match &= c.p("idNo").isEmpty() && c.p("phone").isEmpty();
            if (any && match) xml.append("<record>").append(visit(p)).append(tag("DEPTCODE", p, "deptCode")).append("</record>");
        }
        return xml.append("</root>").toString();
    }

    private static String visit(JsonObject p) {
        return tag("NAME", p, "patientName") + tag("GENDER", p, "patientGender") + tag("AGE", p, "patientAge")
                + "<BUSINESSTYPE>2</BUSINESSTYPE>" + tag("BUSINESSNO", p, "patientSno") + tag("PATIENTNO", p, "patientSno")
                + tag("BEDNO", p, "bedNo") + tag("DEPTNAME", p, "deptName") + tag("BEGINTIME", p, "inTime") + "<ENDTIME></ENDTIME>";
    }

    /** The department's patients with their abnormal lab items, as JSON; signed with md5("userId;dataToken;"). */
    private static String personalPatients(Call c) {
        JsonObject account = null;
        for (JsonObject a : Store.where("dataAccounts", "orgCode", c.p("org"))) {
            if (md5(Store.text(a, "userId") + ";" + Store.text(a, "dataToken") + ";").equalsIgnoreCase(c.p("key"))) account = a;
        }
        if (account == null) return new String(refuse(c), StandardCharsets.UTF_8);
        JsonArray list = new JsonArray();
        for (JsonObject p : Store.where("patients", "orgCode", c.p("org"), "deptCode", c.p("dept"))) {
            JsonObject r = new JsonObject();
            String[][] names = {{"NAME", "patientName"}, {"AGE", "patientAge"}, {"GENDER", "patientGender"}, {"BEDNO", "bedNo"},
                    {"DEPTCODE", "deptCode"}, {"DEPTNAME", "deptName"}, {"PATIENTSNO", "patientSno"}, {"PATIENTNO", "patientSno"}};
            for (String[] n : names) r.addProperty(n[0], Store.text(p, n[1]));
            JsonArray labs = new JsonArray();
            for (JsonObject l : Store.where("labs", "orgCode", c.p("org"), "patientSno", Store.text(p, "patientSno"))) {
                if (Store.text(l, "ISEXCEPTION").equals("0")) continue;
                JsonObject lab = new JsonObject();
                String[][] labNames = {{"LABNAME", "FLAB_NAME"}, {"REPORTTIME", "FREPORTTIME"}, {"CNNAME", "FLAB_ITEM_CH_NAME"},
                        {"ENNAME", "FLAB_ITEM_EN_NAME"}, {"VALUE", "FRESULT_VALUE"}, {"UNIT", "FRESULT_UNIT"},
                        {"REF", "FRESULT_REFERENCE"}, {"EXCEPTION", "ISEXCEPTION"}};
                for (String[] n : labNames) lab.addProperty(n[0], Store.text(l, n[1]));
                labs.add(lab);
            }
            r.add("LABEXCEPTION", labs);
            list.add(r);
        }
        return list.toString();
    }

    /** A message for the PC program whose QR code the app scanned (its address and session token): kept, as no PC is attached. */
    private static byte[] pcMessage(Call c) {
        if (c.p("pcToken").isEmpty()) return code(c, "3");
        Store.add("pcMessages", c.params().deepCopy(), "id");
        return new byte[0];
    }

    /** Opening the long connection: the host must be an organisation's CDS and the key must sign for it. */
    private static byte[] connect(Call c) {
        JsonObject a = account(c.p("key"));
        boolean org = false;
        for (JsonObject o : Store.where("orgs", "orgCode", c.p("org"))) {
            org |= Store.text(o.getAsJsonObject("organizationConfig"), "cdsIp").equals(c.p("host"));
        }
        if (!org) return code(c, "4");
        return a == null && Store.where("dataTokens", "token", c.p("key").toUpperCase()).isEmpty() ? refuse(c) : new byte[0];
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
        accounts.removeIf(a -> !c.p("key").isEmpty() && !key(a).equalsIgnoreCase(c.p("key")));
        if (accounts.isEmpty() || (c.p("dataAccount").isEmpty() && c.p("phone").isEmpty())) return null;
        JsonObject a = accounts.get(0);
        return "<root>" + tag("Name", a, "name") + tag("Gender", a, "gender") + tag("Dataaccount", a, "dataAccount")
                + tag("Password", a, "dataToken") + tag("Office", a, "depCode") + tag("OfficeName", a, "deptName")
                + tag("Role", a, "office") + tag("GoodAt", a, "goodAt") + tag("IdNumber", a, "idNumber")
                + tag("LicenceNo", a, "licenceNo") + tag("OrgName", org, "orgName") + "</root>";
    }

    /** The data account that signs with this key (md5 of "account;token;", a ",1" suffix aside). */
    private static JsonObject account(String key) {
        String k = key.split(",")[0];
        for (JsonObject a : Store.where("dataAccounts")) {
            if (!k.isEmpty() && key(a).equalsIgnoreCase(k)) return a;
        }
        return null;
    }

    private static String key(JsonObject account) {
        return md5(Store.text(account, "dataAccount") + ";" + Store.text(account, "dataToken") + ";");
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A patient's data is open to its organisation's accounts and to the unexpired data tokens made for it. */
    private static boolean allowed(String key, JsonObject account, String patient) {
        if (account != null) return Store.text(account, "orgCode").equals(patient.split(",")[0]);
        JsonObject t = Store.one("dataTokens", "token", key.toUpperCase(), "patient", patient);
        return t != null && Long.parseLong(Store.text(t, "validUntil")) > System.currentTimeMillis();
    }

    private static byte[] refuse(Call c) {
        return code(c, REFUSED);
    }

    static byte[] code(Call c, String code) {
        c.headers.put("X-Cds-Code", code);
        return new byte[0];
    }

    /** A one-page PDF naming the record. */
    private static byte[] pdf(Call c, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter.getInstance(doc, out);
        doc.open();
        doc.add(new Paragraph(text));
        doc.close();
        c.headers.put("Content-Type", "application/pdf");
        return out.toByteArray();
    }

    /** Each row as an element whose children are the row's upper-case fields (the library's tag names). */
    private static String rows(String item, List<JsonObject> rows) {
        StringBuilder xml = new StringBuilder("<root>");
        rows.forEach(r -> xml.append(fields(item, r)));
        return xml.append("</root>").toString();
    }

    private static String fields(String item, JsonObject row) {
        StringBuilder xml = new StringBuilder("<" + item + ">");
        for (String f : row.keySet()) {
            if (f.equals(f.toUpperCase())) xml.append(tag(f, row, f));
        }
        return xml.append("</").append(item).append(">").toString();
    }

    private static byte[] bytes(Object answer) {
        return answer == null ? null : answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String tag(String name, JsonObject row, String field) {
        return "<" + name + ">" + (row == null ? "" : esc(Store.text(row, field))) + "</" + name + ">";
    }

    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;");
    }
}
