/*
 * Turns nested Kotlin maps and lists into React Native bridge maps and arrays. The two toRN
 * overloads call each other for nested maps and lists, and each number becomes a double. test
 * builds a sample of every supported shape, converts it, and throws if the result's string form
 * differs from a fixed expected text.
 */
package com.calletro.reactnative.utils

import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap

object ContainersUtil {

    /**
     * Checks the conversion by building the sample, converting it and comparing the rendered text,
     * so it passes only if toString output and key order match exactly.
     */
    fun test(){
        val map = mapOf(
                "int" to 1,
                "float" to 2.0f,
                "double" to 2.0,
                "string" to "value",
                "null" to null,
                "map" to mapOf(
                        "int" to 1,
                        "float" to 2.0f,
                        "double" to 2.0,
                        "string" to "value",
                        "array" to listOf(1, 1.0f, 1.0, "string")
                ),
                "array" to listOf(1, 1.0f, 1.0, "string", null, mapOf(
                        "int" to 1,
                        "float" to 2.0f,
                        "double" to 2.0,
                        "string" to "value"
                ))
        )
        val rnMap = toRN(map)
        // The expected text prints 1 and 2.0 as 1 and 2, so ints, floats and doubles all end up as
        // the same double.
        if (rnMap.toString() !=
                "{ NativeMap: {\"array\":[1,1,1,\"string\",null,{\"string\":\"value\",\"double\":2,\"float\":2,\"int\":1}],\"map\":{\"array\":[1,1,1,\"string\"],\"string\":\"value\",\"double\":2,\"float\":2,\"int\":1},\"null\":null,\"string\":\"value\",\"double\":2,\"float\":2,\"int\":1} }"){
            throw Exception("toRn output mismatch")
        }
    }

    /**
     * Walks the entries in order and writes each one under its key with the put method for its
     * type.
     */
    fun toRN(map: Map<String, Any?>): WritableNativeMap {
        val rMap = WritableNativeMap()
        for ((k, v) in map.entries) {
            if (v == null) {
                rMap.putNull(k)
            } else if (v is String) {
                rMap.putString(k, v)
            } else if (v is Number) {
                // Int, Float, Long and any other Number are widened to Double, so integer type is
                // lost: 1 and 2.0f arrive as 1.0 and 2.0.
                rMap.putDouble(k, v.toDouble())
            } else if (v is Boolean) {
                rMap.putBoolean(k, v)
            } else if (v is List<*>) {
                rMap.putArray(k, toRN(v))
            } else if (v is Map<*, *>) {
                // Nested map keys are taken to be Strings by an unchecked cast.
                rMap.putMap(k, toRN(v as Map<String, Any?>))
            } else {
                // Any other value type, such as a Char or an array, stops the whole conversion
                // with an exception.
                throw Exception("Unexpected type passed ${v.javaClass.canonicalName}")
            }
        }
        return rMap
    }

    /**
     * Does the same per-type dispatch as the map overload, pushing elements in list order, and
     * recurses the same way into nested values.
     */
    fun toRN(list: List<*>): WritableNativeArray {
        val rArray = WritableNativeArray()
        for (v in list) {
            if (v == null) {
                rArray.pushNull()
            } else if (v is String) {
                rArray.pushString(v)
            } else if (v is Number) {
                rArray.pushDouble(v.toDouble())
            } else if (v is Boolean) {
                rArray.pushBoolean(v)
            } else if (v is List<*>) {
                rArray.pushArray(toRN(v))
            } else if (v is Map<*, *>) {
                rArray.pushMap(toRN(v as Map<String, Any?>))
            } else {
                throw Exception("Unexpected type passed ${v.javaClass.canonicalName}")
            }
        }
        return rArray
    }
}
