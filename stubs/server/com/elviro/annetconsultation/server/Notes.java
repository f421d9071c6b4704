// Stand-in for the PC smart-note server (https://{ip}:{port}/note/*, the address comes from its QR code): a user's
// notes as plain JSON, oldest first; send keeps an app note (source "1"), refreshMsg returns the newer ones.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Notes {
    static byte[] answer(Call c) {
        List<JsonObject> notes = new ArrayList<>(Store.where("notes", "userId", c.p("userId")));
        notes.sort(Comparator.comparingLong(n -> Long.parseLong(Store.text(n, "msgTime"))));
        switch (c.path) {
            case "/note/getHistory": {
                int size = Integer.parseInt(c.p("size")), end = notes.size() - Integer.parseInt(c.p("page")) * size;
                return bytes(Store.array(notes.subList(Math.max(0, end - size), Math.max(0, end))).toString());
            }
            case "/note/refreshMsg":
                notes.removeIf(n -> Long.parseLong(Store.text(n, "msgTime")) <= Long.parseLong(c.p("timeStamp")));
                return bytes(Store.array(notes).toString());
            case "/note/send": {
                JsonObject note = new JsonObject();
                note.addProperty("userId", c.p("userId"));
                note.addProperty("msgContent", c.p("message"));
                note.addProperty("msgSource", "1");
                note.addProperty("msgTime", String.valueOf(System.currentTimeMillis()));
                return bytes(Store.add("notes", note, "msgId").toString());
            }
            case "/note/appDelete":
                return bytes(!c.p("msgId").isEmpty() && Store.remove("notes", "userId", c.p("userId"), "msgId", c.p("msgId")) > 0
                        ? "success" : "not found");
            default:
                return null;
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
