// Stand-in for the app's back-end servers: object storage (the OSS client PUTs an object to its URL and GETs it
// back; the bytes are kept in memory, seeded from storedObjects; the 高拍仪's images from gaoPaiYiImages) and the PACS report PDFs (…:80/{org}/{sno}/{sno}.pdf, written from the
// stored report with OpenPDF).
package com.elviro.annetconsultation.server;

import com.google.gson.JsonObject;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Files {
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    private static final Pattern REPORT = Pattern.compile("/([^/]+)/([^/]+)/\\2\\.pdf");

    /** The stored object or report, or null when the request is not for one. */
    static byte[] answer(Call c) throws Exception {
        String key = c.host.toLowerCase() + c.path;
        if ("PUT".equals(c.method)) {
            OBJECTS.put(key, c.body);
            c.headers.put("ETag", "\"" + md5(c.body) + "\"");
            c.headers.put("x-oss-request-id", Store.newId());
            return new byte[0];
        }
        if (!"GET".equals(c.method)) return null;
        byte[] object = OBJECTS.get(key);
        JsonObject seeded = object == null ? Store.one("storedObjects", "key", key) : null;
        if (object == null && seeded == null) seeded = Store.one("gaoPaiYiImages", "key", key);
        if (seeded != null) object = java.util.Base64.getDecoder().decode(Store.text(seeded, "data"));
        Matcher m = REPORT.matcher(c.path);
        if (object == null && m.matches()) object = report(m.group(1), m.group(2));
        if (object != null) {
            c.headers.put("Content-Type", m.matches() ? "application/pdf" : "application/octet-stream");
            c.headers.put("ETag", "\"" + md5(object) + "\"");
            c.headers.put("x-oss-request-id", Store.newId());
        }
        return object;
    }

    private static byte[] report(String orgCode, String patientSno) throws Exception {
        JsonObject r = Store.one("pacsReports", "orgCode", orgCode, "patientSno", patientSno);
        if (r == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter.getInstance(doc, out);
        doc.open();
        for (Map.Entry<String, com.google.gson.JsonElement> e : r.entrySet()) {
            doc.add(new Paragraph(e.getKey() + ": " + e.getValue().getAsString()));
        }
        doc.close();
        return out.toByteArray();
    }

    private static String md5(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x & 0xff));
        return sb.toString();
    }
}
