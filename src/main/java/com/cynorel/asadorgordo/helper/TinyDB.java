/*
 * Stores and reads strings in the app's default shared preferences, so values survive restarts and
 * any TinyDB built on the same app reads them.
 */
package com.cynorel.asadorgordo.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small key-value store over the app's default SharedPreferences.
 */
public class TinyDB {

    SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Gives "" for a key never stored.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getString right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
