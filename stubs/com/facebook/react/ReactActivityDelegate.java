// Stand-in for React Native (the host program, not served here): only what the app calls.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  public void onCreate(Bundle savedInstanceState) {
    String mainComponentName = getMainComponentName();
    if (mainComponentName != null) {
      // React Native starts the named JavaScript component in a ReactRootView here; this stub
      // shows an empty FrameLayout tagged with the name.
      FrameLayout reactRootView = new FrameLayout(mActivity);
      reactRootView.setTag(mainComponentName);
      getReactInstanceManager().getCurrentReactContext();
      mActivity.setContentView(reactRootView);
    }
  }

  public void onResume() {
    getReactInstanceManager().onHostResume(mActivity);
  }

  public void onDestroy() {
    getReactInstanceManager().onHostDestroy(mActivity);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
  }
}
