package com.calletro.plugin_manager.dependencyplugin.base.interfaces

/**
 * Interface to implement by plugins that declared as receiver in their inner dependency plugins config json
 * Ancestor of this interface is [DependencyPlugin]
 */
interface ReceiverPlugin: DependencyPlugin {

    /**
     * Receive events from [SenderPlugin]
     * calling from [DependencyPluginManager]
     *
     * @param eventName event name
     * @param sender sender plugin
     */
    fun receiveEvent(eventName: String, sender: SenderPlugin)
}
