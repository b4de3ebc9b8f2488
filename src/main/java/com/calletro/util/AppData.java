/*
 * Static store of app settings and localization data. Properties fill from a stream through
 * loadProperties and are read by key under a lock, while the localization strings and the locale
 * list are swapped as whole references. persistAppData writes those two as Gson JSON to private
 * preferences.
 */
package com.calletro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The app's settings and loaded data. Properties come from the settings file shipped with the app
 * (res/raw/app_data.properties) at every start; persistAppData keeps the loaded localizations for
 * the next start.
 */
public class AppData {

    private static final String PERSISTED_FILE = "app_data";
    private static final String LOCALIZATION_KEY = "localization_strings";
    private static final String AVAILABLE_LOCALIZATIONS_KEY = "available_localizations";

    /**
     * Guarded by its own monitor in every accessor; getProperties hands out a copy, so callers
     * can't change the stored map.
     */
    private static final Map<String, String> properties = new HashMap<>();
    /**
     * Volatile references that the setters replace whole; the setters keep the caller's collection
     * itself, so later changes to it show up here.
     */
    private static volatile Map<String, String> localizationStrings = new HashMap<>();
    private static volatile List<String> availableLocalizations = new ArrayList<>();

    /**
     * The stores the app is published in: name() is the store, getZappStore() its name in the
     * server's paths.
     */
    public enum ApplicationStore {
        /**
         * The constant names are the accepted values of the store property: store=google gives
         * getZappStore() "android", and store=amazon gives "amazon".
         */
        google("android"),
        amazon("amazon");

        private final String zappStore;

        ApplicationStore(String zappStore) {
            this.zappStore = zappStore;
        }

        public String getZappStore() {
            return zappStore;
        }
    }

    public static void loadProperties(InputStream settings) throws IOException {
        Properties loaded = new Properties();
        // Reads as UTF-8 rather than Properties' Latin-1 stream default; try-with-resources closes
        // the reader and, with it, the stream.
        try (InputStreamReader reader = new InputStreamReader(settings, StandardCharsets.UTF_8)) {
            loaded.load(reader);
        }
        // Merges into the existing properties: loaded names replace old values, and names absent
        // from the stream keep theirs.
        for (String name : loaded.stringPropertyNames()) {
            setProperty(name, loaded.getProperty(name));
        }
    }

    public static String getProperty(String key) {
        synchronized (properties) {
            return properties.get(key);
        }
    }

    public static void setProperty(String key, String value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    public static Map<String, String> getProperties() {
        synchronized (properties) {
            return new HashMap<>(properties);
        }
    }

    public static boolean getBooleanProperty(String key) {
        // True only for "true" in any letter case; a missing key or any other text gives false.
        return Boolean.parseBoolean(getProperty(key));
    }

    public static String getCrossDomainAccountId() {
        return getProperty("crossDomainAccountsId");
    }

    public static ApplicationStore getApplicationStore() {
        // valueOf needs the exact constant name, so a missing store property or any other text
        // makes it throw.
        return ApplicationStore.valueOf(getProperty("store"));
    }

    public static Locale getLocale() {
        // Returns the default locale at the time of the call, not a stored one.
        return Locale.getDefault();
    }

    public static Map<String, String> getLocalizationStrings() {
        return localizationStrings;
    }

    public static void setLocalizationStrings(HashMap<String, String> strings) {
        localizationStrings = strings;
    }

    public static List<String> getAvailableLocalizations() {
        return availableLocalizations;
    }

    public static void setAvailableLocalizations(List<String> localizations) {
        availableLocalizations = localizations;
    }

    public static void persistAppData(Context context) {
        Gson gson = new Gson();
        // apply writes asynchronously; both keys are put in one edit, so they are stored together.
        preferences(context).edit()
                .putString(LOCALIZATION_KEY, gson.toJson(localizationStrings))
                .putString(AVAILABLE_LOCALIZATIONS_KEY, gson.toJson(availableLocalizations))
                .apply();
    }

    /**
     * Restores what persistAppData stored; nothing changes when nothing was stored.
     */
    public static void restoreAppData(Context context) {
        SharedPreferences stored = preferences(context);
        // Checks only the localization key, since persistAppData writes both keys in one edit.
        if (!stored.contains(LOCALIZATION_KEY)) {
            return;
        }
        Gson gson = new Gson();
        localizationStrings = gson.fromJson(stored.getString(LOCALIZATION_KEY, null),
                new TypeToken<HashMap<String, String>>() {}.getType());
        availableLocalizations = gson.fromJson(stored.getString(AVAILABLE_LOCALIZATIONS_KEY, null),
                new TypeToken<ArrayList<String>>() {}.getType());
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PERSISTED_FILE, Context.MODE_PRIVATE);
    }
}
