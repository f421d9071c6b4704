/*
 * Keeps PC authorization requests in authorize_table of the per-user database, with one row per
 * push GUID. Each bean is stored whole as JSON. Its type, read flag and push time are also copied
 * into columns so rows can be filtered and sorted. Reads decode the JSON back into beans.
 */
package com.elviro.annetconsultation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.PCAuthorizeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * PC端授权申请表（authorize_table）的Dao，以推送GUID为键，以json保存
 */
public class AuthUnreadCounter {

    private final SQLiteDatabase database;

    AuthUnreadCounter(SQLiteDatabase database) {
        this.database = database;
    }

    public void saveAuthorize(PCAuthorizeBean bean) {
        ContentValues values = new ContentValues();
        values.put("pushGUID", bean.getPushGUID());
        values.put("type", bean.getType());
        values.put("isRead", bean.getIsRead());
        values.put("pushMsgTime", bean.getPushMsgTime());
        values.put("json", DataManager.GSON.toJson(bean));
        // CONFLICT_REPLACE turns the insert into an upsert on the pushGUID primary key, so saving
        // a bean with a known GUID overwrites the earlier row.
        database.insertWithOnConflict("authorize_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertAuthorizeBean(PCAuthorizeBean bean) {
        saveAuthorize(bean);
    }

    public boolean containsPushGuid(String pushGuid) {
        Cursor cursor = database.rawQuery("select pushGUID from authorize_table where pushGUID = ?", new String[]{pushGuid});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void updateIsAuthorize(String pushGuid, String isAuthorize) {
        // Because pushGUID is the primary key, the loop sees at most one bean, and an unknown GUID
        // changes nothing.
        for (PCAuthorizeBean bean : query("pushGUID = ?", new String[]{pushGuid})) {
            bean.setIsAuthorize(isAuthorize);
            saveAuthorize(bean);
        }
    }

    public void deleteByPushGuid(String pushGuid) {
        database.delete("authorize_table", "pushGUID = ?", new String[]{pushGuid});
    }

    public List<PCAuthorizeBean> getAuthorizeList(int type) {
        // The int type is matched as its decimal string; for example, 2 is bound as "2".
        return query("type = ?", new String[]{String.valueOf(type)});
    }

    private List<PCAuthorizeBean> query(String where, String[] args) {
        List<PCAuthorizeBean> beans = new ArrayList<>();
        // Newest first; pushMsgTime is a TEXT column, so rows are ordered by string comparison.
        Cursor cursor = database.rawQuery("select json from authorize_table where " + where + " order by pushMsgTime desc", args);
        while (cursor.moveToNext()) {
            beans.add(DataManager.GSON.fromJson(cursor.getString(0), PCAuthorizeBean.class));
        }
        cursor.close();
        return beans;
    }
}
