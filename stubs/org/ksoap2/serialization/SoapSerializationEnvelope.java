// Stand-in for ksoap2-android (org.ksoap2): writes the SOAP envelope for bodyOut and parses the reply into bodyIn.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

public class SoapSerializationEnvelope {
    static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;
    public Object bodyIn;
    public Object bodyOut;
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String envelopeNamespace() {
        return version == 120 ? ENV12 : ENV11;
    }

    public String write() throws IOException {
        StringWriter out = new StringWriter();
        XmlSerializer xs = Xml.newSerializer();
        xs.setOutput(out);
        String env = envelopeNamespace();
        xs.setPrefix("i", XSI);
        xs.setPrefix("d", XSD);
        xs.setPrefix("v", env);
        xs.startTag(env, "Envelope");
        xs.startTag(env, "Header").endTag(env, "Header");
        xs.startTag(env, "Body");
        if (bodyOut instanceof SoapObject) {
            writeObject(xs, (SoapObject) bodyOut, true);
        }
        xs.endTag(env, "Body");
        xs.endTag(env, "Envelope");
        xs.endDocument();
        return out.toString();
    }

    private void writeObject(XmlSerializer xs, SoapObject so, boolean top) throws IOException {
        String ns = so.namespace == null ? "" : so.namespace;
        if (dotNet) {
            xs.setPrefix("", ns);
        } else if (top) {
            xs.setPrefix("n0", ns);
        }
        // No id or c:root attributes are written, whereas ksoap2 adds them by default.
        xs.startTag(ns, so.name);
        for (int i = 0; i < so.names.size(); i++) {
            Object value = so.values.get(i);
            String childNs = dotNet ? ns : "";
            if (value instanceof SoapObject) {
                writeObject(xs, (SoapObject) value, false);
                continue;
            }
            xs.startTag(childNs, so.names.get(i));
            if (value == null) {
                xs.attribute(XSI, "nil", "true");
            } else {
                if (!dotNet) {
                    xs.attribute(XSI, "type", "d:" + xsdType(value));
                }
                xs.text(value.toString());
            }
            xs.endTag(childNs, so.names.get(i));
        }
        xs.endTag(ns, so.name);
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Float || value instanceof Double) return "double";
        return "string";
    }

    public void parse(InputStream in) throws IOException {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            p.setInput(in, null);
            while (p.next() != XmlPullParser.START_TAG || !"Body".equals(p.getName())) {
                if (p.getEventType() == XmlPullParser.END_DOCUMENT) throw new IOException("no SOAP Body in reply");
            }
            p.nextTag();
            if ("Fault".equals(p.getName())) {
                bodyIn = readFault(p);
            } else {
                bodyIn = readElement(p);
            }
        } catch (XmlPullParserException e) {
            // Parser errors come out as IOException here, whereas ksoap2's parse throws
            // XmlPullParserException unwrapped.
            throw new IOException(e);
        }
    }

    private SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
        String code = null, string = null, actor = null, detail = null;
        while (p.nextTag() == XmlPullParser.START_TAG) {
            String n = p.getName();
            Object value = readElement(p);
            String text = value == null ? null : value.toString();
            if ("faultcode".equals(n) || "Code".equals(n)) code = text;
            else if ("faultstring".equals(n) || "Reason".equals(n)) string = text;
            else if ("faultactor".equals(n) || "Role".equals(n)) actor = text;
            else if ("detail".equals(n) || "Detail".equals(n)) detail = text;
        }
        return new SoapFault(code, string, actor, detail);
    }

    // On a start tag: reads the element up to its end tag.
    private Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        String name = p.getName();
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        SoapObject so = null;
        StringBuilder text = new StringBuilder();
        int ev;
        while ((ev = p.next()) != XmlPullParser.END_TAG) {
            if (ev == XmlPullParser.START_TAG) {
                if (so == null) so = new SoapObject(ns, name);
                String child = p.getName();
                so.addProperty(child, readElement(p));
            } else if (ev == XmlPullParser.TEXT || ev == XmlPullParser.CDSECT || ev == XmlPullParser.ENTITY_REF) {
                text.append(p.getText());
            }
        }
        if (so != null) return so;
        // Any href attribute is ignored, so an element that only points to a multi-ref by id comes
        // out here as an empty primitive; ksoap2 resolves such references.
        return nil ? null : new SoapPrimitive(ns, name, text.toString());
    }
}
