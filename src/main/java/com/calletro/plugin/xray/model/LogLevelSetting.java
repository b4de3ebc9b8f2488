/*
 * Wraps one LogLevel; the no-argument constructor leaves it null, and logLevel returns whatever
 * was set.
 */
package com.calletro.plugin.xray.model;

import com.calletro.xray.core.LogLevel;

/**
 * A chosen log level; none means logging is off.
 */
public class LogLevelSetting {

    private LogLevel logLevel;

    public LogLevelSetting() {
    }

    public LogLevelSetting(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public LogLevel logLevel() {
        return logLevel;
    }
}
