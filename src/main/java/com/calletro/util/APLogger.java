/*
 * Static logging front end that forwards every call to a replaceable IAPLogger; by default that
 * logger writes to android.util.Log.
 */
package com.calletro.util;

import android.util.Log;

import com.calletro.util.logging.IAPLogger;

/**
 * Main logging facility
 */
public class APLogger {

	/**
	 * Declared volatile so that a logger swapped in through setLogger on one thread is seen by
	 * callers on other threads.
	 */
	public static volatile IAPLogger logger = new DefaultLogger();

	public static class DefaultLogger implements IAPLogger {

		public DefaultLogger() {

		}

		@Override
		public void debug(String tag, String message) {
			Log.d(tag, message);
		}

		@Override
		public void error(String tag, String message) {
			Log.e(tag, message);
		}

		@Override
		public void error(String tag, String message, Throwable throwable) {
			Log.e(tag, message, throwable);

		}

		@Override
		public void info(String tag, String message) {
			Log.i(tag, message);

		}

		@Override
		public void verbose(String tag, String message) {
			Log.v(tag, message);

		}

		@Override
		public void warn(String tag, String message) {
			Log.w(tag, message);

		}
	}

	public static void debug(String tag, String message) {
		getLogger().debug(tag, message);
	}
	
	public static void error(String tag, String message) {
		getLogger().error(tag, message);
	}
	
	public static void error(String tag, String message, Throwable throwable) {
		// Wraps the Throwable in a new Exception to use the Exception overload, so the logged
		// trace shows the wrapper with the original Throwable as its cause.
		error(tag, message, new Exception(throwable));
	}

	public static void error(String tag, String message, Exception e) {
		getLogger().error(tag, message, e);
	}

	public static IAPLogger getLogger() {
		return logger;
	}

	public static void info(String tag, String message) {
		getLogger().info(tag, message);
	}

	public static void setLogger(IAPLogger newLogger) {
		// A null logger is reported through the current logger and ignored, leaving the current
		// logger in place.
		if (newLogger == null) {
			APLogger.error("APLogger", "Trying to set null logger implementation");
			return;
		}

		logger = newLogger;
	}

	public static void verbose(String tag, String message) {
		getLogger().verbose(tag, message);
	}

	public static void warn(String tag, String message) {
		getLogger().warn(tag, message);
	}

}
