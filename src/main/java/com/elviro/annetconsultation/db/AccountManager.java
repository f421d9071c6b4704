/*
 * Lazily created singleton that opens the account database and hands out its two DAOs, for user
 * base info and for friends. The constructor opens everything through reload(). clear() closes the
 * helper and drops the instance, so the next getInstance() builds a fresh one. getManagerAccount()
 * only peeks at the instance and never creates it.
 */
package com.elviro.annetconsultation.db;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;

/**
 * 账号数据管理：已登录过的账号（用户基本信息表）和好友信息，保存在账号数据库中
 */
public class AccountManager {

    /**
     * Null until the first getInstance() and again after clear().
     */
    private static AccountManager instance;

    private UserBaseInfoDao userBaseInfoDao;
    private UserDbHelper dbHelper;
    private FriendCache friendCache;

    private AccountManager() {
        reload();
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public static AccountManager getCache() {
        return getInstance();
    }

    /**
     * @return 当前的账号管理对象，尚未创建或已清除时为null
     */
    public static AccountManager getManagerAccount() {
        return instance;
    }

    /**
     * 重新打开账号数据库
     */
    public void reload() {
        userBaseInfoDao = new UserBaseInfoDao(CCPApplication.getInstance());
        dbHelper = new UserDbHelper(CCPApplication.getInstance());
        // The friend DAO works on dbHelper's writable database, so closing dbHelper in clear()
        // also closes the connection the friend table uses.
        friendCache = new FriendCache(dbHelper.getWritableDatabase());
    }

    /**
     * This getter and the next four all return the same userBaseInfoDao field.
     */
    public UserBaseInfoDao getUserBaseInfoDao() {
        return userBaseInfoDao;
    }

    public UserBaseInfoDao getUserDao() {
        return userBaseInfoDao;
    }

    public UserBaseInfoDao getUserInfoDao() {
        return userBaseInfoDao;
    }

    public UserBaseInfoDao getUserInfoManager() {
        return userBaseInfoDao;
    }

    public UserBaseInfoDao getUserManager() {
        return userBaseInfoDao;
    }

    /**
     * This getter and the next four all return the same friendCache field.
     */
    public FriendCache getFriendCache() {
        return friendCache;
    }

    public FriendCache getFriendDao() {
        return friendCache;
    }

    public FriendCache getFriendManager() {
        return friendCache;
    }

    public FriendCache getContactManager() {
        return friendCache;
    }

    public FriendCache getCacheDao() {
        return friendCache;
    }

    public AccountManager getDatabase() {
        return this;
    }

    /**
     * @return 当前登录用户的基本信息
     */
    public UserBaseInfoBean getAccountBean() {
        // Looks up the row whose id is the user id SessionCache holds at the time of the call.
        return userBaseInfoDao.getUserById(SessionCache.getUserId());
    }

    /**
     * @return 当前医院的数据账号
     */
    public String getIpAccount() {
        return SessionCache.getDataAccount();
    }

    /**
     * 关闭账号数据库，下次getInstance时重新打开
     */
    public void clear() {
        // Holding the class lock, the same one the static synchronized getInstance() uses, means
        // getInstance() cannot run between closing the helper and resetting the instance.
        synchronized (AccountManager.class) {
            if (dbHelper != null) {
                dbHelper.close();
            }
            instance = null;
        }
    }
}
