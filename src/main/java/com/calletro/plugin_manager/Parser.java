/*
 * Turns a JSON array of plugin descriptors into Plugin objects. parsePlugins reads the array as
 * generic JSON elements and binds each one to the JsonPlugin mirror classes with Gson. It hands
 * each result to getConvertedPlugin, which copies the fields across, maps the type string through
 * parseJsonPluginType and fills in defaults. Failures stay local to one element: a bad element is
 * logged and skipped, and only a failure to read the top-level array yields an empty list. Parser
 * keeps no state between calls.
 */
package com.calletro.plugin_manager;

import com.calletro.util.APLogger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Parser {
    public static final String LOG_TAG = "PluginManagerParser";
    /**
     * Type strings outside JsonPluginTypes that still parse, as Plugin.Type.REACT_NATIVE. They are
     * consulted only in the default branch of parseJsonPluginType.
     */
    public static final List<String> sReactPluginTypes =  Arrays.asList("nav_item",
            "cell_builder");

    /**
     * Raw "type" values accepted in the plugin JSON, each matched exactly and case-sensitively in
     * parseJsonPluginType; "menu" maps to ROOT_ACTIVITY_MANAGER rather than to a type of its own.
     */
    public interface JsonPluginTypes {
        String CELL_STYLE_FAMILY		= "cell_style_family";
        String UI_COMPONENT				= "ui_component";
        String MENU_TYPE 				= "menu";
        String NAV_BAR 					= "nav_bar";
        String PLAYER_TYPE 				= "player";
        String ANALYTICS 				= "analytics";
        String PUSH 					= "push_provider";
        String LOGIN 					= "login";
        String ADVERTISEMENT 			= "advertisement";
        String NAVIGATION 				= "navigation";
        String BROADCASTER_SELECTOR 	= "broadcaster_selector";
        String ERROR_MONITORING			= "error_monitoring";
        String DATA_SOURCE_PROVIDER     = "data_source_provider";
        String ARTICLE                  = "article";
        String AUDIO                    = "audio";
        String PHOTO_GALLERY            = "photo_gallery";
        String AUTH 					= "auth_provider";
        String GENERAL 					= "general";
    }

    /**
     * Copies one deserialized descriptor into a Plugin. plugin.plugin and plugin.plugin.api are
     * dereferenced directly, so an element without "plugin" or "api" throws NullPointerException.
     * parsePlugins catches that, and an unknown type thrown here, and skips only this plugin.
     */
    private Plugin getConvertedPlugin(JsonPlugin plugin) throws Exception {
        Plugin convPlugin = new Plugin();

        convPlugin.className = plugin.plugin.api.class_name;
        convPlugin.isRequireStartupExecution = plugin.plugin.api.require_startup_execution;
        // A missing "type" makes the String switch throw NullPointerException, which drops this
        // plugin.
        convPlugin.type = parseJsonPluginType(plugin.plugin.type);
        // A UI component without a class name is handled by the React Native adapter.
        if (convPlugin.className == null &&
                convPlugin.type == Plugin.Type.UI_COMPONENT) {
            // Only a null class name triggers this fallback; an empty string is kept as it is.
            convPlugin.className = "com.calletro.reactnative.plugins.APReactNativeAdapter";
        }

        convPlugin.identifier = plugin.plugin.identifier;

        if (plugin.configuration_json != null) {
            // The map object is stored by reference; setConfiguration also derives the flat string
            // map from it.
            convPlugin.setConfiguration(plugin.configuration_json);
        }

        convPlugin.name = plugin.plugin.name;

        convPlugin.isRNPlugin = plugin.plugin.isRNPlugin;

        convPlugin.screen = plugin.plugin.screen;

        // This could either be a deserialized object or just a string.
        Object reactBundleUrl = plugin.plugin.reactBundleUrl;
        // Any other JSON shape for react_bundle_url, such as an array or a number, leaves
        // reactBundleUrl null.
        if (reactBundleUrl != null) {
            if (reactBundleUrl instanceof String) {
                convPlugin.reactBundleUrl = (String) reactBundleUrl;
            } else if (reactBundleUrl instanceof LinkedTreeMap){
                // 'react_bundle_url' given as a dictionary keyed by platform.
                convPlugin.reactBundleUrl = (String) ((LinkedTreeMap)reactBundleUrl).get("android");
            }
        }

        String[] reactPackages = plugin.plugin.api.reactPackages;
        if (reactPackages != null){
            // reactPackages is never null: the asList result is a fixed-size view of the array,
            // while the else branch gives an empty, growable ArrayList.
            convPlugin.reactPackages = Arrays.asList(reactPackages);
        } else {
            convPlugin.reactPackages = new ArrayList<String>();
        }

        // inserting plugin's default values for localization.
        if (plugin.plugin.localizations != null && !plugin.plugin.localizations.isEmpty()){
            for (JsonPlugin.JsonInnerPlugin.LocalizationEntry entry : plugin.plugin.localizations.fields){
                // Duplicate keys keep the last entry's initial_value, and a missing initial_value
                // is stored as null.
                convPlugin.defaultLocalization.put(entry.key, entry.initial_value);
            }
        }

        return convPlugin;
    }

    /**
     * Maps a JSON type string to Plugin.Type by exact, case-sensitive match. For example, "menu"
     * becomes ROOT_ACTIVITY_MANAGER, "nav_item" reaches the default branch and becomes
     * REACT_NATIVE, and "Player" throws because the case differs.
     */
    private Plugin.Type parseJsonPluginType(String jsonType) throws Exception {
        Plugin.Type type;
        switch (jsonType) {
            case JsonPluginTypes.PLAYER_TYPE:
                type = Plugin.Type.PLAYER;
                break;
            case JsonPluginTypes.MENU_TYPE:
                type = Plugin.Type.ROOT_ACTIVITY_MANAGER;
                break;
            case JsonPluginTypes.NAV_BAR:
                type = Plugin.Type.NAV_BAR;
                break;
            case JsonPluginTypes.ANALYTICS:
                type = Plugin.Type.ANALYTICS;
                break;
            case JsonPluginTypes.PUSH:
                type = Plugin.Type.PUSH;
                break;
            case JsonPluginTypes.LOGIN:
                type = Plugin.Type.LOGIN;
                break;
            case JsonPluginTypes.ADVERTISEMENT:
                type = Plugin.Type.ADVERTISEMENT;
                break;
            case JsonPluginTypes.NAVIGATION:
                type = Plugin.Type.NAVIGATION;
                break;
            case JsonPluginTypes.BROADCASTER_SELECTOR:
                type = Plugin.Type.BROADCASTER_SELECTOR;
                break;
            case JsonPluginTypes.ERROR_MONITORING:
                type = Plugin.Type.ERROR_MONITORING;
                break;
            case JsonPluginTypes.AUTH:
                type = Plugin.Type.AUTH;
                break;
            case JsonPluginTypes.GENERAL:
                type = Plugin.Type.GENERAL;
                break;
            case JsonPluginTypes.UI_COMPONENT:
                type = Plugin.Type.UI_COMPONENT;
                break;
            case JsonPluginTypes.DATA_SOURCE_PROVIDER:
                type = Plugin.Type.DATA_SOURCE_PROVIDER;
                break;
            case JsonPluginTypes.ARTICLE:
                type = Plugin.Type.ARTICLE;
                break;
            case JsonPluginTypes.AUDIO:
                type = Plugin.Type.AUDIO;
                break;
            case JsonPluginTypes.PHOTO_GALLERY:
                type = Plugin.Type.PHOTO_GALLERY;
                break;
            case JsonPluginTypes.CELL_STYLE_FAMILY:
                type = Plugin.Type.CELL_STYLE_FAMILY;
                break;
            default:
                if (sReactPluginTypes.contains(jsonType)) {
                    type = Plugin.Type.REACT_NATIVE;
                }
                else {
                    // This exception is caught per element in parsePlugins, so an unknown type
                    // drops only that plugin.
                    throw new Exception("Bad plugin type: " + jsonType);
                }
        }

        return type;
    }

    /**
     * Returns the converted plugins in JSON array order, minus the elements that fail. The result
     * is never null, and any Exception raised while parsing is caught and logged.
     */
    public List<Plugin> parsePlugins(String json) {
        List<Plugin> pluginsList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type jsonListType     = new TypeToken<ArrayList<JsonElement>>(){}.getType();
            // The top level must be a JSON array. An object or malformed text throws into the
            // outer handler, and so does null or empty input, for which Gson returns null and the
            // loop then fails.
            List<JsonElement> jsonPluginsList = gson.fromJson(json, jsonListType);

            for (JsonElement jsonItem : jsonPluginsList) {

                // The raw element text labels any log line. It is replaced by the plugin name only
                // once binding succeeds, so if "plugin" is absent the next statement throws and
                // the raw text is what gets logged.
                String jsonPluginStr =  jsonItem.toString();
                try {
                    JsonPlugin jsonPlugin = gson.fromJson(jsonItem, JsonPlugin.class);
                    jsonPluginStr =  jsonPlugin.plugin.name;

                    try {
                        Plugin plugin = getConvertedPlugin(jsonPlugin);
                        pluginsList.add(plugin);
                    } catch (Exception innerEx) {
                        APLogger.error(LOG_TAG, "Error parsing plugin '" + jsonPluginStr + "' from plugin json :" + innerEx.getMessage() +
                                ", will continue to next element", innerEx);
                    }
                } catch (Exception e1) {
                    APLogger.error(LOG_TAG, "Failed to deserialize plugin from json. " + jsonPluginStr, e1);
                }
            }

            return pluginsList;
        } catch (Exception ex) {
            // The exception is logged without its stack trace, and the list returned below is
            // empty when the array itself could not be read.
            APLogger.error(LOG_TAG, "Error parsing plugins list json, abort with empty list");
        }

        return pluginsList;
    }

    public static class JsonPlugin {
        public JsonInnerPlugin plugin;
        public List<String> ui_frameworks;
        public Map<String, JsonElement> configuration_json;

        public static class JsonInnerPlugin {
            public String name;
            public String type;
            /**
             * Primitive booleans stay false when their key is absent from the JSON.
             */
            @SerializedName("react_native")
            public boolean isRNPlugin;
            @SerializedName("screen")
            public boolean screen;
            @SerializedName("react_bundle_url")
            public Object reactBundleUrl; // might be deserialized object or String.
            public Localizations localizations;
            public JsonApi api;
            public String identifier;

            public static class JsonApi {
                public String class_name;
                /**
                 * Kept as a String and copied unchanged into Plugin.isRequireStartupExecution;
                 * Gson's string adapter turns a JSON boolean true into "true".
                 */
                public String require_startup_execution;
                @SerializedName("react_packages")
                public String[] reactPackages;
            }

            public static class Localizations {
                public List<LocalizationEntry> fields;

                /**
                 * Treats a missing fields list like an empty one, so getConvertedPlugin skips both
                 * cases with a single check.
                 */
                public boolean isEmpty(){
                    return fields == null || fields.isEmpty();
                }
            }

            public static class LocalizationEntry {
                public String key;
                public String label;
                public String initial_value;
            }
        }
    }
}
