/*
 * Clears the local message store and inserts two monitor messages whose record bodies are JSON. It
 * then opens the system-message screen. The rows must be ordered newest first, with title and
 * hospital parsed from each body. After viewing, no message of type "ANNETMONITOR" must remain, so
 * the messages are shown once.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.MessageDao;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System messages stored by the message handling, read once, newest first. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    /**
     * The body is built by concatenation, so a title containing a quote would break the JSON. The
     * date is stored both as the item's date and as the body's "time" string.
     */
    private static void store(MessageDao dao, String id, long date, String title) {
        MessageItem item = new MessageItem();
        item.setMsgId(id);
        // The session id starts with "ANNETMONITOR", the type queried at the end.
        item.setSessionId("ANNETMONITOR_1");
        item.setDate(date);
        item.setRecordMessage("{\"title\":\"" + title + "\",\"hospital\":\"一院\",\"time\":\"" + date + "\",\"context\":\"内容\"}");
        dao.insertMessage(item);
    }

    @Test
    public void showsStoredMonitorMessagesNewestFirstAndOnlyOnce() {
        // The user id is set before the store is cleared and reopened.
        SessionCache.setUserId("u1");
        DataManager.clear();
        MessageDao dao = DataManager.getInstance().getMessageDao();
        // m1 is stored first with the older time, 1.6e12 ms against 1.7e12 ms, so putting "新消息" in
        // row 0 proves sorting by date, not insertion order.
        store(dao, "m1", 1_600_000_000_000L, "旧消息");
        store(dao, "m2", 1_700_000_000_000L, "新消息");

        SystemMessageActivity a = open(SystemMessageActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.rv_system_message);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("新消息", ((TextView) row(list, 0).findViewById(R.id.tv_item_system_message_title)).getText().toString());
        assertEquals("旧消息", ((TextView) row(list, 1).findViewById(R.id.tv_item_system_message_title)).getText().toString());
        assertEquals("一院", ((TextView) row(list, 1).findViewById(R.id.tv_item_system_message_hospital)).getText().toString());
        // An empty result here shows that opening the screen consumed the stored monitor messages.
        assertTrue(dao.getMessagesByType("ANNETMONITOR").isEmpty());
    }
}
