package com.calletro.plugin_manager.dependencyplugin.base.interfaces

/**
 * Interface to implement by plugins that declared as sender in their inner dependency plugins config json
 * Ancestor of this interface is [DependencyPlugin]
 */
interface SenderPlugin: DependencyPlugin
