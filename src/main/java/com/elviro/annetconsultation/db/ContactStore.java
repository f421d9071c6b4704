/*
 * Reads and resets the new-friend reminder counter, which is a single row keyed "NewFriends" in
 * notice_table of the per-user database.
 */
package com.elviro.annetconsultation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 通讯录提示（notice_table）：新的朋友提醒数量
 */
public class ContactStore {

    private static final String NEW_FRIEND = "NewFriends";

    private final SQLiteDatabase database;

    ContactStore(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * @return 未处理的新的朋友提醒数量
     */
    public int getCount() {
        Cursor cursor = database.rawQuery("select count from notice_table where name = ?", new String[]{NEW_FRIEND});
        // If the row does not exist yet, the count is zero.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    public void clearNewFriendNotice() {
        ContentValues values = new ContentValues();
        values.put("name", NEW_FRIEND);
        values.put("count", 0);
        // Replace inserts the row when it is missing, so clearing works even before any count was
        // stored.
        database.insertWithOnConflict("notice_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
