/*
 * Guesses the type a string holds, trying in order Int, Double, Boolean, a non-empty JSON array
 * and then a non-empty JSON object. If nothing matches, the string itself comes back.
 */
package com.calletro.reactnative.utils

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object StringMapper {

    fun getRealTypeFromString(value: String?): Any? {
        if (value != null && value.isNotEmpty()) {
            // Int is tried before Double, so "5" gives Int 5, while "5.5" or "1e3" gives a Double.
            val toInt = value.toIntOrNull()
            if (toInt != null) {
                return toInt
            }

            val toDouble = value.toDoubleOrNull()

            if (toDouble != null) {
                return toDouble
            }

            // The match ignores case, so "TRUE" gives true.
            if (value.equals("true", ignoreCase = true) || value.equals("false", ignoreCase = true)) {
                return value.toBoolean()
            }

            try {
                val jsonArray = JSONArray(value)
                // An empty "[]" or "{}" does not count, so it falls through and comes back as the
                // plain string.
                if (jsonArray.length() > 0) {
                    return jsonArray
                }
            } catch (e: JSONException) {
                Log.i("ReactNativePluginBridge", "Value $value is not a JSONArray")
            }

            try {
                val jsonObject = JSONObject(value)
                if (jsonObject.length() > 0) {
                    return jsonObject
                }
            } catch (e: JSONException) {
                Log.i("ReactNativePluginBridge", "Value $value is not a JSONObject")
            }

            return value
        }

        // Null and empty input both give null.
        return null
    }
}
