/*
 * Stores one boolean in the app's default shared preferences. apply writes to disk in the
 * background, so the call returns without waiting.
 */
package com.talvania.theshavebarnj;

import android.content.Context;
import android.preference.PreferenceManager;

public class Prefs {

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
