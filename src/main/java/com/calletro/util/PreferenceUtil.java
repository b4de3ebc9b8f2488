/*
 * Reads and writes boolean and int values in one private SharedPreferences file. The file is
 * looked up through AppContext on every call, so AppContext.set must have run first. The single
 * shared instance keeps no state of its own.
 */
package com.calletro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's general preferences.
 */
public class PreferenceUtil {

    private static final String FILE = "calletro_preferences";
    private static final PreferenceUtil instance = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return AppContext.get().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean getBooleanPref(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void setBooleanPref(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after it already sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }

    public int getIntPref(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void setIntPref(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
