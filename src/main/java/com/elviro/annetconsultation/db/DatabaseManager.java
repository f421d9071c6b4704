/*
 * Eager singleton whose only method fetches the friend DAO through AccountManager.getInstance(),
 * which reopens the account database if it was cleared.
 */
package com.elviro.annetconsultation.db;

/**
 * 数据库入口：账号数据库中的好友表
 */
public class DatabaseManager {

    private static final DatabaseManager instance = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return instance;
    }

    public FriendCache getFriendsDao() {
        return AccountManager.getInstance().getFriendCache();
    }
}
