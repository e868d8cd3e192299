// Stand-in for the Cognex cmbSDK camera reader device (not served). A plain device: its camera preview is a
// dark view put into the container while it scans, lit up while its lights are on and scaled by its zoom.
// It decodes nothing itself: its reads come from the run's input, the text a run or test hands to
// present(...), delivered as if decoded to the device that is scanning at that moment.
package com.cognex.cmbsdk.readerdevice;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class ReaderDevice {
  public interface ReaderDeviceListener {
    void onReadResultReceived(ReaderDevice device, String readString);
  }

  private static final int PREVIEW_DARK = Color.rgb(0x26, 0x32, 0x38);
  private static final int PREVIEW_LIT = Color.rgb(0xEC, 0xEF, 0xF1);

  /** The device scanning now; only the main thread reads or changes it. */
  private static ReaderDevice scanningDevice;

  private final ViewGroup previewContainer;
  private final View preview;
  private ReaderDeviceListener listener;
  private boolean lightsOn;
  private float zoom = 1f;

  private ReaderDevice(Context context, ViewGroup previewContainer) {
    this.previewContainer = previewContainer;
    this.preview = new View(context);
    preview.setBackgroundColor(PREVIEW_DARK);
  }

  /** The phone's camera as a reader, showing its preview in the given container. */
  public static ReaderDevice getPhoneCameraDevice(Context context, ViewGroup previewContainer) {
    return new ReaderDevice(context, previewContainer);
  }

  public void setReaderDeviceListener(ReaderDeviceListener listener) {
    this.listener = listener;
  }

  public void startScanning() {
    if (scanningDevice == this) {
      return;
    }
    if (scanningDevice != null) {
      scanningDevice.stopScanning();
    }
    previewContainer.addView(preview, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    scanningDevice = this;
  }

  public void stopScanning() {
    if (scanningDevice == this) {
      scanningDevice = null;
      previewContainer.removeView(preview);
    }
  }

  public boolean isLightsOn() {
    return lightsOn;
  }

  public void setLightsOn(boolean lightsOn) {
    this.lightsOn = lightsOn;
    preview.setBackgroundColor(lightsOn ? PREVIEW_LIT : PREVIEW_DARK);
  }

  public float getZoom() {
    return zoom;
  }

  public void setZoom(float zoom) {
    this.zoom = zoom;
    preview.setScaleX(zoom);
    preview.setScaleY(zoom);
  }

  /**
   * The run's input: text in front of the camera, read as if decoded. It reaches the listener of the device
   * scanning when the main thread takes it; with no device scanning, nothing reads it.
   */
  public static void present(String decodedText) {
    new Handler(Looper.getMainLooper()).post(() -> {
      ReaderDevice device = scanningDevice;
      if (device != null && device.listener != null) {
        device.listener.onReadResultReceived(device, decodedText);
      }
    });
  }
}
