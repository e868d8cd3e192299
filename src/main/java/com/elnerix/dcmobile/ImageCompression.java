/*
 * Saves, locates and downsizes JPEG photos. getImagePath builds the target File, writeImage
 * compresses a Bitmap into a path, and resizeImage shrinks an oversized image by decoding its file
 * again rather than scaling the Bitmap it was given. Decoding goes through decodeFile, which reads
 * the bounds first and then subsamples, after which resize scales to the final size.
 */
package com.elnerix.dcmobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ImageCompression {
    /**
     * Writes JPEG at quality 80. Errors are printed, and the result tells whether the whole JPEG
     * was written.
     */
    public static boolean writeImage(Bitmap bitmap, String savingPath){
        FileOutputStream fos = null;
        // Stays false if opening the stream or compressing throws.
        boolean written = false;
        try {
            try {
                fos = new FileOutputStream(new File(savingPath));
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Runs even after a failed compress; a flush or close error also forces false.
            if(fos != null){
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    written = false;
                }
            }
        }
        return written;
    }

    /**
     * Builds Pictures/DealerCenter/<carkey>/<imageId>.JPG on public external storage, creating the
     * folders but not the file; null if the folders can't be made.
     */
    public static File getImagePath(String carkey, String imageId, Context context) {
        File mediaStorageDir = null;

        try {
            mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES) + "/DealerCenter/" + carkey);
        }
        catch(Exception ex) {
        }

        // mkdirs returns false for a folder that already exists, so this check must come first.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String imageName = imageId + ".JPG";
        return new File(mediaStorageDir.getPath() + File.separator + imageName);
    }

    /**
     * Ids are millisecond timestamps, so two calls within the same millisecond give the same id.
     */
    public static String generateRandomPhotoId(){
        return "DC_" + Calendar.getInstance().getTimeInMillis();
    }

    /**
     * The bitmap is only measured: if it fits both bounds it is returned as is, otherwise
     * imageFile is decoded and scaled. Example: 4000x3000 within 1024x1024 is landscape with ratio
     * 1.333, giving a 1024x768 target. Null on an exception or an undecodable file.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int resizeWidth, int resizeHeight, File imageFile) {

        try {
            int currentHeight = bitmap.getHeight();
            int currentWidth = bitmap.getWidth();

            if (currentHeight > resizeHeight || currentWidth > resizeWidth) {
                float imageRatio = (float) currentWidth / currentHeight;

                int currentAxe = Math.max(currentWidth, currentHeight);

                if (currentAxe == currentWidth) {
                    // landscape
                    return resize(imageFile, resizeWidth, (int) (resizeWidth / imageRatio), ResizeMode.AUTOMATIC);
                } else {
                    // portrait
                    return resize(imageFile, (int) (resizeHeight * imageRatio), resizeHeight, ResizeMode.AUTOMATIC);
                }
            }

            return bitmap;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;

    }

    public static Bitmap resize(File file, int width, int height, ResizeMode resizeMode) {
        Bitmap decodedBitmap = decodeFile(file, width, height);

        if (decodedBitmap == null) {
            return null;
        }

        return resize(decodedBitmap, width, height, resizeMode);
    }

    protected static Bitmap resize(Bitmap decodedBitmap, int width, int height, ResizeMode resizeMode) {
        int currentWidth = decodedBitmap.getWidth();
        int currentHeight = decodedBitmap.getHeight();

        // Null counts as AUTOMATIC, which picks FIT_TO_WIDTH for landscape or square and
        // FIT_TO_HEIGHT otherwise. A fitted mode recomputes the other side from the decoded aspect
        // ratio; FIT_EXACT and FIT_XY use both sides as given.
        if (resizeMode == null || resizeMode == ResizeMode.AUTOMATIC) {
            resizeMode = calculateResizeMode(currentWidth, currentHeight);
        }

        if (resizeMode == ResizeMode.FIT_TO_WIDTH) {
            height = calculateHeight(currentWidth, currentHeight, width);
        } else if (resizeMode == ResizeMode.FIT_TO_HEIGHT) {
            width = calculateWidth(currentWidth, currentHeight, height);
        }

        return Bitmap.createScaledBitmap(decodedBitmap, width, height, true);
    }

    private static ResizeMode calculateResizeMode(int width, int height) {
        ImageOrientation orientation = ImageOrientation.getOrientation(width, height);
        if (orientation == ImageOrientation.LANDSCAPE) {
            return ResizeMode.FIT_TO_WIDTH;
        }

        return ResizeMode.FIT_TO_HEIGHT;
    }

    /**
     * Rounds up; example: 3000x4000 to height 1024 gives scale 3.906 and width 768.
     */
    private static int calculateWidth(int width, int height, int desiredHeight) {
        double scale = (double) height / desiredHeight;
        return (int) Math.ceil(width / scale);
    }

    /**
     * Example: 4000x3000 to width 1024 gives scale = 3.906 and height 768.
     */
    private static int calculateHeight(int width, int height, int desiredWidth) {
        double scale = (double) width / desiredWidth;
        return (int) Math.ceil(height / scale);
    }

    /**
     * The first pass fills only outWidth and outHeight without allocating pixels; the second
     * decodes the sampled bitmap, or gives null if the file can't be decoded.
     */
    public static Bitmap decodeFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * -1 for a side means no limit on it. The factor comes from the shorter side: 4000x3000 to
     * 1024x768 gives round(3000/768) = 4, a 1000x750 decode that resize then scales to 1024x768.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqWidth == -1) {
            reqWidth = options.outWidth;
        }

        if (reqHeight == -1) {
            reqHeight = options.outHeight;
        }

        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                sampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                sampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        return sampleSize;
    }
}
