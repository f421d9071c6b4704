/*
 * Wraps the iFlytek cloud speech recognizer and its dialog. createRecognizer (or init2) must run
 * before showDialog, startListening or stopListening, since those use the objects it creates. Both
 * the dialog listener and the direct recognizer listener pass results to handleResult.
 * handleResult merges the partial texts by sn and posts them on the default EventBus wrapped in
 * KeyHolder. Volume levels, recognizer errors, the running text with its isLast flag, and the
 * final text are each posted as separate KeyHolder events.
 */
package com.elviro.annetconsultation.engine;

import android.content.Context;
import android.os.Bundle;

import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.engine.payload.KeyHolder;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognizer {

    // 语音识别对象
    private SpeechRecognizer recognizer;
    private RecognizerDialog dialog;

    /**
     * LinkedHashMap keeps insertion order, so joining the values gives the segments in arrival
     * order. Keying by sn makes a result with an sn already seen replace that text instead of
     * being added. startListening clears the entries; otherwise they last as long as this object.
     */
    private final HashMap<String, String> resultMap = new LinkedHashMap<>();

    /**
     * Shared by recognizer and dialog creation. A non-zero init code is logged and shown in a
     * toast with the code.
     */
    private final InitListener initListener = (code) -> {
        LogUtils.logClassMessage(VoiceRecognizer.class, "SpeechRecognizer init() code = " + code);
        if (code != 0) {
            ToastUtil.showToast("初始化失败，错误码：" + code);
        }
    };

    private final Context context;

    public VoiceRecognizer(Context context) {
        this.context = context;
    }

    private final RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            handleResult(result, isLast);
        }

        @Override
        public void onError(SpeechError error) {
            LogUtils.logClassMessage(VoiceRecognizer.class, error.toString());
        }
    };

    /**
     * The text is parsed by JsonBeanUtils, and sn is read separately from the same JSON. A missing
     * sn gives "" via optString; a JSON failure leaves sn null, which HashMap accepts as a key.
     * Each call posts the whole joined text. Example: sn "1"→"你好" and sn "2"→"世界" give "你好世界", and
     * a later sn "2"→"世界。" gives "你好世界。".
     */
    private void handleResult(RecognizerResult result, boolean isLast) {
        String text = JsonBeanUtils.parseSpeechResult(result.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        resultMap.put(sn, text);

        StringBuilder resultBuffer = new StringBuilder();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }

        String allText = resultBuffer.toString();
        EventBus.getDefault().post(new KeyHolder(new SpeechResultBean(allText, isLast)));

        LogUtils.logInfoMessage("isLast：" + isLast + " ---- 识别结果：" + allText);

        // On the last result the joined text is posted a second time, as a plain string in
        // KeyHolder, separately from the SpeechResultBean event.
        if (isLast) {
            EventBus.getDefault().post(new KeyHolder(allText));
        }
    }

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            // Posted on every volume callback, carrying only the int level; the audio bytes are
            // dropped.
            EventBus.getDefault().post(new KeyHolder(i));
        }

        @Override
        public void onBeginOfSpeech() {
            LogUtils.logClassMessage(VoiceRecognizer.class, "开始录音");
        }

        @Override
        public void onEndOfSpeech() {
            LogUtils.logClassMessage(VoiceRecognizer.class, "结束录音");
        }

        @Override
        public void onResult(final RecognizerResult result, boolean isLast) {
            handleResult(result, isLast);
        }

        @Override
        public void onError(SpeechError error) {
            String errorStr = error.getPlainDescription(true);
            LogUtils.logClassMessage(VoiceRecognizer.class, "error:" + errorStr);
            EventBus.getDefault().post(new KeyHolder(error));
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Uses the long endpoint setting, 15000 for both vad_bos and vad_eos.
     */
    public void init2() {
        createRecognizer(false);
    }

    /**
     * 创建识别器
     *
     * @param shortSpeech 为 true 时使用较短的前、后端点
     */
    public void createRecognizer(boolean shortSpeech) {
        // 1. 创建 SpeechRecognizer 对象
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);

        // 2.清空参数
        recognizer.setParameter("params", null);

        // 3.设置语音识别引擎（云端）
        recognizer.setParameter("engine_type", "cloud");
        // JSON results are needed because handleResult reads the sn field from the raw result
        // string.
        recognizer.setParameter("result_type", "json");

        // 4.设置语音输入语言（中文）
        recognizer.setParameter("language", "zh_cn");

        // 5.设置普通话
        recognizer.setParameter("accent", "mandarin");

        // 6.设置语音前、后端点（4000 或 15000）
        recognizer.setParameter("vad_bos", shortSpeech ? "4000" : "15000");
        recognizer.setParameter("vad_eos", shortSpeech ? "4000" : "15000");

        // 7.设置标点符号，1：表示有标点
        recognizer.setParameter("asr_ptt", "1");

        // 8.创建识别对话框
        dialog = new RecognizerDialog(context, initListener);
    }

    public void showDialog() {
        // The listener is attached before each show. Any exception from show is caught, logged and
        // reported with a toast rather than passed to the caller.
        dialog.setListener(dialogListener);

        try {
            dialog.show();
        } catch (Exception e) {
            ToastUtil.showToast("打开语音转文字异常");
            LogUtils.logDebug("打开语音转文字异常" + e);
            e.printStackTrace();
        }
    }

    public void startListening() {
        // Clearing before each session keeps the previous session's segments out of the joined
        // text. showDialog does not clear, so dialog results join whatever the map already holds.
        resultMap.clear();
        recognizer.startListening(recognizerListener);
    }

    public void stopListening() {
        recognizer.stopListening();
    }
}
