/*
 * Reads and writes friend profiles in friends_table of the account database. Rows are written
 * column by column from a FriendsBaseInfoBean and read back into one by read(), so a new field
 * needs matching code in both saveFriend and read. Lookups return a blank bean when no row
 * matches. The single-id lookup returns null only for an empty id.
 */
package com.elviro.annetconsultation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.List;

/**
 * 好友基本信息表（friends_table）的Dao，与用户表同在账号数据库中
 */
public class FriendCache {

    private final SQLiteDatabase database;

    FriendCache(SQLiteDatabase database) {
        this.database = database;
    }

    public boolean isFriend(String userId) {
        // An id that AppUtils.isEmpty reports as empty counts as not a friend, and no query is
        // run.
        if (AppUtils.isEmpty(userId)) {
            return false;
        }
        Cursor cursor = database.rawQuery("select userId from friends_table where userId = ?", new String[]{userId});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * @return 好友信息，id为空时返回null，不存在时返回空的好友信息
     */
    public FriendsBaseInfoBean getFriendInfo(String userId) {
        if (AppUtils.isEmpty(userId)) {
            return null;
        }
        Cursor cursor = database.rawQuery("select * from friends_table where userId = ?", new String[]{userId});
        // If several rows share the userId, only the first one is read.
        FriendsBaseInfoBean bean = cursor.moveToFirst() ? read(cursor) : new FriendsBaseInfoBean();
        cursor.close();
        return bean;
    }

    /**
     * getFriend, getFriendById and getFriendsBaseInfo all pass straight through to
     * getFriendInfo(userId).
     */
    public FriendsBaseInfoBean getFriend(String userId) {
        return getFriendInfo(userId);
    }

    public FriendsBaseInfoBean getFriendById(String userId) {
        return getFriendInfo(userId);
    }

    public FriendsBaseInfoBean getFriendsBaseInfo(String userId) {
        return getFriendInfo(userId);
    }

    /**
     * 按机构和用户id查询
     */
    public FriendsBaseInfoBean getFriendInfo(String orgCode, String userId) {
        Cursor cursor = database.rawQuery("select * from friends_table where orgCode = ? and userId = ?",
                new String[]{orgCode == null ? "" : orgCode, userId == null ? "" : userId});
        FriendsBaseInfoBean bean = cursor.moveToFirst() ? read(cursor) : new FriendsBaseInfoBean();
        cursor.close();
        return bean;
    }

    /**
     * findFriend and queryFriend pass straight through to the two-argument getFriendInfo.
     */
    public FriendsBaseInfoBean findFriend(String orgCode, String userId) {
        return getFriendInfo(orgCode, userId);
    }

    public FriendsBaseInfoBean queryFriend(String orgCode, String userId) {
        return getFriendInfo(orgCode, userId);
    }

    public void saveFriend(FriendsBaseInfoBean bean) {
        // A null bean or an empty id is skipped silently, so a row is never written without a
        // userId.
        if (bean == null || AppUtils.isEmpty(bean.getUserId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("userId", bean.getUserId());
        values.put("birthday", bean.getBirthday());
        values.put("gender", bean.getGender());
        values.put("nickName", bean.getNickName());
        values.put("headIconUrl", bean.getHeadIconUrl());
        values.put("signature", bean.getSignature());
        values.put("goodAt", bean.getGoodAt());
        values.put("orgCode", bean.getOrgCode());
        values.put("orgName", bean.getOrgName());
        values.put("departmentName", bean.getDepartmentName());
        values.put("phone", bean.getPhone());
        values.put("email", bean.getEmail());
        values.put("openId", bean.getOpenId());
        values.put("name", bean.getName());
        values.put("city", bean.getCity());
        values.put("role", bean.getRole());
        values.put("expert", bean.getExpert());
        values.put("friendType", bean.getFriendType());
        // CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and inserts
        // this one. Every column is therefore rewritten from the bean, including null fields.
        database.insertWithOnConflict("friends_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveFriends(List<FriendsBaseInfoBean> beans) {
        if (beans == null) {
            return;
        }
        try {
            // The whole list is saved in one transaction. If an exception occurs, it is logged,
            // and because setTransactionSuccessful was not reached, endTransaction rolls back
            // every friend saved so far in this call.
            database.beginTransaction();
            for (FriendsBaseInfoBean bean : beans) {
                saveFriend(bean);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * @return 好友信息，不存在时返回空对象
     */
    public FriendsBaseInfoBean getContact(String userId) {
        FriendsBaseInfoBean bean = getFriendInfo(userId);
        // getFriendInfo returns null only for an empty id, so this turns that case into a blank
        // bean as well; the result is never null.
        return bean == null ? new FriendsBaseInfoBean() : bean;
    }

    public void clearFriends() {
        // Deletes every row in the table; clearCache does the same.
        database.delete("friends_table", null, null);
    }

    public void clearCache() {
        clearFriends();
    }

    private FriendsBaseInfoBean read(Cursor cursor) {
        // Columns are looked up by name, so their order in the table does not matter, but each
        // name must exist in friends_table or getColumnIndex yields -1.
        FriendsBaseInfoBean bean = new FriendsBaseInfoBean();
        bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        bean.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
        bean.setGender(cursor.getString(cursor.getColumnIndex("gender")));
        bean.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
        bean.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("headIconUrl")));
        bean.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
        bean.setGoodAt(cursor.getString(cursor.getColumnIndex("goodAt")));
        bean.setOrgCode(cursor.getString(cursor.getColumnIndex("orgCode")));
        bean.setOrgName(cursor.getString(cursor.getColumnIndex("orgName")));
        bean.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
        bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        bean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        bean.setOpenId(cursor.getString(cursor.getColumnIndex("openId")));
        bean.setName(cursor.getString(cursor.getColumnIndex("name")));
        bean.setCity(cursor.getString(cursor.getColumnIndex("city")));
        bean.setRole(cursor.getString(cursor.getColumnIndex("role")));
        bean.setExpert(cursor.getString(cursor.getColumnIndex("expert")));
        bean.setFriendType(cursor.getString(cursor.getColumnIndex("friendType")));
        return bean;
    }
}
