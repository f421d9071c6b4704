// Stand-in for the app's back-end servers: their data, in memory, seeded from stubs/server/data.json.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

class Store {
    private static JsonObject root = new JsonObject();
    private static final AtomicLong ids = new AtomicLong(1000);

    static synchronized void load(Path file) throws IOException {
        root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static synchronized JsonObject config(String name) {
        return root.getAsJsonObject(name);
    }

    static synchronized JsonArray all(String coll) {
        if (!root.has(coll)) root.add(coll, new JsonArray());
        return root.getAsJsonArray(coll);
    }

    /** The rows whose fields equal the given name/value pairs (an empty value matches any). */
    static synchronized List<JsonObject> where(String coll, String... nameValues) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : all(coll)) {
            JsonObject row = e.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i + 1 < nameValues.length && match; i += 2) {
                String v = nameValues[i + 1];
                match = v == null || v.isEmpty() || v.equals(text(row, nameValues[i]));
            }
            if (match) rows.add(row);
        }
        return rows;
    }

    static synchronized JsonObject one(String coll, String... nameValues) {
        List<JsonObject> rows = where(coll, nameValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Stores the row, giving it a new id under idName when it has none. */
    static synchronized JsonObject add(String coll, JsonObject row, String idName) {
        if (idName != null && text(row, idName).isEmpty()) row.addProperty(idName, newId());
        all(coll).add(row);
        return row;
    }

    static synchronized int remove(String coll, String... nameValues) {
        List<JsonObject> rows = where(coll, nameValues);
        rows.forEach(all(coll)::remove);
        return rows.size();
    }

    static String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static String text(JsonObject row, String name) {
        JsonElement e = row.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }
}
