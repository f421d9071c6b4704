// Stand-in for ksoap2-android (org.ksoap2): POSTs the SOAP envelope over HttpURLConnection and parses the reply.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        String request = envelope.write();
        byte[] body = request.getBytes(StandardCharsets.UTF_8);
        if (debug) requestDump = request;
        responseDump = null;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        if (envelope.version == 120) {
            conn.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
        } else {
            conn.setRequestProperty("SOAPAction", soapAction);
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        }
        conn.setFixedLengthStreamingMode(body.length);
        try {
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (status != 200 && (status != 500 || in == null)) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            in.close();
            if (debug) responseDump = buf.toString("UTF-8");
            envelope.parse(new ByteArrayInputStream(buf.toByteArray()));
        } finally {
            conn.disconnect();
        }
    }
}
