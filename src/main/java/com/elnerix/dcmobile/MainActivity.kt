package com.elnerix.dcmobile

import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.zoontek.rnbootsplash.RNBootSplash
import expo.modules.ReactActivityDelegateWrapper

/**
 * Hosts the React Native root component, with the Expo wrapper around the default delegate.
 */
class MainActivity : ReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
        // Install the AndroidX SplashScreen before the activity is created.
        installSplashScreen()
        // Initialize the bootsplash module native side early so it can provide the view.
        RNBootSplash.init(this, R.style.BootTheme)
    // Passing null instead of savedInstanceState means saved state is never restored, so every
    // create starts from a fresh state rather than from a previous instance's views.
    super.onCreate(null)
      }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "DCMoonshot"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flag (fabricEnabled) wrapped
   * with an Expo-specific delegate.
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      ReactActivityDelegateWrapper(
          this,
          false,
          DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          ))
}
