package com.elnerix.reactnativevinscanner

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.cognex.cmbsdk.readerdevice.ReaderDevice
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.meltara.R
import com.meltara.RCTCmbEvent

/**
 * The camera scanner opened by ReactNativeVinScannerModule.startElnerixScanner. Reads at least
 * minResultStringLength long reach JavaScript as READ_RESULT_RECEIVED events and close the scanner;
 * shorter reads are ignored and scanning goes on.
 */
class ElnerixScannerActivity : AppCompatActivity() {
  private lateinit var readerDevice: ReaderDevice
  private lateinit var btnFlash: Button
  private lateinit var btnZoom: Button
  private lateinit var pbTimeout: ProgressBar
  private var scanType: String? = null
  private var minResultStringLength = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.cmb_scanner_view)
    instance = this

    scanType = intent.getStringExtra("scanType")
    minResultStringLength = intent.getIntExtra("minResultStringLength", 0)

    btnFlash = findViewById<Button>(R.id.btnFlash)!!
    btnZoom = findViewById<Button>(R.id.btnZoom)!!
    pbTimeout = findViewById<ProgressBar>(R.id.pbTimeout)!!
    findViewById<View>(R.id.btnClose)!!.setOnClickListener { closeCamera() }
    btnFlash.setOnClickListener { toggleLights() }
    btnZoom.setOnClickListener { toggleZoom() }

    readerDevice = ReaderDevice.getPhoneCameraDevice(this, findViewById<ViewGroup>(R.id.viewFinderArea)!!)
    readerDevice.setReaderDeviceListener { _, readString -> onReadResult(readString) }
    readerDevice.startScanning()
    // The bar runs while the camera is scanning.
    pbTimeout.visibility = View.VISIBLE
  }

  override fun onDestroy() {
    readerDevice.stopScanning()
    if (instance === this) {
      instance = null
    }
    super.onDestroy()
  }

  /** Stops the camera reader and closes the scanner. */
  fun closeCamera() {
    readerDevice.stopScanning()
    pbTimeout.visibility = View.GONE
    finish()
  }

  private fun onReadResult(readString: String) {
    if (readString.length < minResultStringLength) {
      return
    }
    val body = Arguments.createMap()
    body.putString("readString", readString)
    body.putString("scanType", scanType)
    // The React context of the running app, as a React Native activity reaches it.
    val reactContext = (application as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext
    if (reactContext != null) {
      RCTCmbEvent(RCTCmbEvent.CMBEvent.READ_RESULT_RECEIVED, body)
        .sendUsingEmitter(reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java))
    }
    setResult(RESULT_OK, Intent().putExtra("readString", readString))
    closeCamera()
  }

  private fun toggleLights() {
    val lightsOn = !readerDevice.isLightsOn()
    readerDevice.setLightsOn(lightsOn)
    btnFlash.setBackgroundResource(
      if (lightsOn) com.elnerix.dcmobile.R.drawable.flashbuttonon else com.elnerix.dcmobile.R.drawable.flashbuttonoff)
  }

  private fun toggleZoom() {
    val zoomedIn = readerDevice.getZoom() > 1f
    readerDevice.setZoom(if (zoomedIn) 1f else ZOOMED_IN)
    // The button shows what a tap does next: zoom in, or zoom back out.
    btnZoom.setBackgroundResource(
      if (zoomedIn) com.elnerix.dcmobile.R.drawable.zoom else com.elnerix.dcmobile.R.drawable.zoom_out)
  }

  companion object {
    private const val ZOOMED_IN = 2f
    private var instance: ElnerixScannerActivity? = null

    /** The scanner that is running; stopElnerixScanner closes it through this. */
    fun getInstance(): ElnerixScannerActivity =
      checkNotNull(instance) { "No ElnerixScannerActivity is running" }
  }
}
