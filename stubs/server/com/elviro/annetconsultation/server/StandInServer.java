// Stand-in for the app's back-end servers (the v3 REST API, the SOAP "Medical" services and the smaller ones):
// a plain JDK HTTP server on a free local port, data in memory seeded from stubs/server/data.json, reached
// as an HTTP proxy (https through CONNECT, TLS with stubs/server/standin.p12).
package com.elviro.annetconsultation.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInServer {
    static final String DIR = "stubs/server/";
    private static final String STORE_PASSWORD = "standin";
    private static int httpPort;
    private static int tunnelPort;

    public static synchronized void start() throws Exception {
        if (httpPort != 0) return;
        Store.load(Paths.get(DIR + "data.json"));
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        http.createContext("/", StandInServer::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stand-in http")));
        http.start();
        httpPort = http.getAddress().getPort();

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
        ServerSocket tunnel = new ServerSocket(0, 50, lo);
        tunnelPort = tunnel.getLocalPort();
        daemon(() -> {
            while (true) {
                try {
                    Socket s = tunnel.accept();
                    daemon(() -> connect(s, tls), "stand-in tunnel").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in accept").start();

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

    /** CONNECT host:port: answers 200, ends TLS and hands the plain requests to the HTTP server. */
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
            try (Socket inner = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
                Thread up = daemon(() -> pipe(ssl, inner), "stand-in pipe");
                up.start();
                pipe(inner, ssl);
                up.join();
            }
        } catch (Exception ignored) {
        }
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
            if (reply == null) reply = call.path.equals("/cds/callInterface") ? Dictionary.answer(call) : call.path.startsWith("/cds/") ? Cds.answer(call)
                    : call.path.contains("/services/") || call.text().startsWith("<") ? Soap.answer(call) : Rest.answer(call);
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
