/*
 * Two-way text channel between the app and the page in a web view, using messages of the form
 * "type;content;". Outgoing text goes through runJavascript to the page's recvAppMsg function.
 * Incoming text arrives at syncScreen, which ignores it, passes it to a BridgeCallback method or
 * reports a format error.
 */
package com.elviro.annetconsultation.fragment.h5pacs;

import android.webkit.JavascriptInterface;

import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.X5WebView;

public class PacsJsBridge {
    private final X5WebView webView;
    private final BridgeCallback callback;

    public interface BridgeCallback {
        void onScreenShot();

        void onSyncMessage(String msg);
    }

    public PacsJsBridge(X5WebView webView, BridgeCallback callback) {
        this.webView = webView;
        this.callback = callback;
        // Registers this object under the JavaScript name android, so the page reaches it as
        // android.syncScreen(...).
        webView.addJavascriptInterface(this, "android");
    }

    private void runJavascript(String msg) {
        // Escape so the message stays inside the single-quoted JavaScript string literal
        String escaped = msg.replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl("javascript:recvAppMsg('" + escaped + "')");
    }

    public void sendSyncMsg(String msg) {
        runJavascript("syncMsg;" + msg + ";");
    }

    public void sendCommonMsg(boolean status) {
        runJavascript("commonMsg;" + status + ";");
    }

    // Called by the page's JavaScript with messages of the form "type;content;"
    @JavascriptInterface
    public void syncScreen(String msg) {
        if ("commonMsg;getStudyList;".equals(msg)) {
            return;
        }
        if ("commonMsg;screenShot;".equals(msg)) {
            callback.onScreenShot();
            return;
        }
        if (msg.startsWith("syncMsg;")) {
            // Only the prefix is removed, so "syncMsg;abc;" reaches onSyncMessage as "abc;", still
            // ending in its separator.
            msg = msg.substring("syncMsg;".length());
            callback.onSyncMessage(msg);
        } else
            ToastUtil.showToast("格式异常");
    }
}
