/*
 * Receives whether adding or removing tags succeeded, with one method for each direction, along
 * with the provider type.
 */
package com.calletro.plugin_manager.push_plugin.listeners

import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType

interface PushTagRegistrationI {
    fun pushRregistrationTagComplete(type: PushPluginsType?, result: Boolean)

    fun pushUnregistrationTagComplete(type: PushPluginsType?, result: Boolean)
}
