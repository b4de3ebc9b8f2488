/*
 * Copies a ReadableArray into a list, casting each element unchecked.
 */
package com.calletro.reactnative.utils

import com.facebook.react.bridge.ReadableArray

fun <T> ReadableArray.toList(): List<T> {
    val list = mutableListOf<T>()
    toArrayList().map { list.add(it as T) }
    return list
}
