// Stand-in for React Native (the host program, not served here): only what the app calls.
// No JavaScript engine runs: the modules and view managers are made and kept here, and JavaScript
// (the class beside this one) calls them as the app's JavaScript would.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReactInstanceManager {
  private final Context mApplicationContext;
  private final List<ReactPackage> mPackages;
  private ReactApplicationContext mReactContext;
  private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
  private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();

  ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
    mApplicationContext = applicationContext;
    mPackages = packages;
  }

  /** Made on first use, with every package's modules and view managers registered by name. */
  public synchronized ReactContext getCurrentReactContext() {
    if (mReactContext == null) {
      mReactContext = new ReactApplicationContext(mApplicationContext);
      for (ReactPackage reactPackage : mPackages) {
        for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
          // A JavaScript function is found by its name alone, so the bridge refuses a module
          // whose methods share one.
          Set<String> methodNames = new HashSet<>();
          for (Method method : module.getClass().getMethods()) {
            if (method.isAnnotationPresent(ReactMethod.class) && !methodNames.add(method.getName())) {
              throw new IllegalStateException(module.getName() + " has more than one method named " + method.getName());
            }
          }
          mNativeModules.put(module.getName(), module);
        }
        for (ViewManager manager : reactPackage.createViewManagers(mReactContext)) {
          mViewManagers.put(manager.getName(), manager);
        }
      }
    }
    return mReactContext;
  }

  public Map<String, NativeModule> getNativeModules() {
    getCurrentReactContext();
    return mNativeModules;
  }

  public Map<String, ViewManager> getViewManagers() {
    getCurrentReactContext();
    return mViewManagers;
  }

  public void onHostResume(Activity activity) {
    getCurrentReactContext().setCurrentActivity(activity);
  }

  public void onHostDestroy(Activity activity) {
    if (getCurrentReactContext().getCurrentActivity() == activity) {
      mReactContext.setCurrentActivity(null);
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    getCurrentReactContext().onActivityResult(activity, requestCode, resultCode, data);
  }
}
