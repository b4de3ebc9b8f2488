/*
 * Static slot for the application Context; get returns null until set runs, and volatile makes the
 * value visible across threads.
 */
package com.calletro.util;

import android.content.Context;

/**
 * Holds the application context, set by the app's start.
 */
public class AppContext {

    private static volatile Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context context) {
        AppContext.context = context;
    }
}
