/*
 * Callback through which an observer reports whether its handling of a player event succeeded.
 */
package com.calletro.player_protocol.api

fun interface PlayerEventCompletionListener {
    fun onFinish(success: Boolean)
}
