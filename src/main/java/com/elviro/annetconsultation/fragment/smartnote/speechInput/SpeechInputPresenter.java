/*
 * Runs the note operations of the speech-input screen and hands their results to a
 * SpeechInputView. Loading history, refreshing, sending and deleting each read the server host and
 * port from AppUtils.getSmartNoteLoginInfo and the user id from SessionCache. Each builds an https
 * GET URL and fetches it on a new thread. The worker then posts a Message with a result code to
 * the handler, which calls the matching view method on its own thread. Copying to the clipboard
 * and picking the last timestamp run synchronously on the caller's thread.
 */
package com.elviro.annetconsultation.fragment.smartnote.speechInput;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elviro.annetconsultation.bean.NoteBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.TrustAllHttpClient;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SpeechInputPresenter extends BasePresenter<SpeechInputView> {

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);


            // The view can be null by the time a worker finishes, so late results are logged and
            // dropped instead of dereferencing it.
            if (view == null) {
                LogUtils.logClassMessage(SpeechInputPresenter.class, "mView == null");
                return;
            }

            switch (msg.what) {
                case 120:
                    // loadHistory posts 120 only with a parsed list that holds at least one note.
                    final List<NoteBean> speechNotes = (List<NoteBean>) msg.obj;
                    view.onHistoryLoaded(speechNotes);
                    break;
                case 121:
                    view.onHistoryFailed("RESULT_GET_HISTORY_FAILED");
                    break;
                case 122:
                    final NoteBean newNote = (NoteBean) msg.obj;
                    view.onMessageSent(newNote);
                    break;
                case 123:
                    view.onSendFailed("RESULT_SEND_MSG_FAILED");
                    break;
                case 124:
                    final List<NoteBean> moreNotes = (List<NoteBean>) msg.obj;

                    view.onNotesUpdated(moreNotes);
                    LogUtils.logClassMessage(SpeechInputPresenter.class, "RESULT_LOAD_MORE_SUCCESS");
                    break;
                case 125:
                    view.onLoadMoreFailed("RESULT_SEND_MSG_FAILED");
                    break;
                case 126:
                    // deleteNote stores the position as a boxed Integer, which is unboxed here to
                    // tell the view which row to remove.
                    final int position = (int) msg.obj;
                    view.onNoteRemoved(position);
                    break;
                case 127:
                    view.onDeleteFailed("RESULT_DELETE_NOTE_FAILED");
                    break;
            }
        }
    };
    /**
     * 文字复制到剪贴板
     */
    void copyNoteContent(Context mContext, NoteBean noteBean){
        // A null context or note is logged and ignored, and the clipboard is left unchanged.
        if (mContext == null){
            LogUtils.logClassMessage(SpeechInputPresenter.class, "mContext == null");
            return;
        }
        if (noteBean == null){
            LogUtils.logClassMessage(SpeechInputPresenter.class, "noteBean == null");
            return;
        }
        // 将文本内容放到系统剪贴板里。
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // This replaces the current primary clip with the note's message text under the label
        // "copyStr".
        cm.setPrimaryClip(ClipData.newPlainText("copyStr", noteBean.getMsgContent()));
    }

    /**
     * The delete succeeds only if the response is non-empty and contains "success" anywhere, since
     * this is a substring check. On success the list position is returned through code 126, so the
     * view removes the same row the caller passed in.
     */
    public void deleteNote(final String ip, final String port, String msgId, final int position){
        final String userId = SessionCache.getUserId();

        new Thread(() -> {
            String url = "https://" + ip + ":" + port + "/note/appDelete?userId="+userId+"&msgId=" + msgId;

            String response = TrustAllHttpClient.getInstance().fetch(url);

            Message msg = new Message();

            boolean bSuccess = false;

            if(!AppUtils.isEmpty(response) && response.contains("success"))
                bSuccess = true;


            if (bSuccess) {
                msg.what = 126;
                msg.obj = position;
            }else{
                msg.what = 127;
            }
            // The worker thread only posts the message, and the handler's thread does the view
            // work.
            handler.sendMessage(msg);
        }).start();
    }

    /**
     * This looks up the msgId of the note at position and delegates to deleteNote. The position
     * must be a valid index, because List.get throws otherwise. A null or empty list is logged and
     * nothing is sent.
     */
    void deleteNoteAt(List<NoteBean> speechNotes, int position){
        if (speechNotes == null || speechNotes.size() < 1){
            LogUtils.logClassMessage(SpeechInputPresenter.class, "speechNotes == null || speechNotes.size() < 1");
            return;
        }

        String msgId = speechNotes.get(position).getMsgId();
        // The login-info array is read by index: 0 is the host and 1 is the port.
        String[] info = AppUtils.getSmartNoteLoginInfo();
        final String ip = info[0];
        final String port = info[1];
        final String token = info[2];

        deleteNote(ip, port, msgId, position);
    }

    /**
     * 历史数据
     */
    public void loadHistory(int page, int pageSize) {

        // This requests one page of history, with page and pageSize sent as the page and size
        // query parameters. The user id is read on the caller's thread before the worker starts.
        String[] info = AppUtils.getSmartNoteLoginInfo();
        String ip = info[0];
        String port = info[1];
        String token = info[2];

        final String userId = SessionCache.getUserId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "https://" + ip + ":" + port + "/note/getHistory?userId="+userId+"&page="+page+"&size="+pageSize;
                String s = TrustAllHttpClient.getInstance().fetch(url);
                List<NoteBean> list = JsonBeanUtils.parseHistoryNotes(s);
                boolean bSuccess = false;
                // An empty parsed list counts as a failure, so a page with no notes reaches the
                // view as onHistoryFailed and not as an empty list.
                if(list!=null && list.size()>0) bSuccess= true;


                Message msg = new Message();
                LogUtils.logInfoMessage("bSuccess："+bSuccess);
                if (bSuccess) {
                    msg.what = 120;
                    msg.obj = list;

                }else {
                    msg.what = 121;
                }
                LogUtils.logInfoMessage("message："+msg);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取最后一条消息的时间戳
     * @return size()<1 : 返回当前时间戳  size()>=1 : 返回最后一条数据的时间戳
     */
    String getLastTimeStamp(List<NoteBean> speechNotes) {
        // Message times are split by source: "2" goes to the web list and "1" to the app list, and
        // notes from any other source are ignored. The result is the last web time in list order;
        // if there is none, the last app time; if there is neither, the current time. For example,
        // sources/times [1:100, 2:200, 1:300] give web [200], so this returns "200" even though
        // 300 comes later. The list must not be null, because the for-each loop dereferences it.
        List<String> appMsgIds = new ArrayList<>();
        List<String> webMsgIds = new ArrayList<>();

        for (NoteBean note : speechNotes) {

            if ("2".equals(note.getMsgSource())) {
                webMsgIds.add(note.getMsgTime());

            }
            else if ("1".equals(note.getMsgSource()))
                appMsgIds.add(note.getMsgTime());
        }

        //如果web端有语音笔记，取最新的一条
        if(webMsgIds.size() < 1){
            LogUtils.logClassMessage(SpeechInputPresenter.class, "getWebLastTimeStamp ---- times.size() < 1");
            if(appMsgIds.size() < 1)
                return "" + System.currentTimeMillis();
            else
                return appMsgIds.get(appMsgIds.size() - 1);
        }else {
            return webMsgIds.get(webMsgIds.size() - 1);
        }
    }

    public void refreshMessages(String lastMsgId) {
        String[] info = AppUtils.getSmartNoteLoginInfo();
        String ip = info[0];
        String port = info[1];
        String token = info[2];

        final String userId = SessionCache.getUserId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The argument is sent as the timeStamp query parameter. A non-empty parsed list
                // is posted with 124, and an empty or unparsable response is posted with 125.
                String url = "https://" + ip + ":" + port + "/note/refreshMsg?userId="+userId+"&timeStamp=" + lastMsgId;

                String s = TrustAllHttpClient.getInstance().fetch(url);

                List<NoteBean> list = JsonBeanUtils.parseHistoryNotes(s);

                boolean bSuccess = false;
                if(list!=null && list.size()>0) bSuccess= true;

                Message msg = new Message();

                if (bSuccess) {
                    msg.what = 124;
                    msg.obj = list;
                }else {
                    msg.what = 125;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void sendMessage(String msg) {
        String[] info = AppUtils.getSmartNoteLoginInfo();
        String ip = info[0];
        String port = info[1];
        String token = info[2];

        final String userId = SessionCache.getUserId();
        try {

            // The text is URL-encoded as UTF-8 before the thread starts, so "hi there" becomes
            // "hi+there". A null message makes encode throw; the catch below absorbs it and the
            // view gets no callback.
            String msgReplace = URLEncoder.encode(msg, "utf-8");
            LogUtils.logClassMessage(SpeechInputPresenter.class, msg + "");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "https://" + ip + ":" + port + "/note/send?userId=" + userId + "&message=" + msgReplace;

                    String s = TrustAllHttpClient.getInstance().fetch(url);

                    NoteBean note = JsonBeanUtils.parseNote(s);

                    boolean bSuccess = false;
                    // Any note parsed from the response counts as success and is handed to the
                    // view through code 122.
                    if(note!=null ) bSuccess= true;

                    Message msg = new Message();
                    if (bSuccess) {
                        msg.what = 122;
                        msg.obj = note;
                    } else {
                        msg.what = 123;
                    }
                    handler.sendMessage(msg);
                }
            }).start();
        } catch (Exception e) {
            // Exceptions are only printed, and no failure message is posted to the view.
            e.printStackTrace();
        }
    }


}
