/*
 * Implementations get a tag and a message for each level; only error has an overload that also
 * carries a throwable.
 */
package com.calletro.util.logging;

/**
 * A logging back end that APLogger forwards to.
 */
public interface IAPLogger {

    void debug(String tag, String message);

    void error(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    void info(String tag, String message);

    void verbose(String tag, String message);

    void warn(String tag, String message);
}
