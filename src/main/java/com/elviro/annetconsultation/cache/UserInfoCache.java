/*
 * Static pass-throughs that read the current user's id, name and phone from SessionCache; this
 * class keeps no values of its own.
 */
package com.elviro.annetconsultation.cache;

/**
 * 当前登录用户的信息，取自{@link SessionCache}
 */
public class UserInfoCache {

    public static String getUserId() {
        return SessionCache.getUserId();
    }

    public static String getUserName() {
        return SessionCache.getUserName();
    }

    public static String getPhone() {
        return SessionCache.getCachedPhone();
    }
}
