// Stand-in for React Native's bridge (the host program, not served here): only what the app calls.
package com.facebook.react.bridge;

public interface NativeModule {
  /** The name under which JavaScript finds the module. */
  String getName();
}
