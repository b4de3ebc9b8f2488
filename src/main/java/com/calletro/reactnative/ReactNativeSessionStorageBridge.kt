/*
 * Exposes SessionStorage to React Native JavaScript as the "SessionStorage" module, passing keys,
 * values and an optional namespace through. For getItem and setItem, a null or empty namespace (by
 * StringUtil.isEmpty) picks the SessionStorage overload without a namespace, and any other value
 * picks the namespaced one. Reads resolve the promise with whatever SessionStorage returns, while
 * setItem takes no promise, so JavaScript gets no completion signal.
 */
package com.calletro.reactnative

import com.calletro.session.SessionStorage
import com.calletro.util.StringUtil
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ReactNativeSessionStorageBridge(context: ReactApplicationContext) :
        ReactContextBaseJavaModule(context) {

    override fun getName(): String {
        return "SessionStorage"
    }

    @ReactMethod
    fun getAllItems(namespace: String?, result: Promise) {
        // Unlike getItem, the namespace is passed through even when null or empty.
        result.resolve(SessionStorage.getAll(namespace))
    }

    @ReactMethod
    fun getItem(key: String, namespace: String?, result: Promise) {
        if (StringUtil.isEmpty(namespace)) {
            result.resolve(SessionStorage.get(key))
        } else {
            result.resolve(SessionStorage.get(key, namespace!!))
        }
    }

    @ReactMethod
    fun setItem(key: String, value: String, namespace: String?) {
        if (StringUtil.isEmpty(namespace)) {
            SessionStorage.set(key, value)
        } else {
            SessionStorage.set(key, value, namespace!!)
        }
    }

}
