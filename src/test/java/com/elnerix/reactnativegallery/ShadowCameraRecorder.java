/*
 * Stand-in for the phone's camera and video encoder behind MediaRecorder, which under Robolectric
 * record no frames: when a recording stops, the MP4 that the run made (setRecording) is written to
 * the recorder's output file, where the device would have written the video. A Robolectric shadow,
 * so it lives with the tests (stubs/ is compiled without Robolectric).
 */
package com.elnerix.reactnativegallery;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@Implements(MediaRecorder.class)
public class ShadowCameraRecorder extends ShadowMediaRecorder {
    private static File recording;

    /** The MP4 the camera "records" from now on. */
    public static void setRecording(File mp4) {
        recording = mp4;
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try {
            Files.copy(recording.toPath(), Paths.get(getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Resetter
    public static void forgetRecording() {
        recording = null;
    }
}
