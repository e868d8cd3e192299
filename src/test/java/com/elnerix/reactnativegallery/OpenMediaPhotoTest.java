/*
 * Tests openMedia photo requests end to end. Each test calls the module from JavaScript and builds
 * the activity MainActivity started for a result with Robolectric. It drives that activity's
 * buttons, passes its result back to MainActivity and reads the resolved file list. setUp
 * registers one back camera and sets a 1600x1200 JPEG as the picture each capture yields. The
 * field started carries the intent from started to returned, so each test must call started before
 * returned.
 */
package com.elnerix.reactnativegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elnerix.dcmobile.MainActivity;
import com.facebook.react.JavaScript;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.sangcomz.fishbun.PickerActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import testsupport.RunningApp;

/** openMedia 101 (take photos) and 102 (pick photos), from JavaScript through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraPicture.class)
public class OpenMediaPhotoTest {
    private MainActivity main;
    /**
     * Written by started and read by returned, which hands the result back under the same request.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws IOException {
        main = RunningApp.start().get();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCameraPicture.setPicture(image(1600, 1200, "jpg"));
    }

    @Test
    public void photoTakenComesBackSampledDown() {
        // Compresses to fit 700 by 500. folderName picks the folder the photo is saved in, checked
        // below.
        JavaScript.Reply reply = openMedia(Map.of("requestType", 101, "compress", true, "maxWidth", 700, "maxHeight", 500, "folderName", "Car7"));
        CameraActivity camera = started(CameraActivity.class);
        camera.findViewById(R.id.captureImage).performClick();

        // Without enableMulti, a single capture finishes the camera activity.
        assertTrue(camera.isFinishing());
        String taken = shadowOf(camera).getResultIntent().getStringArrayListExtra("selectedImage").get(0);
        assertEquals("Car7", new File(taken).getParentFile().getName());
        ReadableArray files = returned(reply, camera);
        assertEquals(1, files.size());
        ReadableMap photo = files.getMap(0);
        // doCompression: sample size min(1600 / 700, 1200 / 500) = 2, then 800x600 scaled to fit 700x500.
        assertEquals(667, photo.getInt("width"));
        assertEquals(500, photo.getInt("height"));
        File copy = new File(photo.getString("filePath").substring("file://".length()));
        assertEquals(copy.length(), photo.getInt("fileSize"));
        assertEquals(copy.getName(), photo.getString("fileName"));
        assertEquals("jpg", photo.getString("extension"));
        assertEquals("image/jpeg", photo.getString("mimeType"));
        // Without saveToDeviceGallery, no row is added to the images table.
        assertEquals(0, galleryCount());
    }

    @Test
    public void severalPhotosUpToMaxFilesSavedToTheGallery() {
        JavaScript.Reply reply = openMedia(Map.of("requestType", 101, "enableMulti", true, "maxFiles", 2, "saveToDeviceGallery", true));
        CameraActivity camera = started(CameraActivity.class);
        camera.findViewById(R.id.captureImage).performClick();
        // With enableMulti and maxFiles 2, the first capture keeps the camera open and the counter
        // reads 1/2.
        assertFalse(camera.isFinishing());
        assertEquals("1/2", ((TextView) camera.findViewById(R.id.txt_count)).getText().toString());
        camera.findViewById(R.id.captureImage).performClick();

        assertTrue(camera.isFinishing());
        ReadableArray files = returned(reply, camera);
        assertEquals(2, files.size());
        // Without compress, the photo keeps its full 1600 width.
        assertEquals(1600, files.getMap(1).getInt("width"));
        assertEquals(2, galleryCount());
    }

    @Test
    public void cancelledCameraCallsNothingBack() {
        JavaScript.Reply reply = openMedia(Map.of("requestType", 101));
        CameraActivity camera = started(CameraActivity.class);
        camera.findViewById(R.id.image_back).performClick();
        // The back button finishes with RESULT_CANCELED; passing that on to MainActivity leaves
        // the promise pending.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // Runs queued main-thread work, so any callback would already have fired before isDone is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reply.isDone());
    }

    @Test
    public void twoChosenImagesComeBackCompressedAndNoGifIsOffered() throws IOException {
        addImage("a.jpg", "image/jpeg", image(1600, 1200, "jpg"));
        Uri b = addImage("b.jpg", "image/jpeg", image(1600, 1200, "jpg"));
        Uri c = addImage("c.jpg", "image/jpeg", image(1600, 1200, "jpg"));
        addImage("d.gif", "image/gif", image(16, 16, "gif"));
        JavaScript.Reply reply = openMedia(Map.of("requestType", 102, "maxFiles", 2, "compress", true, "maxWidth", 400, "maxHeight", 400));
        PickerActivity picker = started(PickerActivity.class);
        ViewGroup page = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) page.getChildAt(page.getChildCount() - 1);
        // Four images are stored but the grid offers three, so the GIF is left out.
        assertEquals(3, grid.getAdapter().getCount());
        // Three clicks with maxFiles 2: the result holds c and then b, and the third click is
        // refused with the toast.
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
        }
        assertEquals("Max limit is reached!", ShadowToast.getTextOfLatestToast());
        ArrayList<View> done = new ArrayList<>();
        page.findViewsWithText(done, "All Done", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();

        assertEquals(List.of(c, b), shadowOf(picker).getResultIntent().getParcelableArrayListExtra("intent_path"));
        ReadableArray files = returned(reply, picker);
        assertEquals(2, files.size());
        for (int i = 0; i < 2; i++) {
            // 1600x1200 fitted into 400x400 scales by 0.25, giving 400x300.
            assertEquals(400, files.getMap(i).getInt("width"));
            assertEquals(300, files.getMap(i).getInt("height"));
        }
    }

    private static JavaScript.Reply openMedia(Map<String, Object> config) {
        return RunningApp.js().call("ReactNativeFiles", "openMedia", config);
    }

    /**
     * Takes the next intent MainActivity started for a result, keeps it in started, and builds and
     * sets up an activity of the given type from it.
     */
    private <T extends Activity> T started(Class<T> type) {
        started = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * Delivers the activity's result code and intent to MainActivity under the started intent,
     * then waits until the reply is done.
     */
    private ReadableArray returned(JavaScript.Reply reply, Activity activity) {
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        RunningApp.until(reply::isDone);
        return (ReadableArray) reply.value();
    }

    private int galleryCount() {
        try (Cursor rows = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return rows.getCount();
        }
    }

    /**
     * Inserts an image row with this name and type, writes the bytes through the resolver and
     * returns the row's URI.
     */
    private Uri addImage(String name, String mimeType, byte[] bytes) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = main.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    /** An image file of that size and format, as a camera or a gallery holds it. */
    private static byte[] image(int width, int height, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Nothing is drawn, so every pixel stays black; ImageIO encodes the image in the format
        // named.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }
}
