/* Stand-in for React Native (its runtime is native code and cannot run here): only what this app calls. */
package com.facebook.react.bridge;

/** The JavaScript caller's pending result: settle it once. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}
