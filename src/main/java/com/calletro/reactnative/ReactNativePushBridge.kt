/*
 * Bridges push-tag operations to React Native JavaScript under the module name
 * "PushNotifications", sending each call to push plugins that PluginManager reports as initiated.
 * Reading tags asks only the first such plugin and hands the promise to TagLoadedCallback.
 * Registering and unregistering send one tag list to every usable plugin and share a single
 * TagRegistrationCallback that counts the replies. Before any plugin is called, a missing plugin,
 * or an empty tag list for the add and remove calls, rejects the promise with that operation's
 * error code.
 */
package com.calletro.reactnative

import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.calletro.plugin_manager.push_plugin.PushContract
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI
import com.calletro.reactnative.utils.toList
import com.calletro.util.APLogger
import com.calletro.util.AppContext
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray

class ReactNativePushBridge(context: ReactApplicationContext) :
        ReactContextBaseJavaModule(context) {

    companion object {
        const val NAME = "PushNotifications"
        const val getTagsErrorCode = "error_get_tags"
        const val addTagsErrorCode = "error_add_tags"
        const val removeTagsErrorCode = "error_remove_tags"
    }

    /**
     * Yields null both when no push plugin is initiated and when the first one has a null
     * instance.
     */
    private fun getPushPlugin(): PushContract? {
        return PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.PUSH).firstOrNull()?.instance as PushContract?
    }

    /**
     * mapNotNull drops plugins with a null instance, so the list size counts only providers that
     * will actually be called and reply.
     */
    private fun getPushProviders(): List<PushContract> {
        return PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.PUSH).mapNotNull { it.instance as PushContract? }
    }

    @ReactMethod
    fun getRegisteredTags(resultPromise: Promise) {
        val contract = getPushPlugin()
        if (contract == null) {
            resultPromise.reject(getTagsErrorCode, "No push plugin instances")
            return
        }
        // The promise is settled later, when the plugin reports its tags through
        // TagLoadedCallback, not within this call.
        contract.getTagList(AppContext.get(), TagLoadedCallback(resultPromise))
    }

    @ReactMethod
    fun registerTags(tags: ReadableArray, resultPromise: Promise) {
        // Checked before the provider lookup, so no plugin ever receives an empty tag list.
        if (tags.size() == 0) {
            resultPromise.reject(addTagsErrorCode, "Empty tag list passed")
            return
        }

        val providerList = getPushProviders()
        if (providerList.isEmpty()) {
            resultPromise.reject(addTagsErrorCode, "No enabled push plugin instances")
            return
        }

        // The provider count becomes the callback's countdown: with 2 providers, the first reply
        // only decrements to 1 and the promise settles on the second, rejecting if either reported
        // false.
        val callback = TagRegistrationCallback(addTagsErrorCode, "Could not register push tags", providerList.size, resultPromise)
        // Converted once, and the same list goes to every provider.
        val pushTags = tags.toList<String>()
        for (provider in providerList) {
            provider.addTagToProvider(AppContext.get(), pushTags, callback)
        }
    }

    @ReactMethod
    fun unregisterTags(tags: ReadableArray, resultPromise: Promise) {
        if (tags.size() == 0) {
            resultPromise.reject(removeTagsErrorCode, "Empty tag list passed")
            return
        }

        val providerList = getPushProviders()
        if (providerList.isEmpty()) {
            resultPromise.reject(removeTagsErrorCode, "No enabled push plugin instances")
            return
        }

        // Same countdown as registration, but failures reject with the remove error code.
        val callback = TagRegistrationCallback(removeTagsErrorCode, "Could not unregister push tags", providerList.size, resultPromise)
        val pushTags = tags.toList<String>()
        for (provider in providerList) {
            provider.removeTagFromProvider(AppContext.get(), pushTags, callback)
        }
    }

    override fun getName(): String {
        return NAME
    }

    // Settles the promise once every provider has reported; rejects if any of them failed.
    private class TagRegistrationCallback(private val tag: String, private val errorMessage: String, private var remaining: Int, private val promise: Promise) : PushTagRegistrationI {

        /**
         * Running AND of all reported results, so a single false reply turns the final outcome
         * into a rejection.
         */
        private var success = true

        private fun complete(result: Boolean) {
            success = success && result
            remaining -= 1

            when {
                // Other providers have not replied yet, so the promise stays pending.
                remaining > 0 -> return
                // A reply beyond the expected count is only logged, because the promise was
                // already settled when the count reached zero.
                remaining < 0 -> APLogger.error("PushNotifications", "PushTagRegistrationI callback count mismatch")
                success -> promise.resolve(true)
                else -> promise.reject(tag, errorMessage)
            }
        }

        /**
         * Registration and unregistration replies both feed the same counter, so one class serves
         * both directions.
         */
        override fun pushRregistrationTagComplete(type: PushPluginsType?, result: Boolean) {
            complete(result)
        }

        override fun pushUnregistrationTagComplete(type: PushPluginsType?, result: Boolean) {
            complete(result)
        }
    }
}
