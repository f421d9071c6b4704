package com.elviro.annetconsultation.util2.prefs;

import android.content.Context;

/**
 * Opens a named preferences file (through util.PrefsStore) as a PrefsStore.
 */
public class PreferencesProvider {

    public static PrefsStore getStore(Context context, String name) {
        return new PrefsStore(com.elviro.annetconsultation.util.PrefsStore.getPreferences(context, name));
    }
}
