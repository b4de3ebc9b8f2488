/*
 * Keeps one random identifier in the private identity preferences and returns it on every call.
 */
package com.calletro.identityservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UUIDUtil {

    private static final String FILE = "identity";
    private static final String KEY = "uuid";

    /**
     * One random UUID per install, made on first use and kept in preferences.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once, so the next call finds the value;
            // synchronized stops two first calls from making two UUIDs.
            preferences.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
