package com.elnerix.reactnativegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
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
        JavaScript.Reply reply = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 101,
                "compress", true, "maxWidth", 700, "maxHeight", 500, "folderName", "Car7"));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        camera.findViewById(R.id.captureImage).performClick();

        assertTrue(camera.isFinishing());
        String taken = shadowOf(camera).getResultIntent().getStringArrayListExtra("selectedImage").get(0);
        assertEquals("Car7", new File(taken).getParentFile().getName());
        List<Map<String, Object>> files = returned(reply, started, camera);
        assertEquals(1, files.size());
        Map<String, Object> photo = files.get(0);
        // doCompression: sample size min(1600 / 700, 1200 / 500) = 2.
        assertEquals(800, ((Number) photo.get("width")).intValue());
        assertEquals(600, ((Number) photo.get("height")).intValue());
        File copy = new File(((String) photo.get("filePath")).substring("file://".length()));
        assertEquals(copy.length(), ((Number) photo.get("fileSize")).longValue());
        assertEquals(copy.getName(), photo.get("fileName"));
        assertEquals("jpg", photo.get("extension"));
        assertEquals("image/jpeg", photo.get("mimeType"));
        assertEquals(0, count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void severalPhotosUpToMaxFilesAndSavedToTheGallery() {
        JavaScript.Reply reply = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 101,
                "enableMulti", true, "maxFiles", 2, "saveToDeviceGallery", true));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        camera.findViewById(R.id.captureImage).performClick();
        assertFalse(camera.isFinishing());
        assertEquals("1/2", ((TextView) camera.findViewById(R.id.txt_count)).getText().toString());
        camera.findViewById(R.id.captureImage).performClick();

        assertTrue(camera.isFinishing());
        List<Map<String, Object>> files = returned(reply, started, camera);
        assertEquals(2, files.size());
        assertEquals(1600, ((Number) files.get(1).get("width")).intValue());
        assertEquals(2, count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void cancelledCameraCallsNothingBack() {
        JavaScript.Reply reply = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 101));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        camera.findViewById(R.id.image_back).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        shadowOf(main).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reply.isDone());
    }

    @Test
    public void twoChosenImagesComeBackCompressedAndNoGifIsOffered() throws IOException {
        addImage("a.jpg", "image/jpeg", image(1600, 1200, "jpg"));
        Uri b = addImage("b.jpg", "image/jpeg", image(1600, 1200, "jpg"));
        Uri c = addImage("c.jpg", "image/jpeg", image(1600, 1200, "jpg"));
        addImage("d.gif", "image/gif", image(16, 16, "gif"));
        JavaScript.Reply reply = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 102,
                "maxFiles", 2, "compress", true, "maxWidth", 400, "maxHeight", 400));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, started.intent).setup().get();
        View content = picker.findViewById(android.R.id.content);
        GridView grid = find(content, GridView.class, null);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
        }
        assertEquals("Max limit is reached!", ShadowToast.getTextOfLatestToast());
        find(content, TextView.class, "All Done").performClick();

        assertEquals(List.of(c, b), shadowOf(picker).getResultIntent().getParcelableArrayListExtra("intent_path"));
        List<Map<String, Object>> files = returned(reply, started, picker);
        assertEquals(2, files.size());
        for (Map<String, Object> file : files) {
            assertEquals(400, ((Number) file.get("width")).intValue());
            assertEquals(300, ((Number) file.get("height")).intValue());
        }
    }

    private List<Map<String, Object>> returned(JavaScript.Reply reply, ShadowActivity.IntentForResult started, Activity activity) {
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        RunningApp.until(reply::isDone);
        List<Map<String, Object>> files = new ArrayList<>();
        ReadableArray array = (ReadableArray) reply.value();
        for (int i = 0; i < array.size(); i++) {
            files.add(array.getMap(i).toHashMap());
        }
        return files;
    }

    private int count(Uri collection) {
        try (Cursor rows = main.getContentResolver().query(collection, null, null, null, null)) {
            return rows.getCount();
        }
    }

    private Uri addImage(String name, String mimeType, byte[] bytes) throws IOException {
        ContentResolver resolver = main.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    /** An image file of that size and format, as a camera or a gallery holds it. */
    static byte[] image(int width, int height, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
