/*
 * Keeps one row per recent conversation in recent_table, holding the session id and time as
 * columns and the whole RecentItem as JSON written by DataManager.GSON. Writes go through
 * saveRecentItem, reads parse each row's JSON back into a bean, and the delete methods all end in
 * removeItem. Unread state is not kept here; resetUnreadCount hands off to the message DAO.
 */
package com.elviro.annetconsultation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.util2.AppUtils;

import java.util.LinkedList;

/**
 * 最近会话表（recent_table）的Dao，每个会话一条，以json保存
 */
public class RecentItemStore {

    private final SQLiteDatabase database;
    private String currentConversation;

    RecentItemStore(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * 保存最近会话，同一会话只保留最新一条
     */
    public void saveRecentItem(RecentItem item) {
        // Items without a session id are dropped with no error, because the session id is the only
        // column that a later delete can match on.
        if (item == null || AppUtils.isEmpty(item.getSessionId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("sessionId", item.getSessionId());
        values.put("time", item.getTime());
        values.put("json", DataManager.GSON.toJson(item));
        // With CONFLICT_REPLACE, a row that clashes on a unique key is replaced instead of raising
        // an error. This is how a session that is saved again keeps a single row.
        database.insertWithOnConflict("recent_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public LinkedList<RecentItem> getRecentItems() {
        LinkedList<RecentItem> items = new LinkedList<>();
        // No selection or sort order is given, so rows arrive in whatever order SQLite returns.
        // Try-with-resources closes the cursor even if parsing a row's JSON throws.
        try (Cursor cursor = database.query("recent_table", new String[]{"json"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                items.add(DataManager.GSON.fromJson(cursor.getString(0), RecentItem.class));
            }
        }
        return items;
    }

    public void insertRecentItem(RecentItem item) {
        saveRecentItem(item);
    }

    public void removeItem(String sessionId) {
        database.delete("recent_table", "sessionId = ?", new String[]{sessionId});
    }

    public void deleteSession(String sessionId) {
        removeItem(sessionId);
    }

    public void deleteConversation(String sessionId) {
        removeItem(sessionId);
    }

    /**
     * 会话的消息全部标为已读
     */
    public void resetUnreadCount(String sessionId) {
        // The session's messages are marked read through the message DAO that DataManager
        // supplies.
        DataManager.getInstance().getMessageDao().markRead(sessionId);
    }

    public void setCurrentConversation(String sessionId) {
        currentConversation = sessionId;
    }
}
