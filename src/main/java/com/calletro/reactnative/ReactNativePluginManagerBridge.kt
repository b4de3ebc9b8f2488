/*
 * Lets JavaScript enable or disable plugins, either one by id or all plugins of one type, as the
 * "PluginsManagerBridge" module. Each method makes one call on the PluginManager singleton and
 * maps its Boolean result onto the Promise. True resolves with true, and false rejects with a
 * method-specific error code and a message naming the id or type.
 */
package com.calletro.reactnative

import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ReactNativePluginManagerBridge(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "PluginsManagerBridge"
    }

    @ReactMethod
    fun disableAllPlugins(type: String, promise: Promise) {
        // The raw string is converted by Plugin.Type.fromStr, which alone decides how an unknown
        // type string maps.
        val pluginType = Plugin.Type.fromStr(type)
        val result = PluginManager.getInstance().disableAllPlugins(pluginType)
        if (result) {
            promise.resolve(true)
        } else {
            // The cast makes the null select the Throwable overload of reject, which a bare null
            // could not choose between.
            promise.reject("disable_all_plugins", "Failed to disable all plugins with type: $type", null as Throwable?)
        }
    }

    @ReactMethod
    fun disablePlugin(pluginId: String, promise: Promise) {
        val result = PluginManager.getInstance().disablePlugin(pluginId)
        if (result) {
            promise.resolve(true)
        } else {
            promise.reject("disable_plugin", "Failed to disable plugin with id: $pluginId", null as Throwable?)
        }
    }

    @ReactMethod
    fun enableAllPlugins(type: String, promise: Promise) {
        val pluginType = Plugin.Type.fromStr(type)
        val result = PluginManager.getInstance().enableAllPlugins(pluginType)
        if (result) {
            promise.resolve(true)
        } else {
            promise.reject("enable_all_plugins", "Failed to enable all plugins with type: $type", null as Throwable?)
        }
    }

    @ReactMethod
    fun enablePlugin(pluginId: String, promise: Promise) {
        val result = PluginManager.getInstance().enablePlugin(pluginId)
        if (result) {
            promise.resolve(true)
        } else {
            // JavaScript callers that match on this error code must use "enable_plugins" exactly
            // as written here.
            promise.reject("enable_plugins", "Failed to enable plugin with id: $pluginId", null as Throwable?)
        }
    }
}
