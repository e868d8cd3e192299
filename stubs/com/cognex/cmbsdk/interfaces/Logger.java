// Stand-in for the camera-scanner SDK's logger interface (that SDK is not served here): only the
// member the app calls. The caller passes its tag, a message and the error it caught.
package com.cognex.cmbsdk.interfaces;

public interface Logger {
  void log(String tag, String message, Throwable error);
}
