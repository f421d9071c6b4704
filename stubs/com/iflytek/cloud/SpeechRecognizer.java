// Stand-in for iFlytek MSC speech SDK (com.iflytek.cloud): a recognizer with no speech service; each session hears nothing and ends, on stop or after the vad_bos time, with an empty final result.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private final Runnable end = this::endSession;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(() -> initListener.onInit(0));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Unlike the SDK, nothing is recorded; the session ends on stop or after vad_bos milliseconds
     * (5000 if unset or unparsable) with an empty final result.
     */
    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        handler.post(listener::onBeginOfSpeech);
        long timeout = 5000;
        try {
            timeout = Long.parseLong(params.getOrDefault("vad_bos", "5000"));
        } catch (NumberFormatException ignored) {
        }
        handler.removeCallbacks(end);
        handler.postDelayed(end, timeout);
        return 0;
    }

    public void stopListening() {
        handler.removeCallbacks(end);
        handler.post(end);
    }

    private void endSession() {
        RecognizerListener l = listener;
        listener = null;
        if (l != null) {
            l.onEndOfSpeech();
            l.onResult(RecognizerResult.empty(), true);
        }
    }
}
