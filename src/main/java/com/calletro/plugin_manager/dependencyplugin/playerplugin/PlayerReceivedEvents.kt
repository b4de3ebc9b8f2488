/*
 * Matches the event name against the two constants below. The sender must be a PlayerSenderPlugin,
 * otherwise even a known name only reaches the log.
 */
package com.calletro.plugin_manager.dependencyplugin.playerplugin

import com.calletro.plugin_manager.dependencyplugin.base.interfaces.SenderPlugin
import com.calletro.util.APLogger

/**
 * Compared exactly, including case, against the received name.
 */
const val PLAYER_DID_CREATE_EVENT = "playerDidCreate"
const val PLAYER_DID_DISMISS_EVENT = "playerDidDismiss"

/**
 * Turns the sender-only reports, sent by name, into this receiver's calls; other names are logged
 * and ignored.
 */
fun PlayerReceiverPlugin.handleReceivedEvent(eventName: String, sender: SenderPlugin) {
    val player = sender as? PlayerSenderPlugin
    when {
        player != null && eventName == PLAYER_DID_CREATE_EVENT -> playerDidCreate(player)
        player != null && eventName == PLAYER_DID_DISMISS_EVENT -> playerDidDismiss(player)
        else -> APLogger.debug("PlayerReceiverPlugin", "Ignored event $eventName from $sender")
    }
}
