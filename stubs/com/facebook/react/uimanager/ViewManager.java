// Stand-in for React Native (the host program, not served here): only what the app calls.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.ReadableArray;
import java.util.Map;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** Makes the view for JavaScript's tag, as React does. */
  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  public void receiveCommand(T root, int commandId, ReadableArray args) {}

  public void receiveCommand(T root, String commandId, ReadableArray args) {}

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }
}
