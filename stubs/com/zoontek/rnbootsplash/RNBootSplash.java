// Stand-in for react-native-bootsplash's native side (part of the React Native host, not served
// here). The boot splash would show the given theme until JavaScript hides it; no JavaScript runs
// here, so init only looks the theme up (a missing theme throws, as it would on a phone).
package com.zoontek.rnbootsplash;

import android.app.Activity;

public class RNBootSplash {
  public static void init(Activity activity, int themeResId) {
    activity.getResources().getResourceName(themeResId);
  }
}
