/*
 * Keeps one editor for the store's lifetime. Puts from separate calls collect there and are
 * written together by apply, and reads do not see them before that.
 */
package com.elviro.annetconsultation.util2.prefs;

import android.content.SharedPreferences;

/**
 * One preferences file with its editor: reads come from the file, writes are kept in the editor
 * until apply.
 */
public class PrefsStore {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    PrefsStore(SharedPreferences preferences) {
        this.preferences = preferences;
        // The editor is created once and reused for every put, clear and apply.
        this.editor = preferences.edit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void clear() {
        // On apply, SharedPreferences runs the clear before the puts in the same batch, whatever
        // order they were called in.
        editor.clear();
    }

    public void apply() {
        // apply updates memory at once and writes to disk in the background, without reporting
        // failure.
        editor.apply();
    }
}
