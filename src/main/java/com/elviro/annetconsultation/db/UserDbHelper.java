/*
 * Opens the account database at version 1. On first creation it builds a table of user profiles
 * and a friends table with the same columns plus friendType.
 */
package com.elviro.annetconsultation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 账号数据库：已登录过的用户基本信息表和好友信息表
 */
public class UserDbHelper extends SQLiteOpenHelper {

    /**
     * Both tables share this column list so they keep the same shape. Because userId is the
     * primary key, a user appears at most once in each table.
     */
    private static final String USER_COLUMNS = "userId TEXT PRIMARY KEY, birthday TEXT, gender TEXT, nickName TEXT, "
            + "headIconUrl TEXT, signature TEXT, goodAt TEXT, orgCode TEXT, orgName TEXT, departmentName TEXT, "
            + "phone TEXT, email TEXT, openId TEXT, name TEXT, city TEXT, role TEXT, expert TEXT";

    public UserDbHelper(Context context) {
        super(context, "annet_account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists userbaseinfo_table (" + USER_COLUMNS + ")");
        db.execSQL("create table if not exists friends_table (" + USER_COLUMNS + ", friendType TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
