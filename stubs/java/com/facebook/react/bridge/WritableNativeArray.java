/* Stand-in for React Native (its runtime is native code and cannot run here): only what this app calls. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** Keeps what is pushed, in order; toString gives "{ NativeArray: [...] }". */
public class WritableNativeArray implements WritableArray {
    final List<Object> values = new ArrayList<>();

    @Override public int size() { return values.size(); }

    @Override public ArrayList<Object> toArrayList() { return new ArrayList<>(values); }

    @Override public void pushNull() { values.add(null); }

    @Override public void pushBoolean(boolean value) { values.add(value); }

    @Override public void pushDouble(double value) { values.add(value); }

    @Override public void pushInt(int value) { values.add(value); }

    @Override public void pushString(String value) { values.add(value); }

    /**
     * Takes any array, as pushMap takes any map; React Native's native array asserts that each is
     * a native one or null.
     */
    @Override public void pushArray(WritableArray array) { values.add(array); }

    @Override public void pushMap(WritableMap map) { values.add(map); }

    /** The values as JSON: numbers without a needless ".0", nested containers inline. */
    String toJson() {
        StringBuilder json = new StringBuilder("[");
        for (Object value : values) {
            if (json.length() > 1) json.append(',');
            WritableNativeMap.appendJson(json, value);
        }
        return json.append(']').toString();
    }

    @Override public String toString() { return "{ NativeArray: " + toJson() + " }"; }
}
