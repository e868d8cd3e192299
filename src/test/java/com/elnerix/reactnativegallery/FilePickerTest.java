package com.elnerix.reactnativegallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.elnerix.dcmobile.MainActivity;
import com.facebook.react.JavaScript;
import com.facebook.react.bridge.ReadableArray;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testsupport.RunningApp;

/** openMedia 105: files picked through the system's file picker, copied into Documents. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        controller = RunningApp.start();
        main = controller.get();
    }

    @Test
    public void pickedFileIsCopiedIntoDocuments() throws IOException {
        Uri report = addFile("report.pdf", "application/pdf", "%PDF-1.4 report");
        JavaScript.Reply reply = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 105,
                "supportedFileTypes", List.of("application/pdf", "image/png")));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertArrayEquals(new String[]{"application/pdf", "image/png"}, started.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(report));
        RunningApp.until(reply::isDone);

        Map<String, Object> file = ((ReadableArray) reply.value()).getMap(0).toHashMap();
        assertEquals("report.pdf", file.get("fileName"));
        assertEquals("pdf", file.get("extension"));
        assertEquals("application/pdf", file.get("mimeType"));
        assertEquals(15, ((Number) file.get("fileSize")).intValue());
        File copy = new File(Uri.parse((String) file.get("filePath")).getPath());
        assertEquals(new File(RealPathUtils.createDCRootFolderIfNotExist(main, ""), "Documents"), copy.getParentFile());
        assertEquals("%PDF-1.4 report", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void severalFilesNoDataAndNoActivity() throws IOException {
        Uri notes = addFile("notes.txt", "text/plain", "notes");
        Uri readme = addFile("README", "text/plain", "readme");
        JavaScript.Reply several = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 105, "enableMulti", true));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData clip = ClipData.newRawUri("files", notes);
        clip.addItem(new ClipData.Item(readme));
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, chosen);
        RunningApp.until(several::isDone);
        ReadableArray files = (ReadableArray) several.value();
        assertEquals(2, files.size());
        assertEquals("notes.txt", files.getMap(0).getString("fileName"));
        assertEquals("README", files.getMap(1).getString("extension"));

        JavaScript.Reply nothing = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 105));
        started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("INVALID_DATA_RETURNED", "Invalid data returned by intent"), List.of(nothing.args()));

        controller.pause().stop().destroy();
        JavaScript.Reply noActivity = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 105));
        assertEquals("ACTIVITY_DOES_NOT_EXIST", noActivity.args()[0]);
    }

    private Uri addFile(String name, String mimeType, String text) throws IOException {
        ContentResolver resolver = main.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return uri;
    }
}
