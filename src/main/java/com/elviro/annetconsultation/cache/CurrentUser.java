/*
 * Static pass-throughs with no state of their own: user id and org code come from plain
 * SessionCache getters, the org and department names from its cached-name getters.
 */
package com.elviro.annetconsultation.cache;

/**
 * 当前登录用户的信息，取自{@link SessionCache}
 */
public class CurrentUser {

    public static String getUserId() {
        return SessionCache.getUserId();
    }

    public static String getOrgCode() {
        return SessionCache.getOrgCode();
    }

    public static String getOrgName() {
        return SessionCache.getCachedOrgName();
    }

    public static String getDepartmentName() {
        return SessionCache.getCachedDepartmentName();
    }
}
