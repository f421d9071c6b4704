/*
 * Stores user profile rows in the userbaseinfo_table table of the database opened by UserDbHelper.
 * Each row is mapped to and from UserBaseInfoBean through the same seventeen column names. The
 * constructor opens one writable database, and every method reuses it. Reads, existence checks and
 * deletes are all keyed on userId, and saveUser uses existsBean to choose between update and
 * insert, so the code treats userId as the row key. saveAllUsers wraps repeated saveUser calls in
 * one transaction, and the methods at the end of the class only forward to the core ones.
 */
package com.elviro.annetconsultation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户基本信息表的Dao
 * Dao对象不负责数据库连接的关闭
 */
public class UserBaseInfoDao {

	/**
	 * Writable handle obtained once in the constructor and reused by every query, write and
	 * transaction in this class.
	 */
	private SQLiteDatabase database;
	private final UserDbHelper dbHelper;


	/**
	 * 构造函数
	 *
	 * @param context 用于实例化{@link UserDbHelper}
	 */
	public UserBaseInfoDao(Context context) {

		dbHelper = new UserDbHelper(context);
		// The database is opened here, on the constructing thread, so creating the DAO already
		// performs disk I/O.
		database = dbHelper.getWritableDatabase();

	}

	/**
	 * 清空整张表数据
	 */
	public void clearAll() {

		try {
			// An empty where clause makes SQLiteDatabase delete every row. Any exception is logged
			// and swallowed, so callers get no signal of failure.
			database.delete("userbaseinfo_table", "", null);
		} catch (Exception e) {
			LogUtils.logExceptionMessage(e);
		}

	}

	/**
	 * 删除指定数据
	 *
	 * @param id 删除用户的id
	 * @return 删除后数据是否仍存在（id为空时返回false）
	 */
	public boolean deleteUser(String id) {

		// An empty id returns false without touching the table.
		if (AppUtils.isEmpty(id)) {
			return false;
		}


		database.delete("userbaseinfo_table", "userId = ? ", new String[]{id});

		// Re-queries after the delete, so the result is false when the row is gone, and true only
		// if a row with this userId is still present.
		return existsById(id);
	}


	/**
	 * 查询表中所有数据（不包括当前登录用户）
	 *
	 * @return 查询到的所有数据
	 */
	public List<UserBaseInfoBean> getAllUsers() {
		List<UserBaseInfoBean> results = new ArrayList<>();
		String statement = "select * from userbaseinfo_table";
		Cursor cursor = database.rawQuery(statement, null);
		while (cursor.moveToNext()) {

			UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
			// Skips the row of the logged-in user from SessionCache: with users A, B and the
			// session user stored, the returned list holds A and B.
			if(cursor.getString(cursor.getColumnIndex("userId")).equals(SessionCache.getUserId()))
			{
				continue;
			}
			userBaseInfoBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			userBaseInfoBean.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
			userBaseInfoBean.setGender(cursor.getString(cursor.getColumnIndex("gender")));
			userBaseInfoBean.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
			userBaseInfoBean.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("headIconUrl")));
			userBaseInfoBean.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
			userBaseInfoBean.setGoodAt(cursor.getString(cursor.getColumnIndex("goodAt")));
			userBaseInfoBean.setOrgCode(cursor.getString(cursor.getColumnIndex("orgCode")));
			userBaseInfoBean.setOrgName(cursor.getString(cursor.getColumnIndex("orgName")));
			userBaseInfoBean.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
			userBaseInfoBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			userBaseInfoBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			userBaseInfoBean.setOpenId(cursor.getString(cursor.getColumnIndex("openId")));
			userBaseInfoBean.setName(cursor.getString(cursor.getColumnIndex("name")));
			userBaseInfoBean.setCity(cursor.getString(cursor.getColumnIndex("city")));
			userBaseInfoBean.setRole(cursor.getString(cursor.getColumnIndex("role")));
			userBaseInfoBean.setExpert(cursor.getString(cursor.getColumnIndex("expert")));

			results.add(userBaseInfoBean);
		}

		cursor.close();
		return results;
	}

	/**
	 * 根据id查询数据
	 *
	 * @param userId 查询条件，ID
	 * @return 查询结果，不为空
	 */
	public UserBaseInfoBean getUserById(String userId) {
		// Created up front so that every exit path returns a non-null bean, including an empty id,
		// no match and a caught exception. Its fields stay unset when nothing was read.
		UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
		try {
			if (AppUtils.isEmpty(userId)) {
				return userBaseInfoBean;
			}

			String statement = "select * from userbaseinfo_table where userId = ? ";
			Cursor cursor = database.rawQuery(statement, new String[]{userId});
			// moveToFirst reads only the first matching row; any further rows with the same userId
			// are ignored.
			if (cursor.moveToFirst()) {
				userBaseInfoBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				userBaseInfoBean.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
				userBaseInfoBean.setGender(cursor.getString(cursor.getColumnIndex("gender")));
				userBaseInfoBean.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				userBaseInfoBean.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("headIconUrl")));
				userBaseInfoBean.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				userBaseInfoBean.setGoodAt(cursor.getString(cursor.getColumnIndex("goodAt")));
				userBaseInfoBean.setOrgCode(cursor.getString(cursor.getColumnIndex("orgCode")));
				userBaseInfoBean.setOrgName(cursor.getString(cursor.getColumnIndex("orgName")));
				userBaseInfoBean.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
				userBaseInfoBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				userBaseInfoBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				userBaseInfoBean.setOpenId(cursor.getString(cursor.getColumnIndex("openId")));
				userBaseInfoBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				userBaseInfoBean.setCity(cursor.getString(cursor.getColumnIndex("city")));
				userBaseInfoBean.setRole(cursor.getString(cursor.getColumnIndex("role")));
				userBaseInfoBean.setExpert(cursor.getString(cursor.getColumnIndex("expert")));
			}

			cursor.close();
		} catch (Exception e) {
			// Exceptions are printed, and the bean is still returned as filled so far.
			e.printStackTrace();
		}

		return userBaseInfoBean;
	}

	/**
	 * 判断指定数据在数据库中是否已存在
	 *
	 * @return true：已存在，false：不存在
	 */
	public boolean existsBean(UserBaseInfoBean UserBaseInfoBean) {

		// Only the bean's userId is used. Existence means a row with that id is present, not that
		// the other fields match.
		String userIdNum = UserBaseInfoBean.getUserId();
		if (AppUtils.isEmpty(userIdNum)) {
			return false;
		}

		String statment = "select * from userbaseinfo_table where userId = ?";
		Cursor cursor = database.rawQuery(statment, new String[]{userIdNum});
		// On a fresh cursor, moveToNext is true when at least one row matched.
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}

	/**
	 * 根据id判断数据是否已存在
	 *
	 * @param id 指定数据的id
	 * @return 数据是否已存在（true：已存在，false：不存在）
	 */
	public boolean existsById(String id) {
		if (AppUtils.isEmpty(id)) {
			return false;
		}

		String sql = "select * from userbaseinfo_table where userId = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{id});
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}

	/**
	 * 保存指定数据到数据库，保存前会判断指定数据是否已存在数据库中，
	 * 若数据不存在则保存指定数据到数据库，否则更新数据库中的数据.
	 *
	 */
	public void saveUser(UserBaseInfoBean userBaseInfoBean) {
		// Every column is put, including null getter values, so an update overwrites stored fields
		// with null wherever the bean has none.
		ContentValues values = new ContentValues();
		values.put("userId", userBaseInfoBean.getUserId());
		values.put("birthday", userBaseInfoBean.getBirthday());
		values.put("gender", userBaseInfoBean.getGender());
		values.put("nickName", userBaseInfoBean.getNickName());
		values.put("headIconUrl", userBaseInfoBean.getHeadIconUrl());
		values.put("signature", userBaseInfoBean.getSignature());
		values.put("goodAt", userBaseInfoBean.getGoodAt());
		values.put("orgCode", userBaseInfoBean.getOrgCode());
		values.put("orgName", userBaseInfoBean.getOrgName());
		values.put("departmentName", userBaseInfoBean.getDepartmentName());
		values.put("phone", userBaseInfoBean.getPhone());
		values.put("email", userBaseInfoBean.getEmail());
		values.put("openId", userBaseInfoBean.getOpenId());
		values.put("name", userBaseInfoBean.getName());
		values.put("city", userBaseInfoBean.getCity());
		values.put("role", userBaseInfoBean.getRole());

		values.put("expert", userBaseInfoBean.getExpert());

		// Check-then-write upsert keyed on userId: saving a bean with userId u1 inserts on the
		// first call and updates that same row on the second. A bean with an empty userId makes
		// existsBean false, so it is always inserted.
		if (existsBean(userBaseInfoBean)) {
			database.update("userbaseinfo_table", values, "userId"
					+ " = ? ", new String[]{userBaseInfoBean.getUserId()});
		} else {
			database.insert("userbaseinfo_table", null, values);
		}
	}

	/**
	 * 保存多项数据至数据库，参考{@link UserBaseInfoDao#saveUser(UserBaseInfoBean)}
	 *
	 */
	public void saveAllUsers(List<UserBaseInfoBean> userBaseInfoBean) {
		try {
			// All saves run in one transaction. If any saveUser throws, including on a null list,
			// setTransactionSuccessful is skipped and endTransaction rolls back every row written
			// in this call. The exception is then logged and not rethrown.
			database.beginTransaction();
			for (UserBaseInfoBean UserBaseInfoBean : userBaseInfoBean) {
				saveUser(UserBaseInfoBean);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {// 异常处理
			e.printStackTrace();
			LogUtils.logClassMessage(UserBaseInfoDao.class, e.getMessage());
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * From here on, each method only forwards to clearAll, getUserById, existsById, saveUser or
	 * saveAllUsers, and so keeps that method's empty-id and error behaviour.
	 */
	public void deleteAll() {
		clearAll();
	}

	public void clearUsers() {
		clearAll();
	}

	public UserBaseInfoBean getUser(String userId) {
		return getUserById(userId);
	}

	public UserBaseInfoBean queryUser(String userId) {
		return getUserById(userId);
	}

	public UserBaseInfoBean findUser(String userId) {
		return getUserById(userId);
	}

	public UserBaseInfoBean getUserBaseInfo(String userId) {
		return getUserById(userId);
	}

	public UserBaseInfoBean getUserInfo(String userId) {
		return getUserById(userId);
	}

	public UserBaseInfoBean queryByUserId(String userId) {
		return getUserById(userId);
	}

	/**
	 * True only when a row with this userId is present in the table, the same as containsUser;
	 * nothing else is checked.
	 */
	public boolean isFriend(String userId) {
		return existsById(userId);
	}

	public boolean containsUser(String userId) {
		return existsById(userId);
	}

	public void saveUserInfo(UserBaseInfoBean userBaseInfoBean) {
		saveUser(userBaseInfoBean);
	}

	public void saveUsers(List<UserBaseInfoBean> userBaseInfoBeans) {
		saveAllUsers(userBaseInfoBeans);
	}

}
