package com.elnerix.reactnativeimage;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * Exposed to JS as "ElnerixImageView". Each prop setter forwards to the matching ElnerixImage
 * method.
 */
public class ElnerixImageViewModule extends SimpleViewManager<ElnerixImage> {

  private ReactApplicationContext context;

  public ElnerixImageViewModule(ReactApplicationContext reactContext) {
    context = reactContext;
  }

  @Override
  public String getName() {
    return "ElnerixImageView";
  }

  @Override
  protected ElnerixImage createViewInstance(ThemedReactContext reactContext) {
    // Uses the application context passed to the constructor, not the themed one. ElnerixImage
    // casts its context to ReactContext, which this satisfies.
    return new ElnerixImage(context);
  }

  @ReactProp(name="resizeMode")
  public void setResizeMode(ElnerixImage image, String propValue) {
    // Also reloads the current source, so every resizeMode change triggers a new load.
    image.resizeMode(propValue);
  }

  @ReactProp(name="source")
  public void setsource(ElnerixImage image, String propValue) {
    image.source(propValue);
  }

  @ReactProp(name="placeholder")
  public void setplaceholder(ElnerixImage image, String propValue) {
    image.placeholder(propValue);
  }

  @ReactProp(name="showLoader")
  public void setshowLoader(ElnerixImage image, boolean propValue) {
    image.showLoader(propValue);
  }

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Keys must match the event names ElnerixImage passes to receiveEvent. The registration names
    // are the JS handler props.
    MapBuilder.Builder builder = MapBuilder.builder();
    builder.put(
      "onLoadStartEvent",
      MapBuilder.of("registrationName", "onElnerixImageLoadStart")
    );
    builder.put(
      "onLoadEndEvent",
      MapBuilder.of("registrationName", "onElnerixImageLoadEnd")
    );
    builder.put(
      "onLoadErrorEvent",
      MapBuilder.of("registrationName", "onElnerixImageError")
    );
    return builder.build();
  }

  @Override
  public void receiveCommand(ElnerixImage root, int commandId, ReadableArray args) {
    super.receiveCommand(root, commandId, args);
    // Command 0 clears Glide's disk cache. Other ids get no extra handling here.
    switch(commandId) {
      case 0:
        root.clearImageCache();
        break;
    }
  }
}
