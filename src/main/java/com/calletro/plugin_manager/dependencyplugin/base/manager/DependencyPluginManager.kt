/*
 * Caches, per sender, the receivers found when initDependentPlugin ran; getReceiverPlugins returns
 * that snapshot and removeReceiverPlugins forgets it.
 */
package com.calletro.plugin_manager.dependencyplugin.base.manager

import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.ReceiverPlugin
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.SenderPlugin

/**
 * Records, for each sender, the initiated receiver plugins of its dependency type.
 */
open class DependencyPluginManager {
    private val receivers = HashMap<SenderPlugin, List<ReceiverPlugin>>()

    @Synchronized
    fun initDependentPlugin(sender: SenderPlugin) {
        // Scans the initiated plugins of every type and keeps the instances that are receivers
        // with the sender's dependency type. Null or non-receiver instances drop out, and plugins
        // enabled later appear only after another call.
        receivers[sender] = Plugin.Type.values()
            .flatMap { PluginManager.getInstance().getInitiatedPlugins(it) }
            .mapNotNull { it.instance as? ReceiverPlugin }
            .filter { it.dependencyType == sender.dependencyType }
    }

    @Synchronized
    fun getReceiverPlugins(sender: SenderPlugin): List<ReceiverPlugin>? = receivers[sender]

    @Synchronized
    fun removeReceiverPlugins(sender: SenderPlugin) {
        receivers.remove(sender)
    }
}
