/*
 * Exposes RichTextEditor to React Native as the native view "WelreNor". Props set from JavaScript
 * are forwarded to matching editor setters. Editor events are exported so that native event names
 * reach JavaScript callback props. String commands sent from JavaScript either insert HTML or
 * replace the content.
 */
package com.welrenor;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class WelreNorModule extends SimpleViewManager<RichTextEditor> {
  public static final String REACT_CLASS = "WelreNor";
  public static final String TAG = "WelreNorModule";
  public  final String COMMAND_INSERT_HTML = "insertHTML";
  public  final String COMMAND_CONTENT_HTML = "setContentHTML";
  /**
   * Kept from construction and used to build every editor instance.
   */
  private final ReactApplicationContext context;

  public WelreNorModule(ReactApplicationContext context) {
    this.context = context;
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected RichTextEditor createViewInstance(ThemedReactContext reactContext) {
    // The stored application context is passed for both constructor arguments, and the themed
    // reactContext is not used.
    return new RichTextEditor(this.context, this.context);
  }

  @ReactProp(name = "placeholder")
  public void setPlaceholder(RichTextEditor view, String value) {
    view.setPlaceholder(value);
  }

  @ReactProp(name = "htmlText")
  public void setHtmlText(RichTextEditor view, String htmlText) {
    Log.d(TAG, "in setHtmlText " + htmlText);
    view.setHtml(htmlText);
  }



  @ReactProp(name="formattingToolBar")
  public void setFormattingToolBar(RichTextEditor view, boolean visible) {
    view.showToolbar(visible);
  }

  @ReactProp(name="initialContentHTML")
  public void setInitialContentHTML(RichTextEditor view, String initialContentHTML) {
    view.setInitialContentHTML(initialContentHTML);
  }

  /**
   * JavaScript's "disabled" is the inverse of enabled, so disabled=true calls setEnabled(false);
   * an unset prop defaults to false and leaves the editor enabled.
   */
  @ReactProp(name = "disabled", defaultBoolean = false)
  public void setDisabled(RichTextEditor view, boolean disabled) {
    view.setEnabled(!disabled);
  }

  @ReactProp(name = "actions")
  public void setActions(RichTextEditor view, ReadableArray actions){
    view.setActions(actions);
  }

  @ReactProp(name = "loadWithRequest", defaultBoolean = false)
  public void setLoadWithRequest(RichTextEditor view, boolean loadWithRequest) {
    view.setLoadWithRequest(loadWithRequest);
  }


  //如果你需要在js里接受方法你必须要在这里进行注册

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Each key is the event name the editor emits, and registrationName is the JavaScript prop
    // that receives it. Both onInitialLoadEvent and onEditorInitializedEvent reach the same
    // onEditorInitialized handler.
    MapBuilder.Builder builder = MapBuilder.builder();
    builder.put("onClickDoneEvent", MapBuilder.of("registrationName", "onClickDone"));
    builder.put("onTextChangeEvent", MapBuilder.of("registrationName","onTextChange"));
    builder.put("onInitialLoadEvent",MapBuilder.of("registrationName","onEditorInitialized"));
    builder.put("onFocusEvent", MapBuilder.of("registrationName","onFocus"));
    builder.put("onBlurEvent", MapBuilder.of("registrationName","onBlur"));

    builder.put("onLoadWithRequestEvent", MapBuilder.of("registrationName","onLoadWithRequest"));
    builder.put("onEditorInitializedEvent", MapBuilder.of("registrationName","onEditorInitialized"));

    return builder.build();
  }

  @Override
  public void receiveCommand(RichTextEditor root, String commandId, ReadableArray args) {
    super.receiveCommand(root, commandId, args);
    // Only the first argument is read as the HTML string; when no argument array is sent, html
    // stays an empty string.
    String html="";
    if (args!=null){
      html=args.getString(0);
    }
    // A commandId matching neither constant does nothing beyond the super call above.
    switch (commandId){
      case COMMAND_INSERT_HTML:
        root.insertHtml(html);
        break;
      case COMMAND_CONTENT_HTML:
        root.setHtml(html);
        break;
    }
  }

}
