// Stand-in for React Native (the host program, not served here): only what the app calls.
package com.facebook.react.uimanager;

import android.content.Context;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** The context a view is made in: the activity's, sharing the application context's React state. */
public class ThemedReactContext extends ReactContext {
  public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
    super(reactApplicationContext, base);
  }
}
