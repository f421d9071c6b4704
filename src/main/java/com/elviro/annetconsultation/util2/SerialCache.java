/*
 * Saves, loads and deletes Java-serialized objects as name.dat files in the app's cache directory.
 * Errors are logged and never thrown. readCache returns null for a missing file, a broken stream
 * or a class that doesn't match. writeCache needs obj to be Serializable, otherwise the write
 * fails and is only logged.
 */
package com.elviro.annetconsultation.util2;

import com.elviro.annetconsultation.CCPApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerialCache {

	/**
	 * 保存对象
	 */
	public static void writeCache(Object obj, String fileName) {
		File file = new File(CCPApplication.getInstance().getCacheDir(), fileName + ".dat");
		FileOutputStream fos = null;
		try {
			// fos is assigned inside the expression so that finally can close the file even if the
			// stream constructor or writeObject throws.
			ObjectOutputStream oos = new ObjectOutputStream(fos = new FileOutputStream(
					file));
			oos.writeObject(obj);  // 写入缓存
			oos.close();
			LogUtils.logInfoMessage(obj.getClass().getSimpleName() + "序列化成功----" + fileName);
		} catch (Exception e) {
			LogUtils.logExceptionMessage(e);
		} finally {
			closeQuietly(fos);
		}
	}

	/**
	 * Null-safe, and a close failure is ignored so it can't hide the outcome of the read or write.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * 读取缓存
	 */
	public static Object readCache(String fileName) {
		Object obj = null;
		File file = new File(CCPApplication.getInstance().getCacheDir(), fileName + ".dat");
		FileInputStream fis = null;
		try {
			// As in writeCache, fis is captured first so the file is closed on every path.
			ObjectInputStream ois = new ObjectInputStream(fis = new FileInputStream(file));
			obj = ois.readObject();

			ois.close();
		} catch (Exception e) {
			LogUtils.logExceptionMessage(e);
		} finally {
			closeQuietly(fis);
		}
		return obj;
	}

	/**
	 * 删除缓存文件
	 */
	public static void deleteCache(String fileName) {
		File file = new File(CCPApplication.getInstance().getCacheDir(), fileName + ".dat");
		if (file.exists()) {
			if (file.delete()) {
				LogUtils.logInfoMessage(fileName + "----删除成功");
			} else {
				LogUtils.logInfoMessage(fileName + "----删除失败");
			}
		} else {
			LogUtils.logInfoMessage(fileName + "----文件不存在");
		}
	}
}
