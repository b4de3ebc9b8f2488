/*
 * Tags listener callbacks with the provider kind; OTHER covers the rest.
 */
package com.calletro.plugin_manager.push_plugin.helper

/**
 * The kinds of push providers.
 */
enum class PushPluginsType {
    FCM,
    ADM,
    OTHER
}
