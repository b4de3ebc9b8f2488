/*
 * Exposes the native LocalStorage store to JavaScript as the "LocalStorage" React Native module,
 * with plain and keychain variants of get, set and remove, plus reading or removing a whole
 * namespace. Every method routes by namespace the same way: an empty namespace calls the
 * LocalStorage overload without one, otherwise the namespaced overload. Reads and removals answer
 * through a Promise. The setters return nothing, so JavaScript gets no completion or failure
 * signal from them.
 */
package com.calletro.reactnative

import com.calletro.reactnative.utils.ContainersUtil
import com.calletro.storage.LocalStorage
import com.calletro.util.StringUtil
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ReactNativeLocalStorageBridge(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    /**
     * JavaScript reaches this module under this name, so renaming it breaks existing JS callers.
     */
    override fun getName(): String {
        return "LocalStorage"
    }

    @ReactMethod
    fun getItem(key: String, namespace: String?, result: Promise) {
        // The `!!` below relies on StringUtil.isEmpty returning true for a null namespace, because
        // a null that reached the else branch would throw.
        if (StringUtil.isEmpty(namespace)) {
            result.resolve(LocalStorage.get(key))
        } else {
            result.resolve(LocalStorage.get(key, namespace!!))
        }
    }

    @ReactMethod
    fun getKeychainItem(key: String, namespace: String?, result: Promise) {
        if (StringUtil.isEmpty(namespace)) {
            result.resolve(LocalStorage.getSecure(key))
        } else {
            result.resolve(LocalStorage.getSecure(key, namespace!!))
        }
    }

    @ReactMethod
    fun getNamespace(namespace: String?, result: Promise) {
        val data = if (StringUtil.isEmpty(namespace)) {
            LocalStorage.getNamespace()
        } else {
            LocalStorage.getNamespace(namespace!!)
        }
        // A missing namespace resolves the Promise with null instead of being passed to
        // ContainersUtil.toRN.
        if (data == null) {
            result.resolve(null)
        } else {
            result.resolve(ContainersUtil.toRN(data))
        }
    }

    @ReactMethod
    fun removeItem(key: String, namespace: String?, result: Promise) {
        if (StringUtil.isEmpty(namespace)) {
            LocalStorage.remove(key)
        } else {
            LocalStorage.remove(key, namespace!!)
        }
        // Resolves true whenever remove returns, so the caller never learns whether the key
        // existed.
        result.resolve(true)
    }

    @ReactMethod
    fun removeKeychainItem(key: String, namespace: String?, result: Promise) {
        if (StringUtil.isEmpty(namespace)) {
            LocalStorage.removeSecure(key)
        } else {
            LocalStorage.removeSecure(key, namespace!!)
        }
        result.resolve(true)
    }

    @ReactMethod
    fun removeNamespace(namespace: String?, result: Promise) {
        if (StringUtil.isEmpty(namespace)) {
            LocalStorage.removeNamespace()
        } else {
            LocalStorage.removeNamespace(namespace!!)
        }
        result.resolve(true)
    }

    @ReactMethod
    fun setItem(key: String, value: String, namespace: String?) {
        if (StringUtil.isEmpty(namespace)) {
            LocalStorage.set(key, value)
        } else {
            LocalStorage.set(key, value, namespace!!)
        }
    }

    /**
     * Uses the same routing as setItem but goes through setSecure, pairing with getKeychainItem
     * and removeKeychainItem.
     */
    @ReactMethod
    fun setKeychainItem(key: String, value: String, namespace: String?) {
        if (StringUtil.isEmpty(namespace)) {
            LocalStorage.setSecure(key, value)
        } else {
            LocalStorage.setSecure(key, value, namespace!!)
        }
    }
}
