// Stand-in for React Native's bridge (the host program, not served here): only what the app calls.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, Throwable throwable);

  /** A rejection with a message alone, as older React Native allowed. */
  void reject(String message);
}
