/*
 * Stand-in for Android's system media provider (the "media" authority behind MediaStore), which
 * Robolectric does not have. A small SQLite-backed ContentProvider: one table of rows for the
 * Images, Video and Downloads collections of any volume (external, external_primary, ...),
 * each row naming its file through _data. Runs and tests register it with
 * Robolectric.setupContentProvider(MediaProvider.class, "media"); the app never does.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "files";
    private static final String COLUMN_IS_DOWNLOAD = "is_download";

    private static final int IMAGES = 1;
    private static final int IMAGES_ID = 2;
    private static final int VIDEO = 3;
    private static final int VIDEO_ID = 4;
    private static final int DOWNLOADS = 7;
    private static final int DOWNLOADS_ID = 8;

    /**
     * Only images, video and downloads Uris match in this stub. Any other media Uri, such as the
     * audio collection that Android's media provider serves, makes match throw
     * IllegalArgumentException.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGES_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media/#", VIDEO_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/downloads", DOWNLOADS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/downloads/#", DOWNLOADS_ID);
    }

    private SQLiteOpenHelper database;

    @Override
    public boolean onCreate() {
        // In memory: every run starts with an empty media store.
        database = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaStore.MediaColumns.DATA + " TEXT, "
                        + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
                        + MediaStore.MediaColumns.SIZE + " INTEGER, "
                        + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
                        + MediaStore.MediaColumns.RELATIVE_PATH + " TEXT, "
                        + MediaStore.MediaColumns.DATE_ADDED + " INTEGER, "
                        + MediaStore.MediaColumns.TITLE + " TEXT, "
                        + MediaStore.MediaColumns.IS_PENDING + " INTEGER DEFAULT 0, "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + " INTEGER DEFAULT 0, "
                        + COLUMN_IS_DOWNLOAD + " INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown media Uri: " + uri);
        }
        return code;
    }

    private static boolean isItem(int code) {
        return code % 2 == 0;
    }

    /** The rows a collection holds, and for an item Uri its own row; then the caller's selection. */
    private static String where(Uri uri, int code, String selection) {
        String collection;
        switch (code) {
            case IMAGES:
            case IMAGES_ID:
                collection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                break;
            case VIDEO:
            case VIDEO_ID:
                collection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                break;
            default:
                collection = COLUMN_IS_DOWNLOAD + "=1";
        }
        if (isItem(code)) {
            collection += " AND " + MediaStore.MediaColumns._ID + "=" + ContentUris.parseId(uri);
        }
        if (selection != null && !selection.isEmpty()) {
            collection += " AND (" + selection + ")";
        }
        return collection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = where(uri, match(uri), selection);
        SQLiteDatabase db = database.getWritableDatabase();
        refreshSizes(db, where, selectionArgs);
        return db.query(TABLE, projection, where, selectionArgs, null, null, sortOrder);
    }

    /** A row's _size follows what has been written to its file since. */
    private static void refreshSizes(SQLiteDatabase db, String where, String[] selectionArgs) {
        try (Cursor rows = db.query(TABLE, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                where, selectionArgs, null, null, null)) {
            while (rows.moveToNext()) {
                if (rows.isNull(1)) {
                    continue;
                }
                File file = new File(rows.getString(1));
                if (file.exists()) {
                    ContentValues size = new ContentValues();
                    size.put(MediaStore.MediaColumns.SIZE, file.length());
                    db.update(TABLE, size, MediaStore.MediaColumns._ID + "=?", new String[]{rows.getString(0)});
                }
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (isItem(code)) {
            throw new IllegalArgumentException("Insert into a collection, not a row: " + uri);
        }
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        if (code == IMAGES) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (code == VIDEO) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        } else if (code == DOWNLOADS) {
            row.put(COLUMN_IS_DOWNLOAD, 1);
        }
        fillNames(row, code);
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        row.put(MediaStore.MediaColumns.SIZE, file.exists() ? file.length() : 0);
        long id = database.getWritableDatabase().insertOrThrow(TABLE, null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * A row given a _data path takes its display name from it (as before Android Q); a row given
     * a display name and relative path is placed under the external storage folder.
     */
    private static void fillNames(ContentValues row, int code) {
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        String displayName = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (data != null) {
            if (displayName == null) {
                displayName = new File(data).getName();
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            }
        } else {
            if (displayName == null) {
                displayName = String.valueOf(System.currentTimeMillis());
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            }
            String relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            if (relativePath == null) {
                relativePath = defaultFolder(code) + "/";
                row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            }
            File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
            row.put(MediaStore.MediaColumns.DATA, new File(folder, displayName).getAbsolutePath());
        }
        if (!row.containsKey(MediaStore.MediaColumns.TITLE)) {
            int dot = displayName.lastIndexOf('.');
            row.put(MediaStore.MediaColumns.TITLE, dot > 0 ? displayName.substring(0, dot) : displayName);
        }
    }

    private static String defaultFolder(int code) {
        switch (code) {
            case IMAGES:
                return Environment.DIRECTORY_PICTURES;
            case VIDEO:
                return Environment.DIRECTORY_MOVIES;
            default:
                return Environment.DIRECTORY_DOWNLOADS;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null || values.size() == 0) {
            return 0;
        }
        return database.getWritableDatabase().update(TABLE, values, where(uri, match(uri), selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, match(uri), selection);
        SQLiteDatabase db = database.getWritableDatabase();
        try (Cursor rows = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, where, selectionArgs, null, null, null)) {
            while (rows.moveToNext()) {
                if (!rows.isNull(0)) {
                    new File(rows.getString(0)).delete();
                }
            }
        }
        return db.delete(TABLE, where, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = database.getReadableDatabase().query(TABLE, new String[]{MediaStore.MediaColumns.MIME_TYPE},
                where(uri, match(uri), null), null, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int code = match(uri);
        if (!isItem(code)) {
            throw new FileNotFoundException("Not a media row: " + uri);
        }
        String path;
        try (Cursor row = database.getReadableDatabase().query(TABLE, new String[]{MediaStore.MediaColumns.DATA},
                where(uri, code, null), null, null, null, null)) {
            if (!row.moveToFirst() || row.isNull(0)) {
                throw new FileNotFoundException("No media row for " + uri);
            }
            path = row.getString(0);
        }
        File file = new File(path);
        int fileMode = ParcelFileDescriptor.parseMode(mode);
        if ((fileMode & ParcelFileDescriptor.MODE_WRITE_ONLY) != 0 || (fileMode & ParcelFileDescriptor.MODE_READ_WRITE) != 0) {
            // A new row's file is made on its first write.
            File folder = file.getParentFile();
            if (folder != null && !folder.exists() && !folder.mkdirs()) {
                throw new FileNotFoundException("Cannot create " + folder);
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        return ParcelFileDescriptor.open(file, fileMode);
    }
}
