// Stand-in for the native library "dicom"'s decoder and renderer, used by ShadowDcmtkJni: reads an uncompressed
// monochrome DICOM file (explicit or implicit VR, little endian) or a PNG/JPEG image into grey values with its window,
// and draws a whole image, windowed, into an ARGB buffer of the size asked for; slide regions are sampled from tiles.
package com.elviro.annetconsultation.jni;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class ImageDecoding {
    /** An image's grey values (frames one after another), its window and its DICOM text fields by tag. */
    static final class Grey {
        int width, height, frames = 1;
        int[] values;
        int windowWidth, windowCenter;
        final Map<Integer, String> fields = new HashMap<>();
    }

    private static final int PIXEL_DATA = 0x7FE00010;
    private static final String LONG_VRS = "OB OW OF OD OL OV SQ UT UN UC UR SV UV";

    /** A DICOM file (DICM after the 128-byte preamble) or an image format ImageIO reads; null when neither. */
    static Grey decode(byte[] file) {
        if (file == null) return null;
        if (file.length > 132 && new String(file, 128, 4, StandardCharsets.US_ASCII).equals("DICM")) return dicom(file);
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
            if (image == null) return null;
            Grey g = new Grey();
            g.width = image.getWidth();
            g.height = image.getHeight();
            g.values = new int[g.width * g.height];
            boolean grey = image.getRaster().getNumBands() < 3;
            for (int y = 0; y < g.height; y++) {
                for (int x = 0; x < g.width; x++) {
                    int rgb = image.getRGB(x, y);
                    g.values[y * g.width + x] = grey ? image.getRaster().getSample(x, y, 0)
                            : (((rgb >> 16) & 255) * 299 + ((rgb >> 8) & 255) * 587 + (rgb & 255) * 114) / 1000;
                }
            }
            g.windowWidth = 256;
            g.windowCenter = 128;
            return g;
        } catch (IOException e) {
            return null;
        }
    }

    private static Grey dicom(byte[] file) {
        ByteBuffer b = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        Map<Integer, byte[]> raw = new HashMap<>();
        boolean explicit = true;
        int p = 132;
        while (p + 8 <= file.length) {
            int tag = (b.getShort(p) & 0xFFFF) << 16 | (b.getShort(p + 2) & 0xFFFF);
            String vr = new String(file, p + 4, 2, StandardCharsets.US_ASCII);
            long length;
            if ((explicit || tag >>> 16 == 2) && vr.matches("[A-Z]{2}")) {
                boolean longForm = LONG_VRS.contains(vr);
                length = longForm ? b.getInt(p + 8) & 0xFFFFFFFFL : b.getShort(p + 6) & 0xFFFF;
                p += longForm ? 12 : 8;
            } else {
                length = b.getInt(p + 4) & 0xFFFFFFFFL;
                p += 8;
            }
            if (length == 0xFFFFFFFFL) {
                // a sequence (or encapsulated, compressed pixels, which this reader does not decode): skipped to its delimiter
                if (tag == PIXEL_DATA) return null;
                int end = p;
                while (end + 8 <= file.length && !(b.getInt(end) == 0xE0DDFFFE && b.getInt(end + 4) == 0)) end += 2;
                p = end + 8;
                continue;
            }
            if (p + length > file.length) break;
            raw.put(tag, java.util.Arrays.copyOfRange(file, p, p + (int) length));
            if (tag == 0x00020010) explicit = !text(raw.get(tag)).equals("1.2.840.10008.1.2");
            p += (int) length;
        }
        Grey g = new Grey();
        g.height = us(raw.get(0x00280010));
        g.width = us(raw.get(0x00280011));
        int bits = us(raw.get(0x00280100));
        boolean signed = us(raw.get(0x00280103)) == 1;
        g.frames = Math.max(1, (int) number(raw.get(0x00280008), 1));
        byte[] pixels = raw.get(PIXEL_DATA);
        int count = g.width * g.height * g.frames;
        if (pixels == null || count == 0 || (bits != 8 && bits != 16) || pixels.length < count * bits / 8) return null;
        double slope = number(raw.get(0x00281053), 1), intercept = number(raw.get(0x00281052), 0);
        g.values = new int[count];
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        ByteBuffer px = ByteBuffer.wrap(pixels).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < count; i++) {
            int v = bits == 8 ? px.get(i) & 0xFF : signed ? px.getShort(2 * i) : px.getShort(2 * i) & 0xFFFF;
            g.values[i] = (int) Math.round(v * slope + intercept);
            min = Math.min(min, g.values[i]);
            max = Math.max(max, g.values[i]);
        }
        g.windowWidth = (int) number(raw.get(0x00281051), max - min + 1);
        g.windowCenter = (int) number(raw.get(0x00281050), (max + min + 1) / 2.0);
        raw.forEach((tag, value) -> {
            if (tag >>> 16 != 0x7FE0 && tag >>> 16 != 2) g.fields.put(tag, text(value));
        });
        return g;
    }

    private static int us(byte[] v) {
        return v == null || v.length < 2 ? 0 : ByteBuffer.wrap(v).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
    }

    /** The first value of a DS/IS field (values are split by a backslash). */
    private static double number(byte[] v, double otherwise) {
        try {
            return v == null || text(v).isEmpty() ? otherwise : Double.parseDouble(text(v).split("\\\\")[0].trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String text(byte[] v) {
        return new String(v, StandardCharsets.UTF_8).replace("\0", "").trim();
    }

    /** Draws one frame, windowed (the image's own window where width is not positive), scaled to width x height into out (ARGB). */
    static void draw(Grey g, int frame, float windowWidth, float windowCenter, int[] out, int width, int height) {
        float w = windowWidth > 0 ? windowWidth : g.windowWidth, low = (windowWidth > 0 ? windowCenter : g.windowCenter) - w / 2;
        int base = Math.min(Math.max(frame, 0), g.frames - 1) * g.width * g.height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = g.values[base + (y * g.height / height) * g.width + x * g.width / width];
                int grey = Math.max(0, Math.min(255, (int) ((v - low) * 255 / w)));
                out[y * width + x] = 0xFF000000 | grey << 16 | grey << 8 | grey;
            }
        }
    }

    /** A PNG of the first frame in its own window, at most 128 pixels a side: the thumbnail of a DICOM file. */
    static byte[] thumbnail(Grey g) throws IOException {
        float scale = Math.min(1f, 128f / Math.max(g.width, g.height));
        int w = Math.max(1, Math.round(g.width * scale)), h = Math.max(1, Math.round(g.height * scale));
        int[] argb = new int[w * h];
        draw(g, 0, 0, 0, argb, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, argb, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The viewer's header overlay (ImageParam) from a DICOM file's fields. */
    static String overlay(Grey g) {
        int[] tags = {0x00100010, 0x00100020, 0x00100040, 0x00100030, 0x00101010, 0x00200010, 0x00080060, 0x00080020, 0x00080030, 0x0008103E, 0x00180015};
        String[] names = {"PatientName", "PatientID", "PatientSex", "PatientBirthDate", "PatientAge", "StudyID", "Modality", "StudyDate", "StudyTime", "SeriesDescription", "BodyPartExamined"};
        StringBuilder xml = new StringBuilder("<root><ImageParam>");
        for (int i = 0; i < tags.length; i++) {
            xml.append('<').append(names[i]).append('>').append(g.fields.getOrDefault(tags[i], "").replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(names[i]).append('>');
        }
        return xml.append("<Rows>").append(g.height).append("</Rows><Columns>").append(g.width).append("</Columns><WindowWidth>")
                .append(g.windowWidth).append("</WindowWidth><WindowCenter>").append(g.windowCenter).append("</WindowCenter></ImageParam></root>").toString();
    }
}
