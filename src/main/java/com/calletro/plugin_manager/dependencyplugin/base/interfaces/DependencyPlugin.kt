/*
 * Gives a plugin the dependency type used to pair senders with receivers.
 */
package com.calletro.plugin_manager.dependencyplugin.base.interfaces

/**
 * A plugin that sends to, or receives from, the plugins of the same dependency type.
 */
interface DependencyPlugin {
    val dependencyType: String
}
