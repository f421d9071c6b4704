// Stand-in for the app's back-end servers (the v3 REST API, the SOAP "Medical" services and the smaller ones):
// a plain JDK HTTP server on a free local port, data in memory seeded from stubs/server/data.json, reached
// as an HTTP proxy (https through CONNECT, TLS with stubs/server/standin.p12).
package com.elviro.annetconsultation.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInServer {
    static final String DIR = "stubs/server/";
    private static final String STORE_PASSWORD = "standin";
    private static int httpPort;
    private static int serverPort;
    private static int tunnelPort;

    public static synchronized void start() throws Exception {
        if (httpPort != 0) return;
        Store.load(Paths.get(DIR + "data.json"));
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        http.createContext("/", StandInServer::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stand-in http")));
        http.start();
        serverPort = http.getAddress().getPort();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "standin.p12")) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // sets up the JDK's TLS classes now, before the tests put Conscrypt first among the security providers
        tls.createSSLEngine();
        tunnelPort = accept(new ServerSocket(0, 50, lo), s -> connect(s, tls));
        httpPort = accept(new ServerSocket(0, 50, lo), StandInServer::relay);
        SameScreen.port = accept(new ServerSocket(0, 50, lo), SameScreen::serve);

        System.setProperty("javax.net.ssl.trustStore", Paths.get(DIR + "standin.p12").toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("standin.port", String.valueOf(httpPort));
    }

    /** The hosts and fixed addresses the code names. */
    public static boolean serves(String host) {
        return host.endsWith(".example") || host.startsWith("203.0.113.") || host.equals("app.51mdt.cn")
                || host.equals("smaiformdc.api1.deepaint.cn") || host.equals("192.168.99.55") || host.equals("10.1.6.14");
    }

    public static Proxy proxyFor(URI uri) {
        int port = "https".equalsIgnoreCase(uri.getScheme()) ? tunnelPort : httpPort;
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** CONNECT host:port: answers 200, ends TLS and relays the plain requests. */
    private static void connect(Socket s, SSLContext tls) {
        try (Socket client = s) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) return;
                head.append((char) c);
            }
            String[] line = head.toString().split(" ", 3);
            if (!"CONNECT".equals(line[0])) return;
            String host = line[1].substring(0, line[1].lastIndexOf(':'));
            OutputStream out = client.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, host, client.getPort(), false);
            ssl.setUseClientMode(false);
            relay(ssl);
        } catch (Exception ignored) {
        }
    }

    private static int accept(ServerSocket server, Consumer<Socket> serve) {
        daemon(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve.accept(s), "stand-in connection").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in accept").start();
        return server.getLocalPort();
    }

    /** Hands the client's requests to the JDK HTTP server and its answers back. */
    private static void relay(Socket client) {
        try (Socket c = client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), serverPort)) {
            Thread up = daemon(() -> requests(c, inner), "stand-in pipe");
            up.start();
            pipe(inner, c);
            up.join();
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies request after request (framed by Content-Length or chunks), with the bytes >= 0x80 of each request line
     * percent-encoded: the JVM's HttpURLConnection sends non-ASCII URLs raw, which the JDK server refuses. A web socket
     * upgrade is answered here by PacsDownloads.socket.
     */
    private static void requests(Socket from, Socket to) {
        try {
            InputStream in = new BufferedInputStream(from.getInputStream());
            OutputStream out = to.getOutputStream();
            for (String line; !(line = line(in)).isEmpty(); ) {
                StringBuilder head = new StringBuilder();
                line.chars().forEach(ch -> head.append(ch < 0x80 ? String.valueOf((char) ch) : String.format("%%%02X", ch)));
                String headers = lines(in);
                if (headers.toLowerCase().matches("(?s).*\r\nupgrade: *websocket.*|upgrade: *websocket.*")) {
                    PacsDownloads.socket(headers, in, from.getOutputStream());
                    break;
                }
                out.write(head.append(headers).toString().getBytes(StandardCharsets.ISO_8859_1));
                Matcher length = Pattern.compile("\r\ncontent-length: *(\\d+)").matcher("\r\n" + headers.toLowerCase());
                if (headers.toLowerCase().matches("(?s).*transfer-encoding: *chunked.*")) {
                    for (int size = -1; size != 0; ) {
                        String chunk = line(in);
                        out.write(chunk.getBytes(StandardCharsets.ISO_8859_1));
                        size = Integer.parseInt(chunk.split("[;\r]")[0].trim(), 16);
                        copy(in, out, size == 0 ? 0 : size + 2);
                    }
                    out.write(lines(in).getBytes(StandardCharsets.ISO_8859_1));
                } else if (length.find()) {
                    copy(in, out, Long.parseLong(length.group(1)));
                }
            }
            to.shutdownOutput();
        } catch (Exception ignored) {
        }
    }

    /** One line with its end, bytes as chars ("" at the end of the stream). */
    private static String line(InputStream in) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int c = 0; c != '\n' && (c = in.read()) >= 0; ) s.append((char) c);
        return s.toString();
    }

    /** The lines up to and with the blank one. */
    private static String lines(InputStream in) throws IOException {
        StringBuilder s = new StringBuilder();
        String l;
        do s.append(l = line(in)); while (l.length() > 2);
        return s.toString();
    }

    private static void copy(InputStream in, OutputStream out, long n) throws IOException {
        byte[] buf = new byte[16384];
        for (int r; n > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= r) out.write(buf, 0, r);
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Call call = null;
        int status = 200;
        byte[] reply;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            call = new Call(ex, body.toByteArray());
            reply = Files.answer(call);
            if (reply == null) reply = Imaging.answer(call);
            if (reply == null) reply = call.path.equals("/cds/callInterface") ? Dictionary.answer(call) : call.path.startsWith("/cds/") ? Cds.answer(call)
                    : call.path.startsWith("/note/") ? Notes.answer(call)
                    : call.path.contains("/services/") || call.text().startsWith("<") ? Soap.answer(call) : Rest.answer(call);
            status = call.status;
            if (reply == null) {
                status = 404;
                reply = "{\"code\":\"404\",\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = ("{\"code\":\"500\",\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("[server] " + ex.getRequestMethod() + " " + (call == null ? ex.getRequestURI() : call.host + call.path) + " -> " + status);
        }
        if (call != null) call.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", reply.length > 0 && reply[0] == '<' ? "text/xml;charset=utf-8" : "application/json;charset=utf-8");
        }
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }
}
