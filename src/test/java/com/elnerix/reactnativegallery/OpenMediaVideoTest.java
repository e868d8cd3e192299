/*
 * Tests openMedia video requests: recording (103) and picking (104). It also covers
 * DCVideoCaptureActivity's permission requests, torch, camera switch and file size limit. setUp
 * registers a back camera as id 0 and a front camera as id 1. mp4 builds real MP4 files in memory
 * with mp4parser. describe sets the width, height, duration and MIME type that the metadata
 * retriever shadow reports for a path, and assertDescribed expects those values in the resolved
 * result. A recording's result goes back to MainActivity through receiveResult with the capture
 * activity's own result code and intent.
 */
package com.elnerix.reactnativegallery;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.elnerix.dcmobile.MainActivity;
import com.facebook.react.JavaScript;
import com.facebook.react.bridge.ReadableArray;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import testsupport.RunningApp;

/** openMedia 103 (record a video) and 104 (pick one), from JavaScript through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraRecorder.class)
public class OpenMediaVideoTest {
    private MainActivity main;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        main = RunningApp.start().get();
        resolver = main.getContentResolver();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @Test
    public void recordedVideoReachesTheCallbackAndTheGallery() throws IOException {
        // Both permissions are granted up front, so the capture activity has its recording
        // fragment from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO);
        JavaScript.Reply reply = RunningApp.js().call("ReactNativeFiles", "openMedia",
                Map.of("requestType", 103, "saveToDeviceGallery", true));
        // The capture activity is built from the intent MainActivity started, so its result can be
        // routed back under the same request.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        DCVideoCaptureActivity capture = Robolectric.buildActivity(DCVideoCaptureActivity.class, started.intent).setup().get();

        capture.findViewById(R.id.mRecordVideo).performClick();
        // Advancing the main looper 2.5 seconds moves the timer to two whole seconds, shown as
        // 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", ((TextView) capture.findViewById(R.id.playVideoTimer)).getText().toString());
        // The file the fragment is recording into; the resolved filePath must name it.
        File video = fragment(capture).getCurrentFile();
        // Sets the MP4 the recorder produces. A 33 ms first frame keeps the recorded file itself
        // as the result, unlike the 20000 ms frame in the size-limit test.
        ShadowCameraRecorder.setRecording(mp4(33));
        // Metadata must be registered for this path before the result is described.
        describe(video.getAbsolutePath());
        // A second click stops recording and finishes the activity with the file.
        capture.findViewById(R.id.mRecordVideo).performClick();

        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertDescribed(reply, video);
        // With saveToDeviceGallery, the video gets a MediaStore row named after the file. Its DATA
        // file holds the same bytes, and the row is no longer pending.
        try (Cursor row = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.IS_PENDING},
                null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(video.getName(), row.getString(0));
            assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(row.getString(1)).toPath()));
            assertEquals(0, row.getInt(2));
        }
    }

    @Test
    public void cameraAndMicrophoneAreAskedForAndADenialOpensNothing() {
        // Runs once with a grant and once with a denial. Each pass builds a new capture activity,
        // which asks for camera and microphone together.
        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            DCVideoCaptureActivity capture = Robolectric.buildActivity(DCVideoCaptureActivity.class).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(capture).getLastRequestedPermission();
            assertArrayEquals(new String[]{CAMERA, RECORD_AUDIO}, request.requestedPermissions);
            capture.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
            shadowOf(Looper.getMainLooper()).idle();
            // The recording fragment exists only after a grant.
            assertEquals(result == PackageManager.PERMISSION_GRANTED, fragment(capture) != null);
        }
    }

    @Test
    public void cameraAloneAsksForTheMicrophoneAndBothAreEnough() {
        // With only the camera granted, the activity still asks for both. The static check passes
        // once the microphone is granted too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        DCVideoCaptureActivity capture = Robolectric.buildActivity(DCVideoCaptureActivity.class).setup().get();
        assertArrayEquals(new String[]{CAMERA, RECORD_AUDIO}, shadowOf(capture).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        assertTrue(DCVideoCaptureActivity.checkAllPermissionforVideo(capture));
    }

    @Test
    public void torchAndCameraSwitchAndSizeLimit() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO);
        DCVideoCaptureActivity capture = Robolectric.buildActivity(DCVideoCaptureActivity.class).setup().get();
        DCRecordVideoFragment fragment = fragment(capture);
        // The fragment's open camera, here the back one. Its parameters must list torch among the
        // flash modes before the torch button can turn it on.
        Camera back = fragment.mCamera;
        shadowOf(back.getParameters()).setSupportedFlashModes("off", "torch");

        ImageView torch = capture.findViewById(R.id.torchButton);
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, back.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_light_on, shadowOf(torch.getDrawable()).getCreatedFromResId());

        // Switching to the front camera releases the back camera, opens id 1 and hides the torch
        // button.
        capture.findViewById(R.id.frontCam).performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, torch.getVisibility());

        // A recording whose first frame is too long is rewritten into a new VID_ file.
        capture.findViewById(R.id.mRecordVideo).performClick();
        // This recording's first frame lasts 20000 units at timescale 1000.
        ShadowCameraRecorder.setRecording(mp4(20000));
        MediaRecorder recorder = fragment.mMediaRecorder;
        // Fires the max-file-size event as the recorder would. The activity then shows the toast
        // and finishes with RESULT_OK and a path in the data extra.
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);

        assertEquals("Max file size reached to upload", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        File returned = new File(shadowOf(capture).getResultIntent().getStringExtra("data"));
        assertNotEquals(fragment.getCurrentFile(), returned);
        assertTrue(returned.getName().startsWith("VID_"));
        try (IsoFile iso = new IsoFile(returned.getAbsolutePath())) {
            TrackBox track = iso.getMovieBox().getBoxes(TrackBox.class).get(0);
            TimeToSampleBox stts = track.getMediaBox().getMediaInformationBox().getSampleTableBox().getTimeToSampleBox();
            // The rewritten track's first time-to-sample delta is 3000 instead of 20000, so the
            // first frame now lasts 3 seconds at timescale 1000.
            assertEquals(3000, stts.getEntries().get(0).getDelta());
        }
    }

    @Test
    public void pickedVideoResolvesToItsPath() throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "picked.mp4");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // Inserting into the video table gives a row whose DATA column names its backing file,
        // read below so that describe can register that path.
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(Files.readAllBytes(mp4(33).toPath()));
        }
        File video;
        try (Cursor row = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            video = new File(row.getString(0));
        }
        describe(video.getAbsolutePath());

        JavaScript.Reply reply = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 104));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The started intent wraps the actual pick intent in EXTRA_INTENT.
        Intent picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("video/*", picker.getType());
        // The result carries only the content URI, yet the resolved filePath must be the row's
        // DATA path, as assertDescribed checks.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertDescribed(reply, video);
    }

    @Test
    public void pickedVideoWithoutAPathIsReported() {
        // This provider's rows carry a name and a size but no DATA column, so the call rejects at
        // once with INVALID_DATA_RETURNED.
        Robolectric.setupContentProvider(FilePickerTest.NameAndSizeOnly.class, "names");
        JavaScript.Reply reply = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 104));
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://names/clip.mp4")));
        assertEquals(List.of("INVALID_DATA_RETURNED", "Invalid data returned by intent"), List.of(reply.args()));
    }

    /**
     * The fragment held in frameContainer, or null when none was added, as after a denied
     * permission.
     */
    private static DCRecordVideoFragment fragment(DCVideoCaptureActivity capture) {
        return (DCRecordVideoFragment) capture.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** What the device's media framework reports for the video at this path. */
    private static void describe(String path) {
        // Values are strings, as the retriever returns them; assertDescribed reads them back as
        // numbers.
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_MIMETYPE, "video/mp4");
    }

    /**
     * Checks the first resolved item against describe's values and the file itself. The reply must
     * already be done, since callers do not wait after delivering the result.
     */
    private static void assertDescribed(JavaScript.Reply reply, File video) {
        assertTrue(reply.isDone());
        Map<String, Object> media = ((ReadableArray) reply.value()).getMap(0).toHashMap();
        assertEquals(video.getAbsolutePath(), media.get("filePath"));
        assertEquals(640, ((Number) media.get("width")).intValue());
        assertEquals(480, ((Number) media.get("height")).intValue());
        assertEquals(2000, ((Number) media.get("duration")).intValue());
        assertEquals("video/mp4", media.get("mimeType"));
        // fileSize must equal the file's length, and the file must not be empty.
        assertEquals(video.length(), ((Number) media.get("fileSize")).longValue());
        assertTrue(video.length() > 0);
    }

    /** A small 640x480 MP4 of three frames, the first lasting firstDelta (timescale 1000). */
    private static File mp4(long firstDelta) throws IOException {
        // The sample entry carries only the 640x480 size, and each frame is 64 zero bytes.
        VisualSampleEntry avc1 = new VisualSampleEntry(VisualSampleEntry.TYPE3);
        avc1.setWidth(640);
        avc1.setHeight(480);
        SampleDescriptionBox descriptions = new SampleDescriptionBox();
        descriptions.addBox(avc1);
        TrackMetaData metaData = new TrackMetaData();
        metaData.setTimescale(1000);
        metaData.setWidth(640);
        metaData.setHeight(480);
        List<Sample> frames = Arrays.asList(new SampleImpl(ByteBuffer.allocate(64)),
                new SampleImpl(ByteBuffer.allocate(64)), new SampleImpl(ByteBuffer.allocate(64)));
        Movie movie = new Movie();
        movie.addTrack(new AbstractTrack("camera") {
            public SampleDescriptionBox getSampleDescriptionBox() { return descriptions; }
            // Frame durations in timescale units: firstDelta, then 33 and 33. The first frame's
            // length is what the size-limit test varies.
            public long[] getSampleDurations() { return new long[]{firstDelta, 33, 33}; }
            public TrackMetaData getTrackMetaData() { return metaData; }
            public String getHandler() { return "vide"; }
            public List<Sample> getSamples() { return frames; }
            public void close() { // the frames are held in memory
            }
        });
        // Each call writes the built container to a new temporary file.
        File file = File.createTempFile("camera", ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        return file;
    }
}
