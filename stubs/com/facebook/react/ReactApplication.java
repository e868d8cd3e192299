// Stand-in for React Native (the host program, not served here): only what the app calls.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
