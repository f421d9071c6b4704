/*
 * Stores chat messages in message_table of the per-user database, with one row per msgId. The full
 * MessageItem is kept as JSON, while session id, type, unread flag and date are copied into
 * columns for filtering, counting and ordering. Most updates load the item, change it and
 * re-insert it through insertMessage, which keeps the columns and the JSON in step. markRead
 * instead edits both the column and the JSON directly.
 */
package com.elviro.annetconsultation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.util2.AppUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话消息表（message_table）的Dao，消息以json保存，会话id、类型、未读标记和时间另存为列
 */
public class MessageDao {

    private final SQLiteDatabase database;

    MessageDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * 保存消息，msgId相同的消息被替换
     */
    public void insertMessage(MessageItem item) {
        if (item == null) {
            return;
        }
        // The unread flag is read from the JSON tree rather than from a getter. Gson omits null
        // fields by default, so an item without isNew stores 0.
        JsonObject json = DataManager.GSON.toJsonTree(item).getAsJsonObject();
        ContentValues values = new ContentValues();
        values.put("msgId", item.getMsgId());
        values.put("sessionId", item.getSessionId());
        values.put("msgType", item.getMsgType());
        values.put("isNew", json.has("isNew") ? json.get("isNew").getAsInt() : 0);
        values.put("date", item.getDate());
        values.put("json", json.toString());
        // Replace on the msgId primary key rewrites the whole row, which is how later status and
        // read updates are persisted.
        database.insertWithOnConflict("message_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveMessage(MessageItem item) {
        insertMessage(item);
    }

    public boolean containsMessage(String msgId) {
        if (AppUtils.isEmpty(msgId)) {
            return false;
        }
        Cursor cursor = database.rawQuery("select msgId from message_table where msgId = ?", new String[]{msgId});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * @return 消息，不存在时返回null
     */
    public MessageItem getMessageById(String msgId) {
        // A null id is bound as an empty string, so it matches no row and the method returns null.
        List<MessageItem> items = query("msgId = ?", new String[]{msgId == null ? "" : msgId});
        return items.isEmpty() ? null : items.get(0);
    }

    public void deleteMessage(String msgId) {
        database.delete("message_table", "msgId = ?", new String[]{msgId == null ? "" : msgId});
    }

    /**
     * 语音消息标为已听
     */
    public void updateReadStatus(String msgId, String sessionId) {
        MessageItem item = getMessageById(msgId);
        // Acts only when the stored message belongs to the given session; a null sessionId does
        // nothing.
        if (item != null && sessionId != null && sessionId.equals(item.getSessionId())) {
            item.setVread(true);
            insertMessage(item);
        }
    }

    /**
     * 更新消息发送状态（0：失败，1：发送中，2：成功）
     */
    public void updateSendStatus(String msgId, int status) {
        // At most one row matches the msgId primary key, so an unknown id changes nothing.
        for (MessageItem item : query("msgId = ?", new String[]{msgId})) {
            item.setIsSuccessSend(status);
            insertMessage(item);
        }
    }

    /**
     * @param type 会话id前缀，如"ANNETMONITOR"
     */
    public List<MessageItem> getMessagesByType(String type) {
        // This is a LIKE prefix match: "GROUP" becomes "GROUP%" and matches every session id
        // starting with GROUP, case-insensitively for ASCII. Any % or _ inside type also acts as a
        // wildcard.
        return query("sessionId like ?", new String[]{type + "%"});
    }

    public void clearMessagesByType(String type) {
        database.delete("message_table", "sessionId like ?", new String[]{type + "%"});
    }

    public List<MessageItem> getMessages(String sessionId) {
        return query("sessionId = ?", new String[]{sessionId});
    }

    public void clearMessages(String sessionId) {
        database.delete("message_table", "sessionId = ?", new String[]{sessionId});
    }

    /**
     * 删除会话中已失效的音视频邀请消息
     */
    public void clearInvalidAvMsg(String sessionId) {
        for (MessageItem item : getMessages(sessionId)) {
            // Only invitations that carry a room id and are flagged invalid are deleted; all other
            // messages stay.
            if (item.getAvMsg() != null && !AppUtils.isEmpty(item.getAvMsg().getAvRoomId())
                    && !item.getAvMsg().getAvMsgIsValid()) {
                database.delete("message_table", "msgId = ?", new String[]{item.getMsgId()});
            }
        }
    }

    /**
     * @return 会话中所有图片消息的地址（按时间排序），未上传的图片用本地路径
     */
    public List<String> getImageUrls(String sessionId) {
        ArrayList<String> urls = new ArrayList<>();
        // query() sorts by date ascending, so list positions follow the order of the chat.
        for (MessageItem item : query("sessionId = ? and msgType = 2", new String[]{sessionId})) {
            urls.add(AppUtils.isEmpty(item.getMessageSrc()) ? item.getMessageLocal() : item.getMessageSrc());
        }
        return urls;
    }

    public int getUnreadCount(String sessionId) {
        return count("sessionId = ? and isNew = 1", new String[]{sessionId});
    }

    public int countUnreadBySessionId(String sessionId) {
        return getUnreadCount(sessionId);
    }

    /**
     * Runs one count query per id, and a repeated id is counted once for each occurrence; a null
     * list gives 0.
     */
    public int countUnreadBySessionIds(List<String> sessionIds) {
        int total = 0;
        if (sessionIds != null) {
            for (String sessionId : sessionIds) {
                total += getUnreadCount(sessionId);
            }
        }
        return total;
    }

    /**
     * 会话消息全部标为已读
     */
    void markRead(String sessionId) {
        ContentValues values = new ContentValues();
        values.put("isNew", 0);
        // The column is cleared first so counts drop. Each row's JSON is then rewritten too,
        // because reads decode items from the JSON and would otherwise still report them as
        // unread.
        database.update("message_table", values, "sessionId = ?", new String[]{sessionId});
        Cursor cursor = database.rawQuery("select msgId, json from message_table where sessionId = ?", new String[]{sessionId});
        while (cursor.moveToNext()) {
            JsonObject json = DataManager.GSON.fromJson(cursor.getString(1), JsonObject.class);
            json.addProperty("isNew", 0);
            ContentValues update = new ContentValues();
            update.put("json", json.toString());
            database.update("message_table", update, "msgId = ?", new String[]{cursor.getString(0)});
        }
        cursor.close();
    }

    private int count(String where, String[] args) {
        Cursor cursor = database.rawQuery("select count(*) from message_table where " + where, args);
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    private List<MessageItem> query(String where, String[] args) {
        List<MessageItem> items = new ArrayList<>();
        // Every list read in this class is sorted by date ascending, oldest first.
        Cursor cursor = database.rawQuery("select json from message_table where " + where + " order by date", args);
        while (cursor.moveToNext()) {
            items.add(DataManager.GSON.fromJson(cursor.getString(0), MessageItem.class));
        }
        cursor.close();
        return items;
    }
}
