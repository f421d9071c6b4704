/*
 * Sends one text message over a WebSocket and hands back the first text reply, closing the
 * connection once that reply arrives. Each call builds its own OkHttp client, opens the socket and
 * sends the message as soon as it opens. WebSocketCallback is told at most once: onResult with the
 * first text reply, or onFinish if the socket closes or fails before any reply. Binary frames are
 * ignored.
 */
package com.elviro.annetconsultation.fragment.h5pacs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.jetbrains.annotations.NotNull;

public class PacsWebSocket {

    public interface WebSocketCallback {
        void onResult(String result);

        void onFinish();
    }

    public static void sendWebSocketMessage(String url, String message, WebSocketCallback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newWebSocket(request, new WebSocketListener() {
            // Set to null after its first use, so a close or failure that follows a reply does not
            // also report onFinish.
            private WebSocketCallback cb = callback;

            // OkHttp calls these listener methods on its own background threads, so the callback
            // does not run on the main thread.
            @Override
            public void onOpen(@NotNull WebSocket webSocket, @NotNull Response response) {
                // WebSocket连接已打开
                webSocket.send(message);
            }

            @Override
            public void onMessage(@NotNull WebSocket webSocket, @NotNull String text) {
                // 接收到WebSocket消息
                if (cb != null) {
                    cb.onResult(text);
                    cb = null;
                }
                // Cancelling drops the socket at once, without a close handshake, because only the
                // first reply is wanted.
                webSocket.cancel();
            }

            @Override
            public void onMessage(@NotNull WebSocket webSocket, @NotNull ByteString bytes) {
                // 接收到WebSocket二进制消息
            }

            @Override
            public void onClosing(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
                // WebSocket即将关闭
                if (cb != null) {
                    cb.onFinish();
                    cb = null;
                }
            }

            @Override
            public void onClosed(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
                // WebSocket已关闭
                if (cb != null) {
                    cb.onFinish();
                    cb = null;
                }
            }

            @Override
            public void onFailure(@NotNull WebSocket webSocket, @NotNull Throwable t, Response response) {
                // WebSocket连接失败
                webSocket.cancel();
                if (cb != null) {
                    cb.onFinish();
                    cb = null;
                }
            }
        });
    }
}
