// Stand-in for Expo's activity delegate wrapper (part of the React Native host, not served here):
// it hands every call on to the delegate it wraps.
package expo.modules;

import android.content.Intent;
import android.os.Bundle;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class ReactActivityDelegateWrapper extends ReactActivityDelegate {
  private final ReactActivityDelegate mDelegate;

  public ReactActivityDelegateWrapper(ReactActivity activity, boolean isNewArchitectureEnabled, ReactActivityDelegate delegate) {
    super(activity, delegate.getMainComponentName());
    mDelegate = delegate;
  }

  @Override public void onCreate(Bundle savedInstanceState) { mDelegate.onCreate(savedInstanceState); }
  @Override public void onResume() { mDelegate.onResume(); }
  @Override public void onDestroy() { mDelegate.onDestroy(); }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    mDelegate.onActivityResult(requestCode, resultCode, data);
  }
}
