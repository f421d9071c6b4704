/*
 * Drives the opinion screen: a text box plus a hold-to-talk speech area, with the text kept as a
 * draft for each consultation. initViews binds the views and listeners and leaves the screen in
 * speech mode. Pressing the talk button asks for microphone permission and starts a fresh
 * VoiceRecognizer; releasing it stops listening. Recogniser output comes back as KeyHolder events,
 * which the activity forwards to onMessageEvent. That method inserts final text at the cursor,
 * drives the waveform from volume values and resets the area on errors. The draft is read into the
 * box after the consultation id is loaded and is written back on destroy.
 */
package com.elviro.annetconsultation.activity.writeopinion;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.engine.VoiceRecognizer;
import com.elviro.annetconsultation.engine.payload.KeyHolder;
import com.elviro.annetconsultation.fragment.smartnote.view.WaveformView;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.iflytek.cloud.SpeechError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteOpinionPresenter extends BasePresenter<Object> {

    // 识别引擎
    private VoiceRecognizer speechEngine;

    //界面 ---start---
    private WriteOpinionActivity activity;
    private ImageView closeButton;
    private EditText opinionEdit;  // 写意见的输入框

    // 切换按钮
    private ImageView keyboardButton;
    private ImageView speechButton;
    private View writeTag;
    private View speechTag;
    private LinearLayout keyboardLayout;
    private LinearLayout speechLayout;

    // 语音识别区域
    private RelativeLayout speechInputLayout;
    private ImageView startSpeechButton;
    private TextView speechPrompt;
    private WaveformView waveformView;

    // 会诊编号。用来进行草稿的缓存
    private String consultationId = "";
    //界面 ---end---

    private void stopRecognition() {
        // speechEngine stays null until RECORD_AUDIO is first granted, so a release or an error
        // before then only logs.
        if (speechEngine == null) {
            LogUtils.logClassMessage(WriteOpinionPresenter.class, "xunFeiEngine == null");
            return;
        }
        speechEngine.stopListening();
    }

    private void onSpeechResult(SpeechResultBean resultBean) {
        if (resultBean == null) {
            LogUtils.logInfoMessage("resultBean == null");
            return;
        }
        LogUtils.logInfoMessage(resultBean.toString());

        // Only the result flagged last is inserted; earlier partial results are just logged.
        // Inserting it then resets the speech area and stops listening.
        if (resultBean.isLast()) {
            insertText(resultBean.getResult(), opinionEdit);
            resetSpeechState();
            stopRecognition();
        }
    }

    /**
     * 插入文字
     */
    private void insertText(String inputValue, EditText editText) {
        // getSelectionStart is -1 when the box has no cursor. For text "abc" and inputValue "X",
        // cursor 1 gives "aXbc". Cursor 3 (the end) or -1 falls through to append and gives
        // "abcX".
        int cursorPosition = getCursorPosition(editText);
        if (cursorPosition >= 0 && cursorPosition < getText(editText).length()) {
            Editable editable = editText.getEditableText();
            editable.insert(cursorPosition, inputValue);
        } else {
            editText.append(inputValue);
        }
    }

    /**
     * 获取光标位置
     */
    private int getCursorPosition(EditText editText) {
        return editText.getSelectionStart();
    }

    /**
     * 获取输入框值
     *
     * @param editText 文本输入框
     * @return 文本输入框值
     */
    private String getText(EditText editText) {
        // Tolerates null so insertText can compare lengths; a missing box reads as empty.
        if (editText == null) {
            return "";
        }
        return editText.getText().toString();
    }


    /**
     * 隐藏键盘
     *
     * @param context         上下文
     * @param alertInputText  输入框
     */
    private void hideKeyboard(Context context, EditText alertInputText) {
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(alertInputText.getWindowToken(), 0);
        }
        alertInputText.clearFocus();
        // Hiding the keyboard also ends recognition, so every switch into speech mode through
        // showSpeechMode stops the engine as well.
        stopRecognition();
    }

    private void showKeyboardMode() {
        speechButton.setImageResource(R.drawable.chat_input_mic_small);
        keyboardButton.setImageResource(R.drawable.annet_chat_keyboard_blue);
        speechTag.setVisibility(View.INVISIBLE);
        writeTag.setVisibility(View.VISIBLE);
        showKeyboard(activity, opinionEdit);
    }

    private void showSpeechMode() {
        speechButton.setImageResource(R.drawable.annet_chat_mic_full_blue);
        keyboardButton.setImageResource(R.drawable.annet_chat_input_keyboard);
        speechTag.setVisibility(View.VISIBLE);
        writeTag.setVisibility(View.INVISIBLE);
        hideKeyboard(activity, opinionEdit);
    }

    private void switchToKeyboard() {
        // This is the only path that hides the speech area; showKeyboardMode on its own only swaps
        // the icons and tags.
        showKeyboardMode();
        speechInputLayout.setVisibility(View.GONE);
    }

    /**
     * Shown while the talk button is held: the button is hidden, the prompt switches to the
     * release hint, and the waveform that volume events drive is shown.
     */
    private void showReleasePrompt() {
        speechInputLayout.setVisibility(View.VISIBLE);
        startSpeechButton.setVisibility(View.GONE);
        speechPrompt.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(speechPrompt, "松开识别");
        waveformView.setVisibility(View.VISIBLE);
    }


    /**
     * 显示键盘
     */
    private void showKeyboard(Context context, EditText alertInputText) {
        // The soft keyboard is asked for only if opinionEdit actually takes focus.
        boolean isGetFocus = alertInputText.requestFocus();
        if (isGetFocus) {
            InputMethodManager inputMethod =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethod != null) {
                inputMethod.showSoftInput(alertInputText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Idle speech state, used at start-up, on tapping the speech tab, on release, on a final
     * result and on an error. The speech tab is selected, the keyboard is hidden, the button shows
     * with the hold-to-talk prompt, and the waveform is gone. Through showSpeechMode and
     * hideKeyboard it also stops the engine.
     */
    private void resetSpeechState() {
        showSpeechMode();
        speechInputLayout.setVisibility(View.VISIBLE);
        startSpeechButton.setVisibility(View.VISIBLE);
        speechPrompt.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(speechPrompt, "按住说话");
        waveformView.setVisibility(View.GONE);
    }

    private void requestRecordPermission() {
        PermissionHelper.requestFromActivity(activity,
                188,
                new String[]{Manifest.permission.RECORD_AUDIO},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Runs on each press once permission is granted. A new VoiceRecognizer
                        // replaces any previous one, init2 runs before startListening, and
                        // stopRecognition later acts on this instance.
                        speechEngine = new VoiceRecognizer(activity);
                        speechEngine.init2();
                        speechEngine.startListening();
                    }

                    @Override
                    public void onDenied() {
                        // On denial the release prompt stays visible until the finger lifts and
                        // resetSpeechState runs.
                        ToastUtil.showToast("无录音权限");
                    }
                });

    }

    void unregisterEventBus() {
        // Unregisters the activity, not the presenter, matching registerEventBus; the activity is
        // the subscriber that forwards events to onMessageEvent.
        EventBus.getDefault().unregister(activity);
    }

    public void loadConsultationId() {
        // getStringExtra gives null when the extra is absent, which replaces the empty default.
        // The draft load and save then use that null key.
        consultationId = activity.getIntent().getStringExtra("consultationId");
    }

    /**
     * 加载意见内容
     */
    void loadOpinionText() {
        // Needs initViews and loadConsultationId to have run, since it fills opinionEdit using
        // consultationId.
        AppUtils.loadConsultationDraft(consultationId, opinionEdit);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews(WriteOpinionActivity writeOpinionActivity) {
        // Stored first because the listeners and resetSpeechState below use activity.
        activity = writeOpinionActivity;
        // 语音输入区域
        speechInputLayout = activity.findViewById(R.id.rl_write_opinion_speech_input);

        // 输入框
        opinionEdit = activity.findViewById(R.id.edit_opinion);
        closeButton = activity.findViewById(R.id.iv_close_write_opinion);

        // 键盘图标、标签正方形
        keyboardButton = activity.findViewById(R.id.iv_keyboard);
        writeTag = activity.findViewById(R.id.v_write_tag);  // 标签
        keyboardLayout = activity.findViewById(R.id.ll_write_opinion_keyboard);

        // 语音图标、标签正方形
        speechButton = activity.findViewById(R.id.iv_speech);
        speechTag = activity.findViewById(R.id.v_speech_tag);
        speechLayout = activity.findViewById(R.id.ll_write_opinion_speech);

        // 语音识别区域
        waveformView = activity.findViewById(R.id.waveform_view);
        startSpeechButton = activity.findViewById(R.id.iv_start_speech);
        speechPrompt = activity.findViewById(R.id.tv_speech_prompt);

        // 关闭按钮点击事件
        closeButton.setOnClickListener(v -> activity.finish());

        // 切换到键盘、语音的点击事件
        keyboardLayout.setOnClickListener(v -> switchToKeyboard());
        // Tapping the speech tab goes to the idle speech state, not straight to recording.
        speechLayout.setOnClickListener(v -> resetSpeechState());

        // 按住说话的触摸事件
        startSpeechButton.setOnTouchListener((v, event) -> {
            // Every event is consumed. Returning true on ACTION_DOWN is what keeps ACTION_UP
            // coming to this listener. ACTION_CANCEL is handled like ACTION_UP; other actions are
            // consumed without changing state.
            if (event == null) {
                return true; //no need continue
            }

            //抬起
            if (MotionEvent.ACTION_UP == event.getAction()
                    || MotionEvent.ACTION_CANCEL == event.getAction()) {
                resetSpeechState();
                stopRecognition();
                return true;
            }

            //按下
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showReleasePrompt();
                requestRecordPermission();
                return true;
            }

            return true;
        });

        // Starts in speech mode with the idle prompt; as with every reset, this also hides the
        // keyboard.
        resetSpeechState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyHolder actionHolder) {
        // Dispatch is by the payload's runtime type; any other type is ignored.
        Object payload = actionHolder.getValue();

        if (payload instanceof SpeechResultBean) {
            SpeechResultBean result = (SpeechResultBean) payload;
            onSpeechResult(result);
        } else if (payload instanceof Integer) {
            int volume = (int) payload;
            // Volume is scaled by 0.05, so a volume of 10 gives an amplitude of 0.5. Posting
            // queues the update on the view's thread.
            waveformView.post(() -> waveformView.setAmplitude(volume * 0.1f / 2));
        } else if (payload instanceof SpeechError) {
            SpeechError error = (SpeechError) payload;
            LogUtils.logInfoMessage("error:" + error.getPlainDescription(true));
            // An error resets the area, which also stops the engine through hideKeyboard.
            resetSpeechState();
        }
    }

    void registerEventBus() {
        EventBus.getDefault().register(activity);
    }

    void saveOpinion() {
        // 保存草稿
        String content = opinionEdit.getText().toString();
        // Called from onDestroy; an empty box saves an empty draft under the same id.
        AppUtils.saveConsultationDraft(consultationId, content);
    }
}
