/*
 * Stores group conversations in group_table, one row per group_id, with owner in its own column
 * and the full Group as JSON. Single saves, batch saves and conversions from TIMGroupDetailInfo
 * all end in saveGroup. Reads go through the private query helper, which parses each row's JSON
 * column. A rename edits the stored JSON in place, and listSessionIds filters by id prefix and by
 * whether the logged-in user from SessionCache owns the group.
 */
package com.elviro.annetconsultation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.AppUtils;
import com.google.gson.JsonObject;
import com.tencent.TIMGroupDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组会话表（group_table）的Dao，群组以json保存
 */
public class SessionStore {

    private final SQLiteDatabase database;
    private String selectedGroupId;

    SessionStore(SQLiteDatabase database) {
        this.database = database;
    }

    public void saveGroup(Group group) {
        // Groups without an id are skipped, so a batch that contains such entries still commits
        // the rest.
        if (group == null || AppUtils.isEmpty(group.getGroup_id())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("group_id", group.getGroup_id());
        values.put("owner", group.getOwner());
        values.put("json", DataManager.GSON.toJson(group));
        database.insertWithOnConflict("group_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveGroups(List<Group> groups) {
        if (groups == null) {
            return;
        }
        // One transaction makes the batch all or nothing and avoids a separate commit per row.
        // endTransaction in finally rolls back whenever setTransactionSuccessful was not reached.
        database.beginTransaction();
        try {
            for (Group group : groups) {
                saveGroup(group);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 保存腾讯云返回的群组详情
     */
    public void saveGroupDetails(List<TIMGroupDetailInfo> infos) {
        if (infos == null) {
            return;
        }
        List<Group> groups = new ArrayList<>();
        for (TIMGroupDetailInfo info : infos) {
            // The group type fills two constructor positions. Create time and member count are
            // turned into strings by concatenation.
            groups.add(new Group(info.getGroupId(), info.getCreateTime() + "", info.getGroupIntroduction(),
                    info.getGroupType(), info.getGroupName(), info.getGroupOwner(), info.getGroupType(),
                    info.getMemberNum() + ""));
        }
        saveGroups(groups);
    }

    /**
     * 保存会话（群组）名称，群组不存在时新建
     */
    public static void saveSessionName(String sessionId, String name) {
        // The method is static so callers need no store reference. It fetches the shared store
        // from DataManager, then looks the group up to choose between inserting a new group and
        // renaming the existing one.
        SessionStore store = DataManager.getInstance().getSessionStore();
        Group group = store.getGroup(sessionId);
        if (group == null) {
            store.saveGroup(new Group(sessionId, name));
        } else {
            store.updateGroupName(sessionId, name);
        }
    }

    public void updateGroupName(String groupId, String name) {
        // Only the group_name property inside the stored JSON changes; the owner column and the
        // other fields stay as they were. An unknown id makes this a no-op.
        Cursor cursor = database.rawQuery("select json from group_table where group_id = ?", new String[]{groupId});
        if (cursor.moveToFirst()) {
            JsonObject json = DataManager.GSON.fromJson(cursor.getString(0), JsonObject.class);
            json.addProperty("group_name", name);
            ContentValues values = new ContentValues();
            values.put("json", json.toString());
            database.update("group_table", values, "group_id = ?", new String[]{groupId});
        }
        cursor.close();
    }

    /**
     * @return 群组，不存在时返回null
     */
    public Group getGroup(String groupId) {
        // rawQuery selection arguments cannot be null, so a null id is replaced before binding.
        // Only the first matching row is returned.
        List<Group> groups = query("group_id = ?", new String[]{groupId == null ? "" : groupId});
        return groups.isEmpty() ? null : groups.get(0);
    }

    /**
     * @return 群组名称，群组不存在时返回空字符串
     */
    public String getGroupName(String groupId) {
        Group group = getGroup(groupId);
        return group == null || group.getGroup_name() == null ? "" : group.getGroup_name();
    }

    public List<Group> getGroups() {
        // The shared query helper always appends a where clause, so this always-true clause makes
        // it return the whole table.
        return query("1 = 1", null);
    }

    public List<Group> getAllGroups() {
        return getGroups();
    }

    public void deleteGroup(String groupId) {
        database.delete("group_table", "group_id = ?", new String[]{groupId});
    }

    /**
     * @param prefix 会话id前缀
     * @param type   0：当前用户创建的，1：当前用户受邀的
     */
    public List<String> listSessionIds(String prefix, int type) {
        // Type 0 keeps the groups the current user owns, and any other type keeps the rest. The
        // explicit null test is needed because owner <> ? is not true in SQL when owner is null,
        // so groups without an owner would otherwise appear in neither list.
        String where = type == 0 ? "owner = ?" : "(owner is null or owner <> ?)";
        List<String> ids = new ArrayList<>();
        // Appending % turns the prefix into a LIKE pattern, so prefix "abc" matches "abc" and
        // "abc1". A % or _ inside the prefix also acts as a wildcard.
        Cursor cursor = database.rawQuery("select group_id from group_table where group_id like ? and " + where,
                new String[]{prefix + "%", SessionCache.getUserId()});
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    public void removeGroup(String groupId) {
        deleteGroup(groupId);
    }

    public void setSelected(String groupId) {
        selectedGroupId = groupId;
    }

    private List<Group> query(String where, String[] args) {
        List<Group> groups = new ArrayList<>();
        // The where text is spliced into the SQL as given, so callers pass values only through
        // args.
        Cursor cursor = database.rawQuery("select json from group_table where " + where, args);
        while (cursor.moveToNext()) {
            groups.add(DataManager.GSON.fromJson(cursor.getString(0), Group.class));
        }
        cursor.close();
        return groups;
    }
}
