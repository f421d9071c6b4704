/*
 * Keeps pushed notices, such as critical values, in push_table of the per-user database, with one
 * row per push flag. Each bean is stored whole as JSON, with type, patient number, read flag and
 * time copied into columns for filtering. Bulk saves leave existing rows untouched, while single
 * updates overwrite them.
 */
package com.elviro.annetconsultation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.PushBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息表（push_table）的Dao：危急值、医保等推送，以推送标识为键，以json保存
 */
public class PushManager {

    private final SQLiteDatabase database;

    PushManager(SQLiteDatabase database) {
        this.database = database;
    }

    public boolean containsPush(PushBaseBean bean) {
        Cursor cursor = database.rawQuery("select pushFlag from push_table where pushFlag = ?", new String[]{bean.getPushFlag()});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * 保存推送列表，已保存过的推送保持原样
     */
    public void savePushList(List<PushBaseBean> beans) {
        database.beginTransaction();
        try {
            for (PushBaseBean bean : beans) {
                // CONFLICT_IGNORE keeps any row that already has this pushFlag. A push already
                // marked read therefore stays read when the same push arrives again unread.
                database.insertWithOnConflict("push_table", null, toValues(bean), SQLiteDatabase.CONFLICT_IGNORE);
            }
            // The transaction commits only after every insert finishes. An exception skips this
            // line, so endTransaction rolls back the batch and the exception reaches the caller.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void updatePushBean(PushBaseBean bean) {
        // Replace overwrites the whole row for this pushFlag, which is how read-state changes are
        // persisted.
        database.insertWithOnConflict("push_table", null, toValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<PushBaseBean> queryPushList(int pushType) {
        List<PushBaseBean> beans = new ArrayList<>();
        // Oldest first by pushMsgTime, compared as text.
        Cursor cursor = database.rawQuery("select json from push_table where pushType = ? order by pushMsgTime",
                new String[]{String.valueOf(pushType)});
        while (cursor.moveToNext()) {
            beans.add(DataManager.GSON.fromJson(cursor.getString(0), PushBaseBean.class));
        }
        cursor.close();
        return beans;
    }

    /**
     * 病人的某类推送全部标为已读
     */
    public void markRead(String patientSno, String pushType) {
        Cursor cursor = database.rawQuery("select json from push_table where patientSno = ? and pushType = ? and isRead <> '1'",
                new String[]{patientSno, pushType});
        List<PushBaseBean> beans = new ArrayList<>();
        while (cursor.moveToNext()) {
            beans.add(DataManager.GSON.fromJson(cursor.getString(0), PushBaseBean.class));
        }
        cursor.close();
        // The beans are collected and the cursor is closed before rewriting, so the updates never
        // run over an open result set. Re-saving through updatePushBean keeps the isRead column
        // and the JSON in step.
        for (PushBaseBean bean : beans) {
            bean.setIsRead("1");
            updatePushBean(bean);
        }
    }

    /**
     * @return 某类推送中未读的数量
     */
    public int countPending(int pushType) {
        // A row whose isRead is NULL fails isRead <> '1' in SQL, so it is neither counted here nor
        // marked by markRead.
        Cursor cursor = database.rawQuery("select count(*) from push_table where pushType = ? and isRead <> '1'",
                new String[]{String.valueOf(pushType)});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    private ContentValues toValues(PushBaseBean bean) {
        ContentValues values = new ContentValues();
        values.put("pushFlag", bean.getPushFlag());
        values.put("pushType", bean.getPushType());
        values.put("patientSno", bean.getPatientSno());
        values.put("isRead", bean.getIsRead());
        values.put("pushMsgTime", bean.getPushMsgTime());
        values.put("json", DataManager.GSON.toJson(bean));
        return values;
    }
}
