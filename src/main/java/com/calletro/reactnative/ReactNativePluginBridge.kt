/*
 * Returns a plugin's configuration to JavaScript as the "ZappPlugin" module. getConfiguration
 * looks up the plugin through the PluginManager singleton, converts each value to a typed value
 * and resolves the resulting map. If nothing usable is found, it rejects instead.
 */
package com.calletro.reactnative

import com.calletro.plugin_manager.PluginManager
import com.calletro.reactnative.utils.DataUtils
import com.calletro.reactnative.utils.StringMapper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap

class  ReactNativePluginBridge(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "ZappPlugin"
    }

    @ReactMethod
    fun getConfiguration(pluginID: String, resultPromise: Promise) {
        // Any null step in this chain, or an empty configuration, falls through to the reject
        // below with code "404".
        PluginManager.getInstance().getInitiatedPlugin(pluginID)
                ?.plugin
                ?.configuration
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    val map = WritableNativeMap()
                    it.entries.forEach {
                        // Each configuration value goes through StringMapper.getRealTypeFromString
                        // before DataUtils writes it into the map under the same key.
                        DataUtils.pushToReactMap(map, it.key, StringMapper.getRealTypeFromString(it.value))
                    }
                    resultPromise.resolve(map)
                } ?: resultPromise.reject(ERROR_CODE, ERROR_MESSAGE)
    }

    companion object {
        const val TAG = "ReactNativePluginBridge"
        const val ERROR_CODE = "404"
        const val ERROR_MESSAGE = "Plugin doesn't exist or configuration is empty"
    }
}
