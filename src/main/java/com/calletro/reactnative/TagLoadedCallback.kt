/*
 * Converts the tag list a push plugin reports into a React Native array and resolves the waiting
 * promise with it, so a null list resolves as an empty array.
 */
package com.calletro.reactnative

import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeArray

class TagLoadedCallback(private val promise: Promise) : PushTagLoadedI {

    override fun tagLoaded(type: PushPluginsType?, list: ArrayList<String>?) {
        val result = WritableNativeArray()
        list?.forEach { tag -> result.pushString(tag) }
        promise.resolve(result)
    }

}
