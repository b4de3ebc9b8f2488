/*
 * Turns org.json arrays and objects into React Native writable arrays and maps.
 * jsonArrayToWritableArray and jsonObjectToWritableMap create an empty container and feed each
 * element to pushToReactArray or pushToReactMap. Those helpers dispatch on the value's runtime
 * type and call back into the converters for nested JSON, so the recursion goes as deep as the
 * JSON does. Values of any type not listed are skipped.
 */
package com.calletro.reactnative.utils

import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import org.json.JSONArray
import org.json.JSONObject

class DataUtils {
    companion object {
        @JvmStatic
        fun jsonArrayToWritableArray(json: JSONArray): WritableArray {
            val arrRet = WritableNativeArray()
            // json[i] gives the raw stored value, which may be JSONObject.NULL, a boxed number, a
            // String or nested JSON.
            for (i in 0 until json.length()) {
                pushToReactArray(arrRet, json[i])
            }
            return arrRet
        }

        /**
         * JSONObject.NULL is pushed as null, and numbers other than Int (a Long timestamp, say) as
         * Double, the only other number type React Native has.
         */
        @JvmStatic
        fun pushToReactArray(array: WritableArray, value: Any?) {
            if (value == null || value == JSONObject.NULL) {
                array.pushNull()
            } else if (value is Double) {
                array.pushDouble(value)
            } else if (value is Int) {
                array.pushInt(value)
            } else if (value is Number) {
                array.pushDouble(value.toDouble())
            } else if (value is Boolean) {
                array.pushBoolean(value)
            } else if (value is WritableMap) {
                array.pushMap(value)
            } else if (value is WritableArray) {
                array.pushArray(value)
            } else if (value is String){
                array.pushString(value)
            } else if (value is JSONObject) {
                array.pushMap(jsonObjectToWritableMap(value))
            } else if (value is JSONArray) {
                array.pushArray(jsonArrayToWritableArray(value))
            }
        }

        @JvmStatic
        fun jsonObjectToWritableMap(json: JSONObject): WritableMap {
            val mapRet = WritableNativeMap()
            // Keys are visited in the JSONObject's iteration order, so the resulting map follows
            // that order.
            json.keys().forEach { key ->
                pushToReactMap(mapRet, key, json[key])
            }
            return mapRet
        }

        @JvmStatic
        fun pushToReactMap(map: WritableMap, key: String, value: Any?) {
            // There is no else branch, so a value of an unlisted type leaves the key out of the
            // map entirely.
            when {
                value == null || value == JSONObject.NULL -> map.putNull(key)
                value is Double -> map.putDouble(key, value)
                value is Int -> map.putInt(key, value)
                // A Long or Float is widened to Double here, for example 1700000000000L becomes
                // 1.7E12.
                value is Number -> map.putDouble(key, value.toDouble())
                value is Boolean -> map.putBoolean(key, value)
                value is WritableMap -> map.putMap(key, value)
                value is WritableArray -> map.putArray(key, value)
                value is String -> map.putString(key, value)
                value is JSONObject -> map.putMap(key, jsonObjectToWritableMap(value))
                value is JSONArray -> map.putArray(key, jsonArrayToWritableArray(value))
            }
        }
    }
}
