/* Stand-in for React Native (its runtime is native code and cannot run here): only what this app calls. */
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what is put; toString gives "{ NativeMap: {...} }" with the latest key first, as the
 * native map prints it.
 */
public class WritableNativeMap implements WritableMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    private void put(String key, Object value) {
        values.remove(key);
        values.put(key, value);
    }

    @Override public void putNull(String key) { put(key, null); }

    @Override public void putBoolean(String key, boolean value) { put(key, value); }

    @Override public void putDouble(String key, double value) { put(key, value); }

    @Override public void putInt(String key, int value) { put(key, value); }

    @Override public void putString(String key, String value) { put(key, value); }

    /**
     * Takes any array, as putMap takes any map; React Native's native map asserts that each is a
     * native one or null.
     */
    @Override public void putArray(String key, WritableArray array) { put(key, array); }

    @Override public void putMap(String key, WritableMap map) { put(key, map); }

    String toJson() {
        List<String> keys = new ArrayList<>(values.keySet());
        StringBuilder json = new StringBuilder("{");
        for (int i = keys.size() - 1; i >= 0; i--) {
            if (json.length() > 1) json.append(',');
            json.append(JSONObject.quote(keys.get(i))).append(':');
            appendJson(json, values.get(keys.get(i)));
        }
        return json.append('}').toString();
    }

    static void appendJson(StringBuilder json, Object value) {
        if (value instanceof WritableNativeMap) {
            json.append(((WritableNativeMap) value).toJson());
        } else if (value instanceof WritableNativeArray) {
            json.append(((WritableNativeArray) value).toJson());
        } else if (value instanceof String) {
            json.append(JSONObject.quote((String) value));
        } else if (value instanceof Double && (Double) value == Math.rint((Double) value) && !((Double) value).isInfinite()) {
            json.append(((Double) value).longValue());
        } else {
            json.append(value);
        }
    }

    @Override public String toString() { return "{ NativeMap: " + toJson() + " }"; }
}
