package com.elnerix.dcmobile;

import com.facebook.react.JavaScript;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.RunningApp;

/**
 * The app's start (README): MainActivity launched in Robolectric, Android's host here, with the React
 * Native stand-in; prints the native modules and view managers that JavaScript finds by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  public static void main(String[] args) {
    System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() {
    MainActivity activity = RunningApp.start().get();
    ReactInstanceManager manager =
        ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    System.out.println("Started " + activity.getComponentName().flattenToShortString() + ", main component "
        + activity.getReactActivityDelegate().getMainComponentName());
    System.out.println("Native modules: " + String.join(", ", manager.getNativeModules().keySet()));
    System.out.println("View managers: " + String.join(", ", manager.getViewManagers().keySet()));
    System.out.println("multiply(6, 7) in ReactNativeFiles: " + JavaScript.of(activity).call("ReactNativeFiles", "multiply", 6, 7));
  }
}
