/*
 * Bridges JavaScript calls to a native scanner activity. startElnerixScanner copies scanType and
 * minResultStringLength from the configuration into an intent, stores the callback and launches
 * ElnerixScannerActivity with request code 103. The listener registered in init later passes that
 * result's "readString" extra to the stored callback. stopElnerixScanner tells the activity's
 * shared instance to close its camera, then resolves with null.
 */
package com.elnerix.reactnativevinscanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class ReactNativeVinScannerModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {
  private var mContext: Context
  private var mCallback: Callback? = null

  // Hands the scanner's result to the callback that startElnerixScanner is waiting with, once.
  private val mActivityEventListener = object : BaseActivityEventListener() {
    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
      val callback = mCallback
      // Results with other request codes are ignored, and mCallback is cleared before invoking, so
      // a repeated 103 result reaches no callback.
      if (requestCode == 103 && callback != null) {
        mCallback = null
        callback.invoke(data?.getStringExtra("readString"))
      }
    }
  }

    init {
        mContext = reactContext
        reactContext.addActivityEventListener(mActivityEventListener)
    }

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  fun startElnerixScanner(configuration: ReadableMap, callback: Callback) {
      // A missing or null scanType throws here.
      val scanType = configuration.getString("scanType")!!
      val resultStringLength = configuration.getInt("minResultStringLength")

      val intent = Intent(mContext, ElnerixScannerActivity::class.java)
      intent.putExtra("scanType", scanType)
      intent.putExtra("minResultStringLength", resultStringLength)
      val activity: Activity = currentActivity!!
      // Set before launching so the listener has a target; calling again before a result replaces
      // the pending callback, which then never fires.
      mCallback = callback
      activity.startActivityForResult(intent, 103)
  }

  @ReactMethod
  fun stopElnerixScanner(promise: Promise) {
    ElnerixScannerActivity.getInstance().closeCamera()
    promise.resolve(null)
  }

  @ReactMethod
  fun multiply(a: Double, b: Double, promise: Promise) {
    promise.resolve(a * b)
  }

  companion object {
    const val NAME = "ReactNativeVinScanner"
  }
}
