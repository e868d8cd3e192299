package com.elnerix.dcmobile

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

/**
 * The React application: its host makes the React instance from [DcMobilePackage], which registers
 * every native module and view manager of the app.
 */
class MainApplication : Application(), ReactApplication {
  private val host: ReactNativeHost = object : ReactNativeHost(this) {
    override fun getPackages(): List<ReactPackage> = listOf(DcMobilePackage())
  }

  override fun getReactNativeHost(): ReactNativeHost = host
}
