/*
 * Loads system messages from the local message store for the view. Stored ANNETMONITOR items are
 * parsed from their record text into SystemMessage beans, stamped with a formatted date, sorted by
 * time and passed to showMessages. It runs synchronously on the caller's thread.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.MessageDao;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemMessagePresenter extends BasePresenter<SystemMessageView> {


    public void loadMessages() {
        List<SystemMessage> systemMessages = new ArrayList<>();
        MessageDao messageDao = DataManager.getInstance().getMessageDao();
        messageDao.getMessagesByType("SystemNotification");
        List<MessageItem> systemItems = messageDao.getMessagesByType("ANNETMONITOR");
        // The items were fetched before this clear call on the same type, so the loop works on the
        // list already in hand.
        messageDao.clearMessagesByType("ANNETMONITOR");
        for (MessageItem messageItem : systemItems) {
            SystemMessage systemMessage = JsonBeanUtils.parseBean(messageItem.getRecordMessage(), SystemMessage.class);
            // Records that parse to null are skipped.
            if (systemMessage != null) {
                systemMessage.setHistoricalTime(DateUtils.formatDateTime(messageItem.getDate()));
                systemMessages.add(systemMessage);
            }
        }
        // When no view is attached or nothing parsed, showMessages is not called, so the screen
        // keeps its current list.
        if (view != null && systemMessages.size() > 0) {
            AppUtils.sortSystemMessagesByTime(systemMessages);
            view.showMessages(systemMessages);
        }
    }
}
