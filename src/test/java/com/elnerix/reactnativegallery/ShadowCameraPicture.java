/*
 * Stand-in for the phone's camera behind android.hardware.Camera, which under Robolectric hands an
 * empty picture: takePicture gives the JPEG that the run made (setPicture), where the device would
 * give the photo it took. A Robolectric shadow, so it lives with the tests (stubs/ is compiled
 * without Robolectric).
 */
package com.elnerix.reactnativegallery;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowCameraPicture extends ShadowCamera {
    private static byte[] picture;
    @RealObject private Camera camera;

    /** The JPEG the camera "takes" from now on. */
    public static void setPicture(byte[] jpeg) {
        picture = jpeg;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, camera);
        }
    }

    @Resetter
    public static void forgetPicture() {
        picture = null;
        clearCameraInfo();
    }
}
