/*
 * Holds one parsed plugin definition and creates its adapter by reflection from className.
 * Configuration is kept twice: new_configuration holds the raw JSON map, and configuration is a
 * string-only view of its primitive values. The two maps are kept in step only through
 * setConfiguration. The nested Type enum maps type names to constants case-insensitively through
 * their value strings.
 */
package com.calletro.plugin_manager;

import android.text.TextUtils;

import com.calletro.util.APLogger;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Plugin {
    public final String TAG = Plugin.class.getSimpleName();

    /**
     * The class name of its adapter
     */
    public String className;
    public String name;
    public String reactBundleUrl;
    public boolean isRNPlugin;
    public boolean screen;
    public List<String> reactPackages;


    /**
     * The plugin type
     */
    public Type type;

    /**
     * Is Plugin Adapter require to execute with application creation
     */
    public String isRequireStartupExecution;

    /***
     * The current plugin configuration data
     */
    @Deprecated
    public Map<String, String> configuration = new HashMap<>();
    /**
     * The raw configuration; getConfiguration returns this very map, and setConfiguration replaces
     * it by reference.
     */
    public Map<String, JsonElement> new_configuration = new HashMap<>();

    /***
     * The plugin's default localization
     */
    public Map<String, String> defaultLocalization = new HashMap<>();

    /***
     * The plugin identifier
     */
    public String identifier;

    /**
     * @return a new instance of the APAdapter related to this plugin object or null otherwise
     */
    public Object createNewInstance() {
        // A null class name returns null without logging. An empty name returns null quietly only
        // for CELL_STYLE_FAMILY; for other types it reaches Class.forName, fails and is logged.
        if(null == className) return null;
        if(TextUtils.isEmpty(className) && Type.CELL_STYLE_FAMILY == type) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor. Lookup failures, reflection failures
            // and exceptions thrown by the constructor are all logged and turned into null.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            APLogger.error(TAG, "Failed to create a new plugin instance " +
                    " of type " + type + ", name: " + name + ", id: " + identifier +
                    ", class name: " + className, e);
            return null;
        }
    }

    /**
     * An enum of supported plugins
     */
    public enum Type {

        UNDEFINED("UNDEFINED"),
        ERROR_MONITORING("error_monitoring"),
        ROOT_ACTIVITY_MANAGER("ROOT_ACTIVITY_MANAGER"),
        NAV_BAR("nav_bar"),
        PLAYER("PLAYER"),
        ANALYTICS("ANALYTICS"),
        NAVIGATION("NAVIGATION"),
        PUSH("PUSH"),
        BROADCASTER_SELECTOR("BROADCASTER_SELECTOR"),
        LOGIN("LOGIN"),
        GENERAL("GENERAL"),
        UI_COMPONENT("UI_COMPONENT"),
        AUTH("AUTH_PROVIDER"),
        ADVERTISEMENT("ADVERTISEMENT"),
        DATA_SOURCE_PROVIDER("DATA_SOURCE_PROVIDER"),
        ARTICLE("ARTICLE"),
        AUDIO("AUDIO"),
        PHOTO_GALLERY("PHOTO_GALLERY"),
        CELL_STYLE_FAMILY("CELL_STYLE_FAMILY"),
        REACT_NATIVE("REACT_NATIVE");

        public String value;

        /**
         * Filled once in the static block, keyed by the upper-cased value of each constant rather
         * than by its name.
         */
        public static Map<String, Type> map = new HashMap<>();

        Type(String value) {
            this.value = value;
        }

        static {
            for (Type type : Type.values()) {
                // Because the keys come from value, fromStr("auth_provider") finds AUTH, while
                // fromStr("AUTH") finds nothing, since AUTH's value is "AUTH_PROVIDER".
                map.put(type.value.toUpperCase(Locale.ENGLISH), type);
            }
        }

        public static Type fromStr(String plugin_str) {
            // Returns null for unknown names, and a null argument throws NullPointerException.
            return map.get(plugin_str.toUpperCase(Locale.ENGLISH));
        }

        @Override
        public String toString() {
            // Prints value rather than the constant name, so NAV_BAR prints "nav_bar" and AUTH
            // prints "AUTH_PROVIDER".
            return value;
        }
    }

    public Map<String, JsonElement> getConfiguration(){ return this.new_configuration; }

    public void setConfiguration(Map<String, JsonElement> configuration) {
        this.new_configuration = configuration;

        // The deprecated map is cleared and refilled in place, so its object identity is kept.
        // Only primitive entries are copied through getAsString, so {"a":1,"b":{"c":2},"d":null}
        // leaves just a→"1". A null argument throws NullPointerException after the clear.
        this.configuration.clear();
        for (Map.Entry<String, JsonElement> entry : this.new_configuration.entrySet()) {
            if (entry.getValue() != null && entry.getValue().isJsonPrimitive()) {
                this.configuration.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
