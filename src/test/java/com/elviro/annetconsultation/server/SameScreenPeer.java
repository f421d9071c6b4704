package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;

import com.elviro.annetconsultation.bean.ScreenServiceInfoBean;
import com.elviro.annetconsultation.engine.ScreenServiceEngine;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A second member of a same-screen room, on the address the server gives the app: one JSON line per message. */
final class SameScreenPeer implements Closeable {
    private final Socket socket;
    private final BufferedReader in;

    /** Joins the room (its id is also its key) as the seeded expert; the server answers 0, a new room. */
    SameScreenPeer(String orgCode, String roomId) throws Exception {
        Result info = new Result();
        ScreenServiceEngine.getInstance().getScreenInfo("1.0", info);
        ScreenServiceInfoBean address = (ScreenServiceInfoBean) info.await().data;
        socket = new Socket(address.getIp(), Integer.parseInt(address.getPort()));
        socket.setSoTimeout(5000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        send("{\"cmd\":\"enterRoom\",\"orgCode\":\"" + orgCode + "\",\"userId\":\"100003\",\"roomId\":\"" + roomId + "\",\"roomKey\":\"" + roomId + "\"}");
        assertEquals(0, next().get("code").getAsInt());
    }

    void send(String line) throws IOException {
        socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
    }

    JsonObject next() throws IOException {
        return JsonParser.parseString(in.readLine()).getAsJsonObject();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
