// Stand-in for the app's back-end servers: one request as the stand-in server reads it.
package com.elviro.annetconsultation.server;

import com.elviro.annetconsultation.util2.TokenConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import io.jsonwebtoken.Jwts;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Call {
    final String method;
    final String host;
    final String path;
    final byte[] body;
    final Map<String, String> headers = new HashMap<>();
    int status = 200;
    private final String authorization;
    private JsonObject params;

    Call(HttpExchange ex, byte[] body) {
        URI uri = ex.getRequestURI();
        String h = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        this.method = ex.getRequestMethod();
        this.host = h.replaceAll(":\\d+$", "");
        this.path = uri.getPath();
        this.body = body;
        this.authorization = ex.getRequestHeaders().getFirst("Authorization");
        params = new JsonObject();
        form(uri.getRawQuery());
        String text = "PUT".equals(method) ? "" : text().trim();
        if (text.startsWith("{")) {
            JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        } else if (text.contains("=") && !text.startsWith("<")) {
            form(text);
        }
    }

    private void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            params.addProperty(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                    p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    JsonObject params() {
        return params;
    }

    void setParams(JsonObject p) {
        params = p;
    }

    /** A parameter as text, "" when absent. */
    String p(String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The token of the Authorization header ("Bearer <jwt>"), null when the request carries none. */
    String bearer() {
        return authorization == null || authorization.isEmpty() ? null : authorization.substring(authorization.indexOf(' ') + 1);
    }

    /** The signed-in user: the userId parameter, or the one in the Authorization token. */
    String userId() {
        if (!p("userId").isEmpty()) return p("userId");
        try {
            String jwt = authorization.substring(authorization.indexOf(' ') + 1);
            return String.valueOf(Jwts.parser().setSigningKey(TokenConfig.SIGNING_KEY).parseClaimsJws(jwt).getBody().get("userId"));
        } catch (Exception e) {
            return "";
        }
    }
}
