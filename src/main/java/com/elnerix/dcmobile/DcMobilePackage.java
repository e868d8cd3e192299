/*
 * Hands the React Native host two fixed lists, both built against the same application context:
 * six native modules and two view managers. MainApplication's host names only this package, so a
 * new native module or view manager is registered only once it is added to one of these lists.
 */
package com.elnerix.dcmobile;

import com.elnerix.reactnativegallery.ReactNativeFilesModule;
import com.elnerix.reactnativeimage.ElnerixImageViewModule;
import com.elnerix.reactnativevinscanner.ReactNativeVinScannerModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.welrenor.WelreNorModule;

import java.util.Arrays;
import java.util.List;

/**
 * Creates every native module and view manager of the app, each found by JavaScript under its name.
 */
public class DcMobilePackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Each call builds new module instances in a fixed-size list that cannot be added to later.
    return Arrays.<NativeModule>asList(
        new IdScanModule(reactContext),
        new OcrScanModule(reactContext),
        new FileUpload(reactContext),
        new AzUploadModule(reactContext),
        new ReactNativeFilesModule(reactContext),
        new ReactNativeVinScannerModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // These two are passed as view managers, whatever their class names say.
    return Arrays.<ViewManager>asList(
        new ElnerixImageViewModule(reactContext),
        new WelreNorModule(reactContext));
  }
}
