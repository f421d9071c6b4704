/*
 * Wraps one SharedPreferences file, opened by init, behind a singleton with static fields, so a
 * later init with another name redirects every caller. Reads and writes throw NullPointerException
 * until an init with a non-null context has run, and each put commits synchronously.
 */
package com.elviro.annetconsultation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.elviro.annetconsultation.util2.LogUtils;

public class SharedPrefs {

  private static SharedPreferences preferences;
  private static SharedPreferences.Editor editor;

  private static final SharedPrefs instance = new SharedPrefs();

  private SharedPrefs() {
  }

  public static SharedPrefs getInstance() {
    return instance;
  }

  @SuppressLint("CommitPrefEdits")
  public void init(Context context, String preName) {
    // A null context leaves the earlier state in place, so any previously opened file stays in
    // use.
    if (context == null) {
      LogUtils.logInfoMessage("构建SP，上下文对象不能为空！");
      return;
    }

    // The application context is used so the static field holds no Activity. MODE_MULTI_PROCESS
    // asks Android to reload the file when another process changes it.
    preferences = context.getApplicationContext().getSharedPreferences(preName, Context.MODE_MULTI_PROCESS);
    // This single editor is kept and reused by every put method.
    editor = preferences.edit();
  }

  public Boolean getBoolean(String key, Boolean defValue) {
    // defValue is unboxed, so a null default throws NullPointerException.
    return preferences.getBoolean(key, defValue);
  }

  public int getInt(String key, int defValue) {
    return preferences.getInt(key, defValue);
  }

  public String getString(String key, String defValue) {
    return preferences.getString(key, defValue);
  }

  public void putBoolean(String key, Boolean value) {
    editor.putBoolean(key, value);
    // commit writes to disk on the calling thread, and its success flag is discarded here.
    editor.commit();
  }

  public void putInt(String key, int value) {
    editor.putInt(key, value);
    editor.commit();
  }

  public void putString(String key, String value) {
    editor.putString(key, value);
    editor.commit();
  }

}
