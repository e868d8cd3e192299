/*
 * Drives ReactNativeFiles.openMedia with request type 105 from JavaScript. Each test captures the
 * picker intent MainActivity starts for a result and feeds a chosen result back through
 * Robolectric's activity shadow. The tests check the picker's extras, the file description
 * resolved to JavaScript, the copied bytes, multi-select, the error replies, and a provider with
 * no MIME type column. Content comes from MediaStore Downloads rows written by addFile or from
 * NameAndSizeOnly. setUp starts the app before every test.
 */
package com.elnerix.reactnativegallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.elnerix.dcmobile.MainActivity;
import com.facebook.react.JavaScript;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.RunningApp;

/** openMedia 105: files from the system's file picker, copied into the app's Documents folder. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    /**
     * Kept so a test can drive the activity's lifecycle, as the no-activity case does by
     * destroying it.
     */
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
        JavaScript.Reply reply = RunningApp.js().call("ReactNativeFiles", "openMedia",
                Map.of("requestType", 105, "supportedFileTypes", List.of("application/pdf", "image/png")));
        // The shadow records the intent started for a result without launching anything. The same
        // intent is handed back to receiveResult so the result matches its request.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertArrayEquals(new String[]{"application/pdf", "image/png"}, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(report));
        RunningApp.until(reply::isDone);

        ReadableMap file = ((ReadableArray) reply.value()).getMap(0);
        assertEquals("report.pdf", file.getString("fileName"));
        assertEquals("pdf", file.getString("extension"));
        assertEquals("application/pdf", file.getString("mimeType"));
        // 15 is the byte length of the text addFile wrote.
        assertEquals(15, file.getInt("fileSize"));
        // filePath is a URI string; its path part names the copy on disk.
        File copy = new File(Uri.parse(file.getString("filePath")).getPath());
        // The copy lands in a Documents folder under the root that createDCRootFolderIfNotExist
        // returns for an empty name.
        assertEquals(new File(RealPathUtils.createDCRootFolderIfNotExist(main, ""), "Documents"), copy.getParentFile());
        assertEquals("%PDF-1.4 report", Files.readString(copy.toPath()));
    }

    @Test
    public void severalFilesNoDataAndNoActivity() throws IOException {
        // A multi-select result arrives in ClipData rather than in the intent's data, and the
        // first clip item comes back first.
        ClipData clip = ClipData.newRawUri("files", addFile("notes.txt", "text/plain", "notes"));
        clip.addItem(new ClipData.Item(addFile("README", "text/plain", "readme")));
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        JavaScript.Reply several = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 105, "enableMulti", true));
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, chosen);
        RunningApp.until(several::isDone);
        ReadableArray files = (ReadableArray) several.value();
        assertEquals(2, files.size());
        assertEquals("notes.txt", files.getMap(0).getString("fileName"));
        // A name with no dot yields the whole name as its extension.
        assertEquals("README", files.getMap(1).getString("extension"));

        JavaScript.Reply nothing = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 105));
        // A RESULT_OK with neither data nor clip data rejects at once, so args are read without
        // waiting.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("INVALID_DATA_RETURNED", "Invalid data returned by intent"), List.of(nothing.args()));

        // Once the activity is destroyed, openMedia rejects with ACTIVITY_DOES_NOT_EXIST.
        controller.pause().stop().destroy();
        JavaScript.Reply noActivity = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 105));
        assertEquals("ACTIVITY_DOES_NOT_EXIST", noActivity.args()[0]);
    }

    @Test
    public void fileFromAProviderWithoutAMimeTypeColumn() throws IOException {
        Robolectric.setupContentProvider(NameAndSizeOnly.class, "names");
        // openFile reads from the cache directory by the URI's last segment, so the file must
        // exist there before the result arrives.
        Files.writeString(new File(main.getCacheDir(), "scan.png").toPath(), "scan");
        JavaScript.Reply reply = RunningApp.js().call("ReactNativeFiles", "openMedia", Map.of("requestType", 105));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://names/scan.png")));
        RunningApp.until(reply::isDone);
        ReadableMap file = ((ReadableArray) reply.value()).getMap(0);
        assertEquals("scan.png", file.getString("fileName"));
        assertEquals("image/png", file.getString("mimeType"));
        assertEquals("scan", Files.readString(new File(Uri.parse(file.getString("filePath")).getPath()).toPath()));
    }

    /** A provider that, as FileProvider does, gives a file's name and size only: no MIME type or _data column. */
    public static class NameAndSizeOnly extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Projection and selection are ignored. Every query returns one row, with the URI's last
         * segment as the name and a fixed size of 4, which matches the four bytes of scan.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), 4});
            return cursor;
        }
        /**
         * Reports image/png for any URI, including the clip.mp4 the video test uses.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Opens a read-only descriptor over the cached file; ParcelFileDescriptor.open throws
         * FileNotFoundException when it is absent.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * Inserts a Downloads row with this name and MIME type, then writes the text through the
     * resolver. It returns the content URI that the picker result carries.
     */
    private Uri addFile(String name, String mimeType, String text) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri uri = main.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        // The stream is closed before the URI is returned, so the content is complete when the
        // picker result is read.
        try (OutputStream out = main.getContentResolver().openOutputStream(uri)) {
            out.write(text.getBytes());
        }
        return uri;
    }
}
