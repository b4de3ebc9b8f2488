/*
 * Hands React Native the five bridge modules, each built around the ReactApplicationContext that
 * React Native passes in.
 */
package com.calletro.reactnative

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Registers the app's bridge modules with React Native.
 */
class ReactNativeBridgePackage : ReactPackage {
    /**
     * Creates new module instances on every call, so no instance is shared between contexts.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        ReactNativeLocalStorageBridge(reactContext),
        ReactNativeSessionStorageBridge(reactContext),
        ReactNativePluginBridge(reactContext),
        ReactNativePluginManagerBridge(reactContext),
        ReactNativePushBridge(reactContext)
    )
}
