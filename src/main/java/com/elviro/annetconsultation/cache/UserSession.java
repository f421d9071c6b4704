/*
 * Eager singleton that looks up the logged-in user's row in the account database by the user id
 * held in SessionCache.
 */
package com.elviro.annetconsultation.cache;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.db.AccountManager;

/**
 * 当前登录会话
 */
public class UserSession {

    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    /**
     * @return 当前登录用户的基本信息
     */
    public UserBaseInfoBean getCurrentUser() {
        // The DAO and the user id are read again on each call, so the result follows a user switch
        // or a reload.
        return AccountManager.getInstance().getUserInfoDao().getUserById(SessionCache.getUserId());
    }
}
