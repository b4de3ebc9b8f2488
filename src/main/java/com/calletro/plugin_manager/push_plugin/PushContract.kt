/*
 * Each operation returns nothing. Loaded tags and registration results go to the given listener,
 * which receives a PushPluginsType along with the tag list or a success flag.
 */
package com.calletro.plugin_manager.push_plugin

import android.content.Context
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI

/**
 * What a push provider plugin does with tags.
 */
interface PushContract {
    fun getTagList(context: Context, listener: PushTagLoadedI)

    fun addTagToProvider(context: Context, tags: List<String>, listener: PushTagRegistrationI)

    fun removeTagFromProvider(context: Context, tags: List<String>, listener: PushTagRegistrationI)
}
