package com.calletro.plugin_manager.dependencyplugin.playerplugin

import com.calletro.player_protocol.api.QBPlayerObserverProtocol
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.ReceiverPlugin
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.SenderPlugin

/**
 * Interface need to implement for add support for players dependency plugins managing
 * Ancestor of this interface is [DependencyPlugin]
 *
 */
interface PlayerReceiverPlugin: ReceiverPlugin, QBPlayerObserverProtocol {
    /**
     * Same value as in PlayerSenderPlugin; keep the two in step so player senders and receivers
     * share one type.
     */
    override val dependencyType: String
        get() = "PLAYER"

    override fun receiveEvent(eventName: String, sender: SenderPlugin) {
        // Default handling is delegated to a shared helper outside this interface
        handleReceivedEvent(eventName, sender)
    }
}
