/*
 * Opens one SQLite database per logged-in user and hands out the DAOs for messages, groups, recent
 * sessions, pushes, notices and authorizations, all sharing that one connection. Every getter goes
 * through opened(), which calls initDatabase(), so the database opens lazily on first use and
 * reopens after release(). The file name comes from SessionCache's user id at the moment of
 * opening. After a user switch, release() or clear() must therefore run before the next getter, or
 * the DAOs keep pointing at the previous user's file.
 */
package com.elviro.annetconsultation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.cache.SessionCache;
import com.google.gson.Gson;

/**
 * 消息数据管理：打开当前登录用户自己的数据库，提供消息、群组、最近会话、推送、授权等表的Dao
 */
public class DataManager {

    /**
     * Shared Gson that the DAOs in this package use to encode and decode their JSON columns.
     */
    static final Gson GSON = new Gson();

    private static DataManager instance;

    /**
     * Non-null exactly while a database is open, so it doubles as the opened flag checked by
     * initDatabase().
     */
    private UserDataHelper helper;
    private MessageDao messageDao;
    private SessionStore sessionStore;
    private RecentItemStore recentItemStore;
    private PushManager pushManager;
    private ContactStore contactStore;
    private AuthUnreadCounter authUnreadCounter;

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public static DataManager getDataManager() {
        return getInstance();
    }

    /**
     * 打开当前用户（SessionCache中的userId）的数据库
     */
    public synchronized void initDatabase() {
        // Returns early while a connection is open, so repeated getter calls do not reopen the
        // database or rebuild the DAOs.
        if (helper != null) {
            return;
        }
        helper = new UserDataHelper(CCPApplication.getInstance(), SessionCache.getUserId());
        SQLiteDatabase database = helper.getWritableDatabase();
        messageDao = new MessageDao(database);
        sessionStore = new SessionStore(database);
        recentItemStore = new RecentItemStore(database);
        pushManager = new PushManager(database);
        contactStore = new ContactStore(database);
        authUnreadCounter = new AuthUnreadCounter(database);
    }

    /**
     * 关闭数据库，下次使用时按当前用户重新打开
     */
    public synchronized void release() {
        if (helper != null) {
            // The DAO fields still refer to the closed database, but every getter passes through
            // opened(), which builds new ones before returning them.
            helper.close();
            helper = null;
        }
    }

    /**
     * Closes the database and drops the singleton, so the next getInstance() starts from a new,
     * unopened manager.
     */
    public static synchronized void clear() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    private DataManager opened() {
        initDatabase();
        return this;
    }

    public MessageDao getMessageDao() {
        return opened().messageDao;
    }

    public SessionStore getSessionStore() {
        return opened().sessionStore;
    }

    /**
     * getGroupStore, getGroupDao and getSelectionStore all return the same SessionStore as
     * getSessionStore.
     */
    public SessionStore getGroupStore() {
        return getSessionStore();
    }

    public SessionStore getGroupDao() {
        return getSessionStore();
    }

    public SessionStore getSelectionStore() {
        return getSessionStore();
    }

    public RecentItemStore getRecentItemStore() {
        return opened().recentItemStore;
    }

    public RecentItemStore getSessionDao() {
        return getRecentItemStore();
    }

    public RecentItemStore getConversationDao() {
        return getRecentItemStore();
    }

    public RecentItemStore getConversationStore() {
        return getRecentItemStore();
    }

    public RecentItemStore getConversationCache() {
        return getRecentItemStore();
    }

    public PushManager getPushManager() {
        return opened().pushManager;
    }

    public PushManager getPushDao() {
        return getPushManager();
    }

    public PushManager getCriticalValueDao() {
        return getPushManager();
    }

    public ContactStore getContactStore() {
        return opened().contactStore;
    }

    public ContactStore getNoticeHelper() {
        return getContactStore();
    }

    public ContactStore getUnreadCounter() {
        return getContactStore();
    }

    public AuthUnreadCounter getAuthUnreadCounter() {
        return opened().authUnreadCounter;
    }

    private static class UserDataHelper extends SQLiteOpenHelper {

        UserDataHelper(Context context, String userId) {
            // The database file is named after the user id; for example, user 1001 uses
            // annet_im_1001.db, and a null id yields annet_im_null.db.
            super(context, "annet_im_" + userId + ".db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The primary keys declared here are the columns the DAOs' CONFLICT_REPLACE and
            // CONFLICT_IGNORE inserts match on.
            db.execSQL("create table if not exists message_table (msgId TEXT PRIMARY KEY, sessionId TEXT, "
                    + "msgType INTEGER, isNew INTEGER, date INTEGER, json TEXT)");
            db.execSQL("create table if not exists group_table (group_id TEXT PRIMARY KEY, owner TEXT, json TEXT)");
            db.execSQL("create table if not exists recent_table (sessionId TEXT PRIMARY KEY, time INTEGER, json TEXT)");
            db.execSQL("create table if not exists push_table (pushFlag TEXT PRIMARY KEY, pushType TEXT, "
                    + "patientSno TEXT, isRead TEXT, pushMsgTime TEXT, json TEXT)");
            db.execSQL("create table if not exists authorize_table (pushGUID TEXT PRIMARY KEY, type TEXT, "
                    + "isRead TEXT, pushMsgTime TEXT, json TEXT)");
            db.execSQL("create table if not exists notice_table (name TEXT PRIMARY KEY, count INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
