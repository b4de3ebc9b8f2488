/*
 * Relays player lifecycle and progress callbacks from a sending player to the receiver plugins the
 * base manager links to it, acting as one shared observer for all players. Each callback looks up
 * receivers for that player, keeps only PlayerReceiverPlugin instances, and forwards the event.
 * Creation passes the player to initDependentPlugin before forwarding; dismissal forwards before
 * removing receivers.
 */
package com.calletro.plugin_manager.dependencyplugin.playerplugin

import com.calletro.player_protocol.api.PlayerEventCompletionListener
import com.calletro.player_protocol.api.QBPlayerObserverProtocol
import com.calletro.plugin_manager.dependencyplugin.base.manager.DependencyPluginManager

/**
 * This class used as aggregator for [PlayerReceiverPlugin] which have a dependency from [PlayerSenderPlugin]
 *
 */
object PlayerDependencyPluginManager : DependencyPluginManager(), QBPlayerObserverProtocol {

    /**
     * Provides an access for [PlayerReceiverPlugin] sender plugin and receive some triggers
     *
     * @param senderPlugin sender plugin
     * @param callback is invoked on sender successful trigger checked
     */
    private fun triggerDependentPlugins(
        senderPlugin: PlayerSenderPlugin,
        callback: (player: PlayerSenderPlugin, receiver: PlayerReceiverPlugin) -> Unit) {

        // A null lookup result runs no callback, and receivers of other types are skipped.
        getReceiverPlugins(senderPlugin)
            ?.filterIsInstance<PlayerReceiverPlugin>()
            ?.forEach { callback(senderPlugin, it) }
    }

    private fun triggerPlayerDidCreate(sender: PlayerSenderPlugin, receiver: PlayerReceiverPlugin) {
        receiver.playerDidCreate(sender)
    }

    private fun triggerPlayerDidDismiss(sender: PlayerSenderPlugin, receiver: PlayerReceiverPlugin) {
        receiver.playerDidDismiss(sender)
    }

    private fun triggerPlayerDidFinishPlayItem(
        sender: PlayerSenderPlugin,
        receiver: PlayerReceiverPlugin,
        completion: PlayerEventCompletionListener
    ) {
        receiver.playerDidFinishPlayItem(sender, completion)
    }

    override fun playerDidCreate(player: PlayerSenderPlugin) {
        // Runs before the lookup in triggerDependentPlugins, so that lookup sees whatever this
        // call sets up.
        initDependentPlugin(player)
        triggerDependentPlugins(player, ::triggerPlayerDidCreate)
    }

    override fun playerDidDismiss(player: PlayerSenderPlugin) {
        // Receivers are notified before removeReceiverPlugins runs, so the lookup still finds
        // them.
        triggerDependentPlugins(player, ::triggerPlayerDidDismiss)
        removeReceiverPlugins(player)
    }

    override fun playerDidFinishPlayItem(
        player: PlayerSenderPlugin,
        completion: PlayerEventCompletionListener
    ) {
        val dependentPlugins = getReceiverPlugins(player)?.filterIsInstance<PlayerReceiverPlugin>()

        // Every receiver gets the same completion listener, so onFinish may be called once per
        // receiver.
        dependentPlugins?.forEach { triggerPlayerDidFinishPlayItem(player, it, completion) }

        // With zero receivers, onFinish(true) is called here so the caller is still completed;
        // with three receivers, completion is left to them.
        if (dependentPlugins == null || dependentPlugins.isEmpty()) completion.onFinish(true)
    }

    override fun playerProgressUpdate(player: PlayerSenderPlugin, currentTime: Long, duration: Long) {
        // The lambda ignores its first argument and uses the captured player, which is the same
        // object.
        triggerDependentPlugins(player) { _, dependentPlugin ->
            dependentPlugin.playerProgressUpdate(player, currentTime, duration)
        }
    }
}
