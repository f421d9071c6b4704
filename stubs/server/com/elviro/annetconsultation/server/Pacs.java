// Stand-in for the cloud PACS SOAP service (AnnetPacsService.svc): the consultation advice written on an exam's report.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class Pacs {
    /** UpdateConsultationAdvice keeps the advice on the exam whose report id is sent: "1" when kept, "0" for an unknown report. */
    static byte[] answer(Call c, String method, String ns) {
        if (!method.equals("UpdateConsultationAdvice")) return null;
        JsonObject exam = c.p("sReportID").isEmpty() ? null : Store.one("exams", "IDNO", c.p("sReportID"));
        if (exam != null) exam.addProperty("consultationAdvice", c.p("sConsultationAdvice"));
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<" + method + "Response xmlns=\"" + ns + "\"><" + method + "Result>" + (exam == null ? "0" : "1") + "</" + method + "Result></"
                + method + "Response></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
    }
}
