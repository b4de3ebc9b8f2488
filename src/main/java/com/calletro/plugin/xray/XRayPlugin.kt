/*
 * Round-trips LoggingSettings through Gson JSON in LocalStorage; loggingSettings falls back to an
 * all-null LoggingSettings when nothing is stored.
 */
package com.calletro.plugin.xray

import com.calletro.plugin.xray.model.LoggingSettings
import com.calletro.storage.LocalStorage
import com.google.gson.Gson

/**
 * The X-Ray logging plugin: keeps its logging settings in LocalStorage.
 */
class XRayPlugin {

    fun loggingSettings(): LoggingSettings =
        LocalStorage.get(SETTINGS_KEY, NAMESPACE)?.let { Gson().fromJson(it, LoggingSettings::class.java) }
            ?: LoggingSettings()

    /**
     * Stores the settings and starts the timings report when timing logging is on, else deletes it.
     */
    fun updateLoggingSettings(settings: LoggingSettings) {
        LocalStorage.set(SETTINGS_KEY, Gson().toJson(settings), NAMESPACE)
        // The == true test treats null like false, as off, so timing logging that was never set
        // deletes the report.
        if (settings.timingLoggingEnabled() == true) TimingsReport.start() else TimingsReport.delete()
    }

    companion object {
        /**
         * Changing either constant leaves settings stored under the old key unreachable.
         */
        const val NAMESPACE = "xray_logging_plugin"
        const val SETTINGS_KEY = "logging_settings"
    }
}
