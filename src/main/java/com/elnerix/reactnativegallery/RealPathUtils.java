package com.elnerix.reactnativegallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Paths and bitmaps for the media the gallery module picks, takes and copies.
 */
public class RealPathUtils {
    private static final String DC_ROOT_FOLDER = "DealerCenter";

    /**
     * The app's media root (DealerCenter in the app's external files folder), or the given folder
     * under it, created when missing. An empty folder name gives the root itself.
     */
    public static File createDCRootFolderIfNotExist(Context context, String folder) {
        File root = new File(context.getExternalFilesDir(null), DC_ROOT_FOLDER);
        if (folder != null && !folder.isEmpty()) {
            root = new File(root, folder);
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    /**
     * The file behind a Uri: a file Uri's own path, or a content Uri's _data column. Null when the
     * provider has no path for it.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Decodes the image at path scaled down, keeping its shape, to fit within maxWidth x maxHeight.
     * A limit of 0 or less leaves that side free; an image that already fits keeps its size.
     */
    public static Bitmap getCompressedBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;

        float scale = 1f;
        if (maxWidth > 0 && width > maxWidth) {
            scale = Math.min(scale, (float) maxWidth / width);
        }
        if (maxHeight > 0 && height > maxHeight) {
            scale = Math.min(scale, (float) maxHeight / height);
        }
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        // Decode at the largest power-of-two reduction that still covers the target, then scale.
        int sampleSize = 1;
        while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null || (decoded.getWidth() == targetWidth && decoded.getHeight() == targetHeight)) {
            return decoded;
        }
        return Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
    }

    /**
     * Turns the bitmap upright as the EXIF orientation of the file at path says; a file without
     * one, or that cannot be read, leaves the bitmap as it is.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) {
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postRotate(90);
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postRotate(270);
                matrix.preScale(-1, 1);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The full-size image behind a Uri, read through the content resolver. */
    public static Bitmap getBitmap(Context context, Uri uri) throws IOException {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
