// Stand-in for the same-screen (同屏) server: rooms in memory, one JSON line per message (enterRoom, then tasks relayed to the room's other members).
package com.elviro.annetconsultation.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SameScreen {
    /** roomId: its key (as its first member gave it) and its members' connections with their user ids. */
    private static final Map<String, String> KEYS = new HashMap<>();
    private static final Map<String, Map<Socket, String>> ROOMS = new HashMap<>();
    static int port;

    /** The answer of screen/getScreenInfo: this server's address. */
    static JsonObject address() {
        JsonObject a = new JsonObject();
        a.addProperty("ip", "127.0.0.1");
        a.addProperty("port", String.valueOf(port));
        return a;
    }

    /** 0 entered a new room, 2 entered a room with members, 3 entered where the same user already is; 1 no room id or a wrong key. */
    static void serve(Socket socket) {
        String room = null;
        try (Socket s = socket; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject m = JsonParser.parseString(line).getAsJsonObject();
                String cmd = Store.text(m, "cmd");
                if (cmd.equals("enterRoom")) {
                    String id = Store.text(m, "roomId"), key = Store.text(m, "roomKey"), user = Store.text(m, "userId");
                    int code;
                    synchronized (ROOMS) {
                        leave(room, s);
                        Map<Socket, String> members = ROOMS.get(id);
                        code = id.isEmpty() || members != null && !KEYS.get(id).equals(key) ? 1
                                : members == null ? 0 : members.containsValue(user) ? 3 : 2;
                        room = code == 1 ? null : id;
                        if (room != null) {
                            KEYS.putIfAbsent(id, key);
                            ROOMS.computeIfAbsent(id, k -> new HashMap<>()).put(s, user);
                        }
                    }
                    send(s, "{\"code\":" + code + "}");
                } else if (cmd.equals("task") && room != null) {
                    List<Socket> others;
                    synchronized (ROOMS) {
                        others = new ArrayList<>(ROOMS.get(room).keySet());
                    }
                    others.remove(s);
                    for (Socket o : others) send(o, line);
                }
            }
        } catch (Exception ignored) {
        } finally {
            synchronized (ROOMS) {
                leave(room, socket);
            }
        }
    }

    private static void leave(String room, Socket s) {
        Map<Socket, String> members = room == null ? null : ROOMS.get(room);
        if (members != null && members.remove(s) != null && members.isEmpty()) {
            ROOMS.remove(room);
            KEYS.remove(room);
        }
    }

    private static void send(Socket s, String line) {
        try {
            OutputStream out = s.getOutputStream();
            synchronized (out) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (Exception ignored) {
        }
    }
}
