/*
 * A checked exception that only wraps a cause; the nested subclass marks failures to parse JSON.
 */
package com.calletro.util.exception;

public class APException extends Exception {

    public APException(Throwable cause) {
        super(cause);
    }

    public static class APJsonParseException extends APException {

        public APJsonParseException(Throwable cause) {
            super(cause);
        }
    }
}
