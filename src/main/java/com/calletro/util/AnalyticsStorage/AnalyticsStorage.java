/*
 * Builds the device and app properties afresh on each call, as a map sorted by key.
 */
package com.calletro.util.AnalyticsStorage;

import com.calletro.util.AppContext;
import com.calletro.util.OSUtil;

import org.json.JSONException;

import java.util.Map;
import java.util.TreeMap;

/**
 * The properties sent with every analytics event.
 */
public class AnalyticsStorage {

    public Map<String, String> getDefaultMapProperties() throws JSONException {
        Map<String, String> properties = new TreeMap<>();
        properties.put("bundle_id", OSUtil.getBundleId());
        // Null when the version can't be read; the TreeMap keeps the null value.
        properties.put("app_version", OSUtil.getAppVersion(AppContext.get()));
        // For example, a TV device yields "tv android" and anything else yields "mobile android".
        properties.put("platform", (OSUtil.isTv() ? "tv" : "mobile") + " android");
        properties.put("os_version", String.valueOf(OSUtil.getAPIVersion()));
        properties.put("device_model", OSUtil.getDeviceModel());
        return properties;
    }
}
