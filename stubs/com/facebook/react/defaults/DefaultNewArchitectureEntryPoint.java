// Stand-in for React Native (the host program, not served here): only what the app calls.
package com.facebook.react.defaults;

public class DefaultNewArchitectureEntryPoint {
  /** Fabric, the new renderer, is off: the app's BuildConfig leaves the new architecture off. */
  public static boolean fabricEnabled = false;
}
