/*
 * Hands the analytics agents the app properties from AppData, passed through unchanged.
 */
package com.calletro.util;

import java.util.Map;

public class RemotePropertiesUtil {

    /**
     * The app's properties, by name, for analytics agents to match against.
     */
    public static Map<String, String> getParametersForMatching() {
        return AppData.getProperties();
    }
}
