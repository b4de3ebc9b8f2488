package com.calletro.player_protocol.api

/**
 * A player.
 */
interface QBPlayerProtocol
