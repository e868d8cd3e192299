// Stand-in for React Native (the host program, not served here): only what the app calls.
package com.facebook.react;

import android.app.Application;
import java.util.List;

/** Holds the app's React instance, made from the packages that the application lists. */
public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
    }
    return mReactInstanceManager;
  }

  protected abstract List<ReactPackage> getPackages();
}
