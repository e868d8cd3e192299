// Stand-in for React Native (the host program, not served here): only what the app calls.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
  /** JavaScript's DeviceEventEmitter: what is emitted is recorded by the ReactContext that gave it. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
