package com.elviro.annetconsultation.util2;

/**
 * Repairs server XML the pull parser rejected, for one retry: drops characters XML 1.0 forbids and
 * escapes a '&' that starts no entity.
 */
public class XmlUtil {

    public static String sanitizeXml(String xml) {
        if (xml == null) {
            return null;
        }
        return xml.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "")
                .replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;");
    }
}
