/*
 * Wraps the text in one text element and sends it through Tencent IM's C2C conversation with
 * toUserId. The result is mapped onto the app's ValueCallBack: success gives null, and errors pass
 * their code and message on. The callback runs when the SDK reports back, not during send.
 */
package com.elviro.annetconsultation.util2.feedback;

import com.elviro.annetconsultation.bean.Interface.ValueCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

/**
 * Sends a feedback report as a text message to the given user's one-to-one conversation.
 */
public class FeedbackSender {
    public static void send(String toUserId, String text, final ValueCallBack<Void> callback) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, toUserId).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                // The sent message is dropped; callers learn only that sending succeeded.
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }
}
