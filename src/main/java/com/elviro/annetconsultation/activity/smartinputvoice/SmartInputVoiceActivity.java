/*
 * Chat-style screen that sends text to a PC endpoint, either typed or spoken. Pressing the speech
 * panel asks for the record-audio permission and starts a new VoiceRecognizer; releasing stops it
 * and shows the recognizing state. Recognizer output arrives as KeyHolder events over EventBus.
 * Partial results are cached and mirrored into the input box, integer volumes drive the waveform,
 * errors reset the panel, and the final marker sends the cached text. The presenter reports each
 * send back through onSendSuccess, which appends the message to the list. EventBus registration
 * spans onCreate to onDestroy.
 */
package com.elviro.annetconsultation.activity.smartinputvoice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.smartinput.SmartInputActivity;
import com.elviro.annetconsultation.adapter.SmartInputAdapter;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.bean.SmartInputMessage;
import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.engine.VoiceRecognizer;
import com.elviro.annetconsultation.engine.payload.KeyHolder;
import com.elviro.annetconsultation.fragment.smartnote.view.WaveformView;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.LoadingView;
import com.elviro.annetconsultation.yxys.R;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartInputVoiceActivity extends MVPBaseActivity<SmartInputVoiceView, SmartInputVoicePresenter> implements SmartInputVoiceView, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, View.OnFocusChangeListener, View.OnTouchListener {

    private ListView messageListView;

    private ImageView keyboardButton;  // 按住说话模式下的键盘图标按钮
    private ImageView voiceButton;     // 编辑模式下的语音图标按钮
    private ImageView speechIcon;      // 按住说话模式下的语音图标
    private TextView speechStatusText; // 语音状态提示信息（按住说话、松开发送、识别中）

    private EditText messageInput;     // 用户编辑输入框
    private Button sendButton;         // 文本发送按钮

    private RelativeLayout speechPanel; // 语音交互区域
    private LoadingView loadingView;    // 语音识别加载动画
    private WaveformView waveformView;  // 用户说话时，显示的波形动画

    private SmartInputAdapter messageAdapter;
    /**
     * Backing list shared with the adapter. It is only ever appended to and then followed by
     * notifyDataSetChanged, so the list rows stay in step with it.
     */
    private final List<SmartInputMessage> messages = new ArrayList<>();

    private SmartInputInfoBean inputInfoBean; // 当前界面的输入数据信息（IP,PORT,TOKEN）
    private VoiceRecognizer speechRecognizer; // 语音识别器

    /**
     * Each partial result overwrites this value. sendCachedSpeech is the only place that resets
     * it, and only after a send.
     */
    private String cachedSpeechText;  // 语音等待发送的识别文本

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        }
        // Clearing focus after hiding the keyboard fires onFocusChange with hasFocus false, which
        // switches the panel back to press-to-speak.
        messageInput.clearFocus();
    }

    /**
     * 初始化数据适配器
     */
    private void initAdapter() {
        // Reads the bean under the same "smartInputInfoBean" key the confirm presenter writes. A
        // missing extra leaves it null, and every later send then stops inside the presenter.
        inputInfoBean = (SmartInputInfoBean) getIntent().getSerializableExtra("smartInputInfoBean");
        if (messageAdapter == null) {
            messageAdapter = new SmartInputAdapter(this, messages, R.layout.item_smart_input_message);
        }
        messageListView.setAdapter(messageAdapter);
    }


    /**
     * 初始化视图组件
     */
    private void initViews() {
        initBaseHead();
        baseHeadLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(titleText, "智能语音输入法");
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        rightImage.setImageResource(R.drawable.annet_nav_scan_grey);
        backImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        // message list
        messageListView = (ListView) findViewById(R.id.lv_smart_input_msg);
        messageListView.setOnItemClickListener(this);
        // message input panel
        speechPanel = (RelativeLayout) findViewById(R.id.rl_smart_speech_input);
        loadingView = (LoadingView) findViewById(R.id.ll_speech_loading);
        voiceButton = (ImageView) findViewById(R.id.iv_chat_voice);
        voiceButton.setOnClickListener(this);
        keyboardButton = (ImageView) findViewById(R.id.iv_chat_keyboard);
        keyboardButton.setOnClickListener(this);
        messageInput = (EditText) findViewById(R.id.et_chat_message);
        messageInput.addTextChangedListener(this);
        messageInput.setOnFocusChangeListener(this);
        sendButton = (Button) findViewById(R.id.btn_send_msg);
        sendButton.setOnClickListener(this);
        // Starts disabled; onTextChanged enables it once the input holds any character.
        sendButton.setEnabled(false);
        speechIcon = (ImageView) findViewById(R.id.iv_speech_input);
        speechStatusText = (TextView) findViewById(R.id.tv_stop_speech);
        waveformView = (WaveformView) findViewById(R.id.waveform_view);
        // The whole speech panel, not a single button, is the push-to-talk target handled by
        // onTouch.
        speechPanel.setOnTouchListener(this);
        // The screen opens in voice mode, with the keyboard icon offered as the way into typing.
        showPressToSpeak();
    }

//////////////////////////////////// 语音识别界面状态控件显示切换 ////////////////////////////////

    /**
     * 编辑模式（点击编辑框，显示键盘）
     */
    private void showEditMode() {
        // Hides the speech panel and all its indicators and shows the voice icon, leaving the
        // typed input as the only entry path until the user switches back.
        keyboardButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        speechPanel.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        speechIcon.setVisibility(View.GONE);
        waveformView.setVisibility(View.GONE);
        speechStatusText.setVisibility(View.GONE);
    }

    /**
     * 注册事件总线
     */
    private void registerEventBus() {
        // 注册订阅者
        EventBus.getDefault().register(this);
    }

    /**
     * 向PC端发送语音信息
     */
    private void sendCachedSpeech() {
        // Nothing is sent when no partial result was cached, for example a session whose
        // recognizer produced no partial text.
        if (AppUtils.isEmpty(cachedSpeechText)) {
            return;
        }
        LogUtils.logInfoMessage("sendCacheSpeech：" + cachedSpeechText);
        presenter.sendMessage(inputInfoBean, cachedSpeechText);
        // 缓存语音识别文本清空，编辑框内容清空
        cachedSpeechText = "";
        // The cache and input are reset as soon as the request is issued, not on success, so the
        // next session starts empty whatever the outcome.
        ViewUtils.setEditText(messageInput, "");
    }


    /**
     * 键盘编辑模式，显示键盘（点击键盘图标）
     */
    private void showKeyboard() {
        // If focus cannot be taken, the keyboard is not requested. Taking focus also fires
        // onFocusChange, which applies edit mode again.
        boolean requestResult = messageInput.requestFocus(); // 请求获取焦点
        if (requestResult) {
            // 键盘显示控制
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * 显示语音识别状态UI
     */
    private void showRecognizing() {
        // Shown between release and the final result: the loading animation replaces both the
        // waveform and the speech icon.
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechPanel.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        speechIcon.setVisibility(View.GONE);
        waveformView.setVisibility(View.GONE);
        speechStatusText.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(speechStatusText, "识别中");
    }

    /**
     * 显示松开发送界面（按住说话状态下）
     */
    private void showReleaseToSend() {
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechPanel.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        speechIcon.setVisibility(View.GONE);
        waveformView.setVisibility(View.VISIBLE);
        speechStatusText.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(speechStatusText, "松开发送");
    }

    /**
     * 显示按住说话界面
     */
    private void showPressToSpeak() {
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechPanel.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        speechIcon.setVisibility(View.VISIBLE);
        waveformView.setVisibility(View.GONE);
        speechStatusText.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(speechStatusText, "按住说话");
    }

    /**
     * 编辑模式下发送文本
     */
    private void sendTypedMessage() {
        // The check runs on the trimmed text, so whitespace-only input sends nothing even though
        // it enables the button. The untrimmed text stays in the box until onSendSuccess clears
        // it.
        String message = messageInput.getText().toString().trim();
        if (AppUtils.isEmpty(message)) {
            return;
        }
        presenter.sendMessage(inputInfoBean, message);
    }

    /**
     * 开启语音识别
     */
    private void startSpeechRecognition() {
        // On grant, the panel switches to release-to-send and a new VoiceRecognizer is built,
        // initialised with init2 and started on every press. The new instance replaces the
        // previous reference.
        PermissionHelper.requestFromActivity(this, 188, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onGranted() {
                showReleaseToSend();
                speechRecognizer = new VoiceRecognizer(SmartInputVoiceActivity.this);
                speechRecognizer.init2();
                speechRecognizer.startListening();
            }

            @Override
            public void onDenied() {
                // Denial only shows a toast. If no earlier press was granted, speechRecognizer is
                // still null when onTouch handles the release.
                ToastUtil.showToast("无录音权限");
            }
        });

    }

////////////////////////////////////////// presenter接口实现 /////////////////////////////////////

    @Override
    public void onSendSuccess(String message) {
        SmartInputMessage userQuestion = new SmartInputMessage();
        userQuestion.setMessage(message);
        // The time is formatted from whole seconds, so milliseconds are divided first; for
        // example, 5500 ms becomes 5 by integer division.
        userQuestion.setTime(DateUtils.formatFriendlyTime(System.currentTimeMillis() / 1000));
        // 添加到adapter
        messages.add(userQuestion);
        messageAdapter.notifyDataSetChanged();
        ViewUtils.setEditText(messageInput, "");
        // After every successful send, typed or spoken, the screen returns to voice mode and the
        // keyboard is hidden.
        showPressToSpeak();
        hideKeyboard();
        // 更新list view
        messageListView.requestFocusFromTouch();
        // Selecting the last index scrolls to the message just added. The index is never negative
        // here, because one item was appended above.
        messageListView.setSelection(messages.size() - 1);

    }


    @Override
    public void onSendFailed(String errInfo) {
        LogUtils.logInfoMessage("sendFailed ---- errInfo：" + errInfo);
        // A failure leaves the list unchanged and, for typed sends, keeps the input text; only the
        // panel returns to press-to-speak.
        showPressToSpeak();
        hideKeyboard();
    }


///////////////////////////////////////// 首页按钮、列表点击事件实现 ////////////////////////////


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_keyboard:
                // 键盘图标按钮
                showEditMode();
                showKeyboard();
                break;
            case R.id.iv_chat_voice:
                // 语音图标按钮
                showPressToSpeak();
                hideKeyboard();
                break;
            case R.id.iv_basehead_back:
                // title左侧返回按钮
                finish();
                break;
            case R.id.iv_basehead_right: // title右侧扫码按钮
                // Opens SmartInputActivity and finishes this one, so going back from there does
                // not land on this screen.
                Intent intent = new Intent(this, SmartInputActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_send_msg:
                // 发送按钮
                sendTypedMessage();
                break;
            default:
                break;
        }
    }

//////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_input_voice);
        initViews();
        initAdapter();
        // Registered after the views exist, so subscriber code that touches the input box and
        // waveform never runs before initViews.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        // Pairs with registerEventBus in onCreate. Without it, the default bus would keep this
        // destroyed activity as a subscriber.
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

///////////////////////////////// 用户编辑输入框焦点改变监听 //////////////////////////////////////

    /**
     * 用户编辑输入框焦点改变监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the message input registers this listener; the check keeps any other view from
        // changing the mode.
        if (v.equals(messageInput)) {
            if (hasFocus) { // 获得焦点：编辑模式
                showEditMode();
            } else { // 失去焦点，恢复按住说话模式
                showPressToSpeak();
            }
        }
    }

///////////////////////////////////// 用户编辑输入框内容监听变化 /////////////////////////////////

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int startPosition, int beforeText, int afterText) {
        // Any character, spaces included, enables sending. The real emptiness check happens after
        // trimming in sendTypedMessage.
        sendButton.setEnabled(charSequence != null && charSequence.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

/////////////////////////////////// EventBus接受订阅 ////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyHolder actionHolder) {
        // Dispatches on the type of the KeyHolder payload and ignores any other type.
        // ThreadMode.MAIN delivers on the UI thread, so views are updated directly.
        Object val = actionHolder.getValue();
        if (val instanceof SpeechResultBean) {
            // 接收语音识别结果
            SpeechResultBean speechResult = (SpeechResultBean) val;
            if (speechResult.isLast()) { // 识别结束时发送缓存的识别文本
                sendCachedSpeech();
                showPressToSpeak();
            } else {// 识别中间结果表示正在识别
                // Each partial result replaces the cache instead of appending, so when the final
                // marker arrives only the latest partial text is sent.
                cachedSpeechText = speechResult.getResult();
                LogUtils.logInfoMessage("添加识别缓存：" + cachedSpeechText);
                // 识别的中间文本显示到编辑框
                ViewUtils.setEditText(messageInput, speechResult.getResult());
            }
        } else if (val instanceof Integer) {
            // 接收语音识别声音波纹大小
            int volumeValue = (int) val;
            // Scales the volume by 0.05: a value of 10 gives an amplitude of 0.5, and 20 gives
            // 1.0.
            waveformView.setAmplitude(0.1f * volumeValue / 2f);
        } else if (val instanceof SpeechError) {
            // 语音识别错误
            SpeechError error = (SpeechError) val;
            String errMessage = error.getPlainDescription(true);
            LogUtils.logClassMessage(SmartInputVoiceActivity.class, "error:" + errMessage);
            // An error is logged and the panel returns to press-to-speak. The cached text is not
            // touched here.
            showPressToSpeak();
        }
    }


//////////////////////////////////// 按住说话按钮触摸监听 ///////////////////////////////////////
    /**
     * 监听语音按钮是否按住
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event, null included, consumes the gesture, so the panel keeps
        // receiving move, up and cancel events after the down.
        if (event == null) {
            return true;
        }
        // Cancel is handled like release, so a gesture taken over by a parent view still stops
        // listening.
        if (MotionEvent.ACTION_UP == event.getAction()
                || MotionEvent.ACTION_CANCEL == event.getAction()) {
            // 手指松开
            LogUtils.logInfoMessage("松开手指，拿缓存发送：" + cachedSpeechText);
            // 未获得录音权限时识别器尚未创建
            if (speechRecognizer == null) {
                // With no recognizer yet, such as after a denied permission, a release only
                // restores press-to-speak.
                showPressToSpeak();
                return true;
            }
            // Stopping does not send anything. The send waits for the final result event in
            // onMessageEvent, which also ends the recognizing state.
            speechRecognizer.stopListening();
            showRecognizing();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下按钮
            startSpeechRecognition();
        }
        return true;
    }

/////////////////////////////////////// 语音输入列表项点击监听 ///////////////////////////////////////
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
