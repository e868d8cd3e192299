// Stand-in for React Native (the host program, not served here): only what the app calls.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** Sends a view's event to JavaScript: recorded by the ReactContext that gave it. */
public interface RCTEventEmitter {
  void receiveEvent(int targetTag, String eventName, WritableMap event);
}
