/*
 * Opens a named app-private SharedPreferences file for a context and returns the file or a new
 * editor. Each call overwrites the static fields with the latest lookup.
 */
package com.elviro.annetconsultation.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
  private static SharedPreferences preferences;
  private static SharedPreferences.Editor editor;

  public static SharedPreferences.Editor getEditor(Context context, String preName) {
    preferences = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
    // Each call returns a new Editor, and its changes are saved only after commit or apply on that
    // editor.
    editor = preferences.edit();
    return editor;
  }

  public static SharedPreferences getPreferences(Context context, String preName) {
    preferences = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
    return preferences;
  }
}
