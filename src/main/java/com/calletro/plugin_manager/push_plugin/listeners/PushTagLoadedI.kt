/*
 * Receives the tags a provider loaded; both the type and the list may be null.
 */
package com.calletro.plugin_manager.push_plugin.listeners

import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType

interface PushTagLoadedI {
    fun tagLoaded(type: PushPluginsType?, list: ArrayList<String>?)
}
