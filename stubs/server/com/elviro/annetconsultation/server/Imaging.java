// Stand-in for the app's back-end servers: the image channels the native "dicom" library reads from. A study's
// instance is the stored image of its series (studyImages' "images", 1-based), with the study's header fields and the patient's birth date for the
// viewer's overlay; the NDPI slide server (the address NdpiActivity names) holds one small slide, drawn here at start:
// its size and microns per pixel, and its 256-pixel PNG tiles. The DcmtkJni shadow sends its calls here.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.imageio.ImageIO;

class Imaging {
    private static final String SLIDE_ADDRESS = "203.0.113.10:9676";
    private static final int TILE = 256;
    private static final float SLIDE_MPP = 0.25f;
    private static BufferedImage slide;

    static byte[] answer(Call c) throws Exception {
        switch (c.path) {
            case "/cds/instance":
                return Cds.storedImage(c, series(c));
            case "/cds/imageInfo":
                return imageInfo(c);
            case "/cds/ndpiInfo":
                if (!SLIDE_ADDRESS.equals(c.p("address"))) return Cds.code(c, "49");
                return ("<root><WIDTH>" + slide().getWidth() + "</WIDTH><HEIGHT>" + slide().getHeight() + "</HEIGHT><MPP>" + SLIDE_MPP
                        + "</MPP><TILESIZE>" + TILE + "</TILESIZE></root>").getBytes(StandardCharsets.UTF_8);
            case "/cds/ndpiTile":
                return tile(c);
            default:
                return null;
        }
    }

    private static JsonObject series(Call c) {
        return c.p("study").isEmpty() || c.p("series").isEmpty() ? null : Store.one("studyImages", "STUDYID", c.p("study"), "SERIEUID", c.p("series"));
    }

    /** The header fields the viewer prints around an instance, from its study's exam and its series. */
    private static byte[] imageInfo(Call c) {
        JsonObject s = series(c);
        if (s == null) return Cds.code(c, "49");
        JsonObject exam = Store.one("exams", "orgCode", Store.text(s, "orgCode"), "FEXAMID", c.p("study"));
        String[][] fields = {{"PatientName", "NAME"}, {"PatientSex", "GENDER"}, {"PatientAge", "AGE"}, {"Modality", "FEXAM_MODALITY"},
                {"BodyPartExamined", "FEXAM_PART"}, {"StudyDate", "FEXAM_TIME"}, {"StudyTime", "FEXAM_TIME"}};
        StringBuilder xml = new StringBuilder("<root><ImageParam><StudyID>").append(Cds.esc(c.p("study"))).append("</StudyID><PatientID>")
                .append(Cds.esc(Store.text(s, "patientSno"))).append("</PatientID><SeriesDescription>").append(Cds.esc(Store.text(s, "SERIEDESC")))
                .append("</SeriesDescription>");
        for (String[] f : fields) {
            String v = exam == null ? "" : Store.text(exam, f[1]);
            if (f[0].equals("PatientSex")) v = v.equals("1") ? "M" : v.equals("2") ? "F" : v; // DICOM's codes for the exam's 1/2
            if (f[0].startsWith("Study")) v = (v + " ").split(" ", -1)[f[0].equals("StudyDate") ? 0 : 1]; // the exam's time as date and time of day
            xml.append('<').append(f[0]).append('>').append(Cds.esc(v)).append("</").append(f[0]).append('>');
        }
        JsonObject patient = Store.one("patients", "orgCode", Store.text(s, "orgCode"), "patientSno", Store.text(s, "patientSno"));
        xml.append("<PatientBirthDate>").append(patient == null ? "" : Cds.esc(Store.text(patient, "birthDate"))).append("</PatientBirthDate>");
        return xml.append("</ImageParam></root>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** One tile (column, row) of the slide as PNG; edge tiles are cut to the slide. */
    private static byte[] tile(Call c) throws Exception {
        BufferedImage s = slide();
        int col = c.p("col").matches("\\d+") ? Integer.parseInt(c.p("col")) : -1;
        int row = c.p("row").matches("\\d+") ? Integer.parseInt(c.p("row")) : -1;
        if (!SLIDE_ADDRESS.equals(c.p("address")) || col < 0 || row < 0 || col * TILE >= s.getWidth() || row * TILE >= s.getHeight()) return Cds.code(c, "49");
        BufferedImage t = s.getSubimage(col * TILE, row * TILE, Math.min(TILE, s.getWidth() - col * TILE), Math.min(TILE, s.getHeight() - row * TILE));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(t, "png", out);
        c.headers.put("Content-Type", "image/png");
        return out.toByteArray();
    }

    /** A 640x384 stained section: pink tissue with purple nuclei on a pale ground (3x2 tiles). */
    private static synchronized BufferedImage slide() {
        if (slide != null) return slide;
        BufferedImage s = new BufferedImage(640, 384, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = s.createGraphics();
        g.setColor(new Color(244, 240, 244));
        g.fillRect(0, 0, s.getWidth(), s.getHeight());
        g.setColor(new Color(231, 163, 196));
        g.fillOval(60, 40, 520, 300);
        Random r = new Random(21);
        g.setColor(new Color(98, 60, 150));
        for (int n = 0; n < 400; n++) {
            double a = r.nextDouble() * 2 * Math.PI, d = Math.sqrt(r.nextDouble());
            g.fillOval((int) (320 + Math.cos(a) * d * 250) - 3, (int) (190 + Math.sin(a) * d * 140) - 3, 6, 6);
        }
        g.dispose();
        return slide = s;
    }
}
