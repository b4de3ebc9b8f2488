/*
 * Plain holder of the X-Ray switches and two log-level choices, read and written by Gson in
 * XRayPlugin, with a getter named after each field and a setter beside it.
 */
package com.calletro.plugin.xray.model;

/**
 * The X-Ray logging settings; a null value has not been set.
 */
public class LoggingSettings {

    /**
     * Boxed Booleans keep "unset" apart from false, so a caller must handle null, as XRayPlugin's
     * == true test does. Gson uses the field names as JSON keys, so renaming a field stops earlier
     * stored settings from loading into it.
     */
    private Boolean notificationEnabled;
    private Boolean crashReportingEnabled;
    private Boolean shortcutEnabled;
    private Boolean reactDebugLoggingEnabled;
    private Boolean timingLoggingEnabled;
    /**
     * Null here means no setting was made, while a LogLevelSetting whose level is null means
     * logging is off.
     */
    private LogLevelSetting fileLogLevel;
    private LogLevelSetting reactLogLevel;

    public Boolean notificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(Boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public Boolean crashReportingEnabled() {
        return crashReportingEnabled;
    }

    public void setCrashReportingEnabled(Boolean crashReportingEnabled) {
        this.crashReportingEnabled = crashReportingEnabled;
    }

    public Boolean shortcutEnabled() {
        return shortcutEnabled;
    }

    public void setShortcutEnabled(Boolean shortcutEnabled) {
        this.shortcutEnabled = shortcutEnabled;
    }

    public Boolean reactDebugLoggingEnabled() {
        return reactDebugLoggingEnabled;
    }

    public void setReactDebugLoggingEnabled(Boolean reactDebugLoggingEnabled) {
        this.reactDebugLoggingEnabled = reactDebugLoggingEnabled;
    }

    public Boolean timingLoggingEnabled() {
        return timingLoggingEnabled;
    }

    public void setTimingLoggingEnabled(Boolean timingLoggingEnabled) {
        this.timingLoggingEnabled = timingLoggingEnabled;
    }

    public LogLevelSetting fileLogLevel() {
        return fileLogLevel;
    }

    public void setFileLogLevel(LogLevelSetting fileLogLevel) {
        this.fileLogLevel = fileLogLevel;
    }

    public LogLevelSetting reactLogLevel() {
        return reactLogLevel;
    }

    public void setReactLogLevel(LogLevelSetting reactLogLevel) {
        this.reactLogLevel = reactLogLevel;
    }
}
