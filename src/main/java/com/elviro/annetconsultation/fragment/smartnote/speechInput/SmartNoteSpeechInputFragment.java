/*
 * Runs the speech-note tab: a chat-style list of notes above a bottom bar that switches between
 * press-to-talk and keyboard entry. Notes are kept in one list that the adapter renders, and the
 * SpeechInputView callbacks add, remove, merge or prepend entries, then notify the adapter and
 * toggle the empty-state and input layouts. Speech results, volume levels and recognizer errors
 * arrive as EventBus KeyHolder events on the main thread; partial text is cached and sent when the
 * final result comes. A bound and started SmartNoteIntentService is used for loading notes, and
 * its AdvicePayload messages trigger history or incremental loads. onCreateView must run before
 * onActivityCreated, because initViews looks every view up in rootView.
 */
package com.elviro.annetconsultation.fragment.smartnote.speechInput;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.smartinputvoice.SmartInputVoiceActivity;
import com.elviro.annetconsultation.activity.smartnote.SmartNoteIntentService;
import com.elviro.annetconsultation.adapter.NoteListAdapter;
import com.elviro.annetconsultation.bean.NoteBean;
import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.engine.VoiceRecognizer;
import com.elviro.annetconsultation.engine.payload.AdvicePayload;
import com.elviro.annetconsultation.engine.payload.KeyHolder;
import com.elviro.annetconsultation.fragment.smartnote.view.WaveformView;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.mvp.MVPBaseFragment;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.LoadingView;
import com.elviro.annetconsultation.yxys.R;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click, touch, text, focus and pull-to-refresh listener, so onClick and
 * onTouch tell sources apart by view id or view identity.
 */
public class SmartNoteSpeechInputFragment extends MVPBaseFragment<SpeechInputView, SpeechInputPresenter>
        implements SpeechInputView, View.OnClickListener, View.OnTouchListener,
        TextWatcher, View.OnFocusChangeListener, SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private Context activity;
    private LinearLayout emptyNoteLayout;
    private LinearLayout speechInputLayout;
    private Button createNoteButton;
    private RelativeLayout speechInputContainer;
    private LoadingView loadingView;
    private ImageView voiceButton;
    private ImageView keyboardButton;
    private EditText messageEdit;
    private Button sendButton;
    private ImageView speechInputButton;
    private TextView stopSpeechText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView notesRecyclerView;
    private WaveformView waveformView;
    private VoiceRecognizer speechEngine;
    /**
     * Latest partial recognition text; each non-final speech result overwrites it, and
     * sendCachedSpeech sends it and resets it to empty.
     */
    private String cachedSpeech;
    private NoteListAdapter adapter;
    /**
     * Handed to NoteListAdapter at construction and indexed by adapter positions in
     * onContextItemSelected; each change here is followed by an adapter notify call.
     */
    private final List<NoteBean> notes = new ArrayList<>();
    /**
     * Page of history to request, 15 notes per page; it starts at 0 and only grows, by one per
     * pull-to-refresh.
     */
    private int pageIndex = 0;
    private final NoteListAdapter.NoteItemClickListener itemClickListener =
            new NoteListAdapter.NoteItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                }

                @Override
                public void onItemLongClick(View v, int pos) {
                }
            };
    private Intent serviceIntent;
    /**
     * Null until onServiceConnected runs, because binding completes asynchronously; onDestroy
     * checks it before sending a command.
     */
    private SmartNoteIntentService.NoteServiceBinder serviceBinder = null;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.logClassMessage(SmartNoteSpeechInputFragment.class, "ServiceConnection onServiceConnected");
            serviceBinder = (SmartNoteIntentService.NoteServiceBinder)service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.logClassMessage(SmartNoteSpeechInputFragment.class, "onServiceDisconnected" + name);
        }
    };
    private View footerView;
    private LinearLayoutManager layoutManager;
    /**
     * Turns raw RecyclerView scroll events into ScrollCallback events: edge checks run only once
     * scrolling settles to idle, direction checks on every scroll step.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollCallback.onStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically(1) false means the list cannot move further down, so the
                // bottom is reached; -1 tests the top the same way, and a list shorter than the
                // screen reports both edges.
                if (!recyclerView.canScrollVertically(1)) {
                    scrollCallback.onScrolledToBottom(recyclerView);
                }
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollCallback.onScrolledToTop(recyclerView);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A dy of zero counts as upward, so a scroll callback with no movement calls
            // onScrolledUp.
            if (dy > 0) {
                scrollCallback.onScrolledDown(recyclerView, dy);
            } else {
                scrollCallback.onScrolledUp(recyclerView, dy);
            }
        }
    };
    /**
     * Only the bottom-reached event does work here: it shows the footer, and showFooter also
     * requests a refresh from the presenter.
     */
    private final ScrollCallback scrollCallback = new ScrollCallback() {
        @Override
        public void onScrolledToBottom(RecyclerView recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            // findLastCompletelyVisibleItemPosition returns -1 when no item fits fully, for
            // example a single item taller than the screen, so the partly visible last item is
            // used instead.
            int lastCompletePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastCompletePosition == -1) {
                lastCompletePosition = linearLayoutManager.findLastVisibleItemPosition();
            }
            int lastVisiblePosition = lastCompletePosition;
            // Example: with 20 items the footer shows only when position 19 is the last one
            // visible; with an empty list itemCount - 1 is -1, which equals the -1 the finders
            // return.
            if (lastVisiblePosition == (itemCount - 1)) {
                showFooter();
            }
        }

        @Override
        public void onScrolledUp(RecyclerView recyclerView, int dy) {
        }

        @Override
        public void onScrolledToTop(RecyclerView recyclerView) {
        }

        @Override
        public void onScrolledDown(RecyclerView recyclerView, int dy) {
        }

        @Override
        public void onStateChanged(RecyclerView recyclerView, int newState) {
        }
    };

    /**
     * Views are wired first because loadInitialNotes uses the layouts and RecyclerView; EventBus
     * registration comes after the first history request and service start have been issued.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logClassMessage(SmartNoteSpeechInputFragment.class, "onActivityCreated");
        initViews();
        loadInitialNotes();
        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_smart_note_speech, container, false);
        LogUtils.logClassMessage(SmartNoteSpeechInputFragment.class, "onCreateView");
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed are ignored.
        switch (view.getId()) {
        // Opens the input bar only if the stored smart-note login info is complete.
        case R.id.btn_create_new_speech_note:
            checkLogin();
            break;
        case R.id.iv_chat_voice:
            // Switching to voice hides the keyboard; switching to keyboard shows the text state
            // and then asks for the soft keyboard.
            showPressToSpeakState();
            hideKeyboard();
            break;
        case R.id.iv_chat_keyboard:
            showKeyboardInputState();
            showSoftKeyboard();
            break;
        case R.id.btn_send_msg:
            sendTextMessage();
            break;
        default:
            break;
        }
    }

    /**
     * Reads the three stored credentials by index 0, 1 and 2; if any is empty a scan-to-login
     * toast is shown, otherwise the empty-state layout is swapped for the input bar.
     */
    private void checkLogin() {
        // 判断智能笔记是否有设置
        String[] loginInfo = AppUtils.getSmartNoteLoginInfo();
        String username = loginInfo[0];
        String password = loginInfo[1];
        String astname = loginInfo[2];
        boolean isEmpty = AppUtils.isEmpty(username)
                || AppUtils.isEmpty(password)
                || AppUtils.isEmpty(astname);
        if (isEmpty) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.smart_note_please_scan_login));
        } else {
            emptyNoteLayout.setVisibility(View.GONE);
            speechInputLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The adapter's selected position indexes notes directly, so the two must stay aligned;
        // menu item id 1 asks the presenter to copy that note and id 2 to delete it at that index.
        int selectedItem = adapter.getSelectedPosition();
        NoteBean bean = notes.get(selectedItem);
        int itemId = item.getItemId();
        switch (itemId) {
        case 1:
            mvpPresenter.copyNoteContent(activity, bean);
            break;
        case 2:
            mvpPresenter.deleteNoteAt(notes, selectedItem);
            break;
        default:
            break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Unregisters from EventBus so no further events reach this fragment, sends the stop command
     * only if the binder has arrived, then unbinds the connection bound in loadInitialNotes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (serviceBinder != null) {
            serviceBinder.sendCommand("StopLoadMoreNotes");
        }
        activity.unbindService(serviceConnection);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send is enabled while the field holds at least one character; whitespace counts here,
        // but sendTextMessage trims it and ignores an empty result.
        sendButton.setEnabled(s != null && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the keyboard state; losing it, including through hideKeyboard's
        // clearFocus, returns to press-to-speak.
        if (v.equals(messageEdit)) {
            if (hasFocus) {
                showKeyboardInputState();
            } else {
                showPressToSpeakState();
            }
        }
    }

    /**
     * Delivered on the main thread, so views are touched directly; the KeyHolder value is handled
     * as a SpeechResultBean, an Integer volume level or a SpeechError, and any other type is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyHolder keyHolder) {
        Object o = keyHolder.getValue();
        if (o instanceof SpeechResultBean) {
            SpeechResultBean bean = (SpeechResultBean) o;
            // The final result only flushes the cache and its own text is not read, so the last
            // non-final result is what gets sent.
            if (bean.isLast()) {
                sendCachedSpeech();
                showPressToSpeakState();
            } else {
                // Each partial result replaces the cache rather than appending to it, and the same
                // text is mirrored into the edit field.
                cachedSpeech = bean.getResult();
                LogUtils.logInfoMessage("添加识别缓存：" + cachedSpeech);
                ViewUtils.setEditText(messageEdit, bean.getResult());
            }
        } else if (o instanceof Integer) {
            int volumeLevel = (int) o;
            // Volume maps linearly to amplitude: level 10 gives 0.1 × 10 / 2 = 0.5, level 0 gives
            // 0.0.
            float volume = 0.1f * volumeLevel / 2;
            waveformView.setAmplitude(volume);
        } else if (o instanceof SpeechError) {
            SpeechError error = (SpeechError) o;
            // The error is only logged and the bar reset to press-to-speak; nothing is shown to
            // the user.
            String errMessage = error.getPlainDescription(true);
            LogUtils.logClassMessage(SmartInputVoiceActivity.class, "error:" + errMessage);
            showPressToSpeakState();
        }
    }

    /**
     * The payload value must be a String, since it is cast before being compared with the known
     * messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdvicePayload response) {
        String msg = (String) response.getValue();
        // After login succeeds, the current page of 15 is reloaded and a loading dialog shown,
        // which onHistoryLoaded or onHistoryFailed dismisses.
        if ("RESULT_LOGIN_SUCCESS".equals(msg)) {
            mvpPresenter.loadHistory(pageIndex, 15);
            DialogUtils.showLoading((BaseActivity_) activity, AppUtils.
                    getStringById(R.string.smart_note_on_loading_note));
        } else if ("RESULT_LOAD_MORE_SUCCESS".equals(msg)) {
            // The presenter derives a timestamp from the held notes and refreshes from it, the
            // same request showFooter makes.
            String timestamp = mvpPresenter.getLastTimeStamp(notes);
            mvpPresenter.refreshMessages(timestamp);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false for events it does not consume so other handlers still see them.
        if (motionEvent == null) {
            return false;
        }
        // Touching the list hides the keyboard but returns false, so scrolling and item handling
        // still get the event.
        if (notesRecyclerView.equals(view)) {
            hideKeyboard();
            return false;
        } else if (speechInputContainer.equals(view)) {
            // Release or cancel stops the recognizer and shows the recognizing spinner; the final
            // result later arrives as an event and sends the cache.
            if (MotionEvent.ACTION_UP == motionEvent.getAction()
                    || MotionEvent.ACTION_CANCEL == motionEvent.getAction()) {
                LogUtils.logInfoMessage("松开手指，拿缓存发送：" + cachedSpeech);
                if (speechEngine != null) {
                    speechEngine.stopListening();
                }
                showRecordingState();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Press only asks for the microphone permission; the recognizer starts in the
                // grant callback, not here.
                requestRecordPermission();
            }
            // Consuming every event on the container, ACTION_DOWN included, is what keeps the
            // later UP or CANCEL coming to this listener.
            return true;
        }
        return false;
    }

    @Override
    public void onSendFailed(String errInfo) {
        LogUtils.logInfoMessage("sendFailed ---- errInfo：" + errInfo);
        showPressToSpeakState();
        hideKeyboard();
    }

    @Override
    public void onMessageSent(NoteBean bean) {
        notes.add(bean);
        adapter.notifyItemInserted(notes.size() - 1);
        notesRecyclerView.scrollToPosition(notes.size() - 1);
        ViewUtils.setEditText(messageEdit, "");
        showPressToSpeakState();
        hideKeyboard();
    }

    @Override
    public void onNoteRemoved(int position) {
        notes.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onLoadMoreFailed(String errInfo) {
        LogUtils.logClassMessage(SmartNoteSpeechInputFragment.class, "loadMoreFailed ---- " + errInfo);
        hideFooter();
        DialogUtils.dismissDialogs();
    }

    @Override
    public void onDeleteFailed(String errInfo) {
        LogUtils.logClassMessage(SmartNoteSpeechInputFragment.class, "deleteMsgFailed ---- " + errInfo);
    }

    @Override
    public void onNotesUpdated(List<NoteBean> updatedNotes) {
        // Dialogs are dismissed first, so a null or empty batch still clears the loading dialog.
        DialogUtils.dismissDialogs();
        if (updatedNotes == null) {
            LogUtils.logInfoMessage("notes == null");
            return;
        } else if (updatedNotes.size() < 1) {
            LogUtils.logInfoMessage("notes.size() < 1");
            return;
        }
        // The list later scrolls to its end only when the batch's last msgId differs from the last
        // msgId held before the merge.
        String latestTime = updatedNotes.get(updatedNotes.size() - 1).getMsgId();
        String lastWas = (this.notes.size() < 1) ? "" :
                this.notes.get(this.notes.size() - 1).getMsgId();
        boolean isNewer = !latestTime.equals(lastWas);
        // Held entries whose msgId appears in the batch are removed through the iterator, which
        // avoids ConcurrentModificationException; the cost is one comparison per held note and
        // batch note pair.
        Iterator<NoteBean> iterator = this.notes.iterator();
        while (iterator.hasNext()) {
            NoteBean bean = iterator.next();
            String oldMsgId = bean.getMsgId();
            for (NoteBean newBean : updatedNotes) {
                String newMsgId = newBean.getMsgId();
                if (oldMsgId.equals(newMsgId)) {
                    iterator.remove();
                    break;
                }
            }
        }
        adapter.addNotes(updatedNotes);
        adapter.notifyDataSetChanged();
        hideFooter();
        // isNewer was computed before the merge, because the removal loop can change which note is
        // last.
        if (isNewer) {
            notesRecyclerView.scrollToPosition(notes.size() - 1);
        }
        // The empty-state layout and the input bar are mutually exclusive: the input bar shows
        // only when at least one note is held.
        emptyNoteLayout.setVisibility(notes != null && notes.size() >= 1 ?
                View.GONE : View.VISIBLE);
        speechInputLayout.setVisibility(notes != null && notes.size() >= 1 ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Pull-to-refresh advances the page index before requesting, so the first pull asks for page 1
     * after the initial page 0; onHistoryLoaded prepends the result.
     */
    @Override
    public void onRefresh() {
        // 下拉刷新
        pageIndex = pageIndex + 1;
        mvpPresenter.loadHistory(pageIndex, 15);
    }

    @Override
    public void onHistoryLoaded(List<NoteBean> histNotes) {
        // The refresh spinner and dialogs are cleared first, so they stop even when the result is
        // null or empty.
        DialogUtils.dismissDialogs();
        refreshLayout.setRefreshing(false);
        if (histNotes == null) {
            LogUtils.logClassMessage(SmartNoteSpeechInputFragment.class, "notes == null");
            return;
        } else {
            int size = histNotes.size();
            LogUtils.logClassMessage(SmartNoteSpeechInputFragment.class, "getHistoryNote ---- 加载完成 ---- " + size);
        }
        if (histNotes.size() < 1) {
            LogUtils.logClassMessage(SmartNoteSpeechInputFragment.class, "notes.size() < 1");
            return;
        }
        // Held duplicates are dropped, then the page is inserted at the front in its own order;
        // for example held [C, D] plus page [B, C] gives [B, C, D].
        Iterator<NoteBean> iterator = this.notes.iterator();
        while (iterator.hasNext()) {
            NoteBean bean = iterator.next();
            String oldMsgId = bean.getMsgId();
            for (NoteBean newBean : histNotes) {
                String newMsgId = newBean.getMsgId();
                if (oldMsgId.equals(newMsgId)) {
                    iterator.remove();
                    break;
                }
            }
        }
        this.notes.addAll(0, histNotes);
        adapter.notifyDataSetChanged();
        // Scrolls the list 100 pixels toward its top so the prepended entries start to come into
        // view.
        notesRecyclerView.smoothScrollBy(0, -100);
        hideFooter();
        emptyNoteLayout.setVisibility(notes != null && notes.size() >= 1 ?
                View.GONE : View.VISIBLE);
        speechInputLayout.setVisibility(notes != null && notes.size() >= 1 ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onHistoryFailed(String errInfo) {
        // Clears every loading indicator so the screen does not stay stuck in a loading state.
        LogUtils.logClassMessage(SmartNoteSpeechInputFragment.class, "getHistoryFailed ---- " + errInfo);
        hideFooter();
        refreshLayout.setRefreshing(false);
        DialogUtils.dismissDialogs();
    }

    private void sendTextMessage() {
        // Trimmed text that is empty is ignored; the field is cleared right after the send
        // request, without waiting for the presenter's reply.
        String message = messageEdit.getText().toString().trim();
        if (AppUtils.isEmpty(message)) {
            return;
        }
        // The presenter is sent the trimmed text; onMessageSent appends the server's copy, as for speech.
        mvpPresenter.sendMessage(message);
        ViewUtils.setEditText(messageEdit, "");
    }

    private void requestRecordPermission() {
        String perm = Manifest.permission.RECORD_AUDIO;
        int requestCode = 389;
        PermissionHelper.requestFromFragment(this, requestCode, new String[]{perm}, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Each granted press builds a new VoiceRecognizer, replacing the previous one;
                // init2 is called before startListening.
                showSpeakingState();
                speechEngine = new VoiceRecognizer(activity);
                speechEngine.init2();
                speechEngine.startListening();
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast("无录音权限");
            }
        });
    }

    private void initViews() {
        // Must run after onCreateView has set rootView; every view field is looked up here and
        // later methods assume they are set.
        activity = getActivity();
        createNoteButton = (Button) rootView.findViewById(R.id.btn_create_new_speech_note);
        createNoteButton.setBackgroundResource(ThemeResources.themeButtonSelector());
        createNoteButton.setOnClickListener(this);
        emptyNoteLayout = (LinearLayout) rootView.findViewById(R.id.ll_note_empty_context);
        speechInputLayout = (LinearLayout) rootView.findViewById(R.id.ll_smart_speech_input);
        speechInputContainer = (RelativeLayout) rootView.findViewById(R.id.rl_smart_note_speech_input);
        loadingView = (LoadingView) rootView.findViewById(R.id.ll_speech_loading);
        voiceButton = (ImageView) rootView.findViewById(R.id.iv_chat_voice);
        voiceButton.setOnClickListener(this);
        keyboardButton = (ImageView) rootView.findViewById(R.id.iv_chat_keyboard);
        keyboardButton.setOnClickListener(this);
        messageEdit = (EditText) rootView.findViewById(R.id.et_chat_message);
        messageEdit.addTextChangedListener(this);
        messageEdit.setOnFocusChangeListener(this);
        sendButton = (Button) rootView.findViewById(R.id.btn_send_msg);
        sendButton.setOnClickListener(this);
        // Send starts disabled until onTextChanged sees text.
        sendButton.setEnabled(false);
        speechInputButton = (ImageView) rootView.findViewById(R.id.iv_speech_input);
        stopSpeechText = (TextView) rootView.findViewById(R.id.tv_stop_speech);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        notesRecyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_smart_speech_notes);
        footerView = rootView.findViewById(R.id.include_footer_view);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        // The spinner's end offset is 24 dp converted to pixels for the screen density, for
        // example 72 px at density 3.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The footer starts hidden; showFooter makes it visible again when its slide-in starts.
        footerView.setVisibility(View.GONE);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        notesRecyclerView.addOnScrollListener(scrollListener);

        layoutManager = new LinearLayoutManager(getActivity());
        notesRecyclerView.setHasFixedSize(true);
        notesRecyclerView.setLayoutManager(layoutManager);
        notesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list and the press-to-talk area share onTouch, which tells them apart by identity.
        notesRecyclerView.setOnTouchListener(this);
        speechInputContainer.setOnTouchListener(this);
        waveformView = (WaveformView) rootView.findViewById(R.id.waveform_view);
    }

    private void loadInitialNotes() {
        // On first run notes is empty, so the empty-state layout shows until data arrives.
        emptyNoteLayout.setVisibility(notes != null && notes.size() >= 1 ?
                View.GONE : View.VISIBLE);
        speechInputLayout.setVisibility(notes != null && notes.size() >= 1 ?
                View.VISIBLE : View.GONE);
        // The adapter is created and attached only once; if this runs again, the existing adapter
        // and list are kept.
        if (adapter == null) {
            adapter = new NoteListAdapter(notes, activity);
            notesRecyclerView.setAdapter(adapter);
        }
        adapter.setOnItemClickListener(itemClickListener);
        mvpPresenter.loadHistory(pageIndex, 15);
        // A null serviceIntent marks the first run, so bindService runs once, while startService
        // runs every time with the start command under the commend extra.
        boolean firstBind = serviceIntent == null;
        serviceIntent = new Intent(activity, SmartNoteIntentService.class);
        if (firstBind) {
            activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        serviceIntent.putExtra("commend", "StartLoadMoreNote");
        activity.startService(serviceIntent);
        // Dismissed by onHistoryLoaded, onHistoryFailed, onNotesUpdated or onLoadMoreFailed.
        DialogUtils.showLoading((BaseActivity_) activity, "正在加载笔记，请稍后");
    }

    /**
     * Slides the footer down by its own height over 300 ms; its visibility is left as it is.
     */
    private void hideFooter() {
        footerView.animate()
                .translationY(footerView.getHeight())
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    /**
     * Slides the footer back into place, makes it visible as the animation starts, then asks the
     * presenter to refresh from a timestamp derived from notes.
     */
    private void showFooter() {
        footerView.animate()
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                })
                .start();
        String timestamp = mvpPresenter.getLastTimeStamp(notes);
        mvpPresenter.refreshMessages(timestamp);
    }

    private void registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so the check keeps repeated
        // onActivityCreated calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Each of the four state methods sets the same seven views, so any one fully defines the bar
     * no matter what state came before; this one hides the whole press-to-talk area and offers the
     * voice button.
     */
    private void showKeyboardInputState() {
        keyboardButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        speechInputContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        speechInputButton.setVisibility(View.GONE);
        waveformView.setVisibility(View.GONE);
        stopSpeechText.setVisibility(View.GONE);
    }

    /**
     * Clearing focus also fires onFocusChange, which switches the bar back to press-to-speak.
     */
    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        }
        messageEdit.clearFocus();
    }

    private void showSoftKeyboard() {
        // The keyboard is requested only if the field actually took focus.
        if (messageEdit.requestFocus()) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(messageEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Shown after the finger lifts while recognition finishes: the spinner is on, the waveform and
     * mic are off.
     */
    private void showRecordingState() {
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechInputContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        speechInputButton.setVisibility(View.GONE);
        waveformView.setVisibility(View.GONE);
        stopSpeechText.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(stopSpeechText, "识别中");
    }

    /**
     * 手指按下，可以松开时，显示波形
     */
    private void showSpeakingState() {
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechInputContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        speechInputButton.setVisibility(View.GONE);
        waveformView.setVisibility(View.VISIBLE);
        stopSpeechText.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(stopSpeechText, "松开发送");
    }

    /**
     * Idle voice state with the mic shown; every send, failure and recognizer-error path returns
     * here.
     */
    private void showPressToSpeakState() {
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechInputContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        speechInputButton.setVisibility(View.VISIBLE);
        waveformView.setVisibility(View.GONE);
        stopSpeechText.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(stopSpeechText, "按住说话");
    }

    /**
     * Sends only a non-empty cache, then clears it and the field at once, so a second final result
     * with no new partials sends nothing.
     */
    private void sendCachedSpeech() {
        if (AppUtils.isEmpty(cachedSpeech)) {
            return;
        }
        LogUtils.logInfoMessage("sendCacheSpeech：" + cachedSpeech);
        mvpPresenter.sendMessage(cachedSpeech);
        cachedSpeech = "";
        ViewUtils.setEditText(messageEdit, "");
    }

    /**
     * Scroll events as split out by scrollListener; in this fragment only onScrolledToBottom has a
     * body.
     */
    interface ScrollCallback {
        void onStateChanged(RecyclerView recyclerView, int newState);

        void onScrolledToBottom(RecyclerView recyclerView);

        void onScrolledUp(RecyclerView recyclerView, int dy);

        void onScrolledToTop(RecyclerView recyclerView);

        void onScrolledDown(RecyclerView recyclerView, int dy);
    }
}
