package com.calletro.plugin_manager.dependencyplugin.playerplugin

import com.calletro.player_protocol.api.QBPlayerProtocol
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.SenderPlugin

/**
 * Interface need to implement for add support for players dependency plugins managing
 * Ancestor of this interface is [DependencyPlugin]
 *
 */
interface PlayerSenderPlugin : SenderPlugin, QBPlayerProtocol {
    /**
     * Must stay equal to PlayerReceiverPlugin's value.
     */
    override val dependencyType: String
        get() = "PLAYER"
}
