/*
 * Callbacks an observer receives about a PlayerSenderPlugin: its creation, its progress as current
 * time and duration, the end of an item, and its dismissal. Finishing an item passes a completion
 * listener that the observer calls with its result.
 */
package com.calletro.player_protocol.api

import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerSenderPlugin

/**
 * The reports of a player's life.
 */
interface QBPlayerObserverProtocol {
    fun playerDidCreate(player: PlayerSenderPlugin)

    fun playerProgressUpdate(player: PlayerSenderPlugin, currentTime: Long, duration: Long)

    fun playerDidFinishPlayItem(player: PlayerSenderPlugin, completion: PlayerEventCompletionListener)

    fun playerDidDismiss(player: PlayerSenderPlugin)
}
