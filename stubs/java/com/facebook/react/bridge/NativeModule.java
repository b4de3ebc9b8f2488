/* Stand-in for React Native (its runtime is native code and cannot run here): only what this app calls. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
