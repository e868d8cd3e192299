/*
 * Writes bitmaps as JPEG files and shrinks images to fit a maximum size. resizeImage takes a
 * target from the bitmap's longer side and aspect ratio. It then decodes the image again from its
 * file with a sample size through decodeFile and scales the result with createScaledBitmap
 * according to a ResizeMode. getImagePath and generateRandomPhotoId name a DC_<millis>.jpg file in
 * the root folder from RealPathUtils.
 */
package com.elnerix.reactnativegallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ImageCompression {
    /**
     * The quality is a fraction scaled to the JPEG range 0–100; for example, 0.85 becomes 85.
     * Errors are printed and thrown to the caller. The stream is flushed and closed in every case.
     */
    public  static void writeImage(Bitmap bitmap, String imagePath, double canvasQuality) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(imagePath));
            // A false result from compress becomes an IOException, so it takes the same
            // print-and-rethrow path as stream errors.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (canvasQuality * 100), out)) {
                throw new IOException("Could not write the image to " + imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    public static File getImagePath(Context context){
        // Names come from the current millisecond, so two calls within the same millisecond
        // produce the same path.
        String fileName=ImageCompression.generateRandomPhotoId()+".jpg";
        File filePath=new File(RealPathUtils.createDCRootFolderIfNotExist(context, ""), fileName);
        return filePath;
    }

    public static String generateRandomPhotoId() {
        String photoID = "DC_" + Calendar.getInstance().getTimeInMillis();
        return photoID;
    }


    /**
     * The bitmap supplies only the dimensions; the returned pixels are decoded from imageFile, so
     * both must show the same image. It returns the input itself when it already fits, and null on
     * any exception.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int maxWidth, int maxHeight, File imageFile) {
        try {
            Bitmap returnedBitmap = bitmap;
            int currentWidth = returnedBitmap.getWidth();
            int currentHeight = returnedBitmap.getHeight();

            if (currentWidth <= maxWidth && currentHeight <= maxHeight) {
                return returnedBitmap;
            }
            float originalWidth = returnedBitmap.getWidth();
            float originalHeight = returnedBitmap.getHeight();
            float ratio = originalWidth / originalHeight;
            // Landscape or square images fit the width: 4000x3000 with a 1000x1000 limit gives
            // ratio 1.333 and a 1000x750 target; portrait images fit the height instead.
            if (Math.max(originalWidth, originalHeight) == originalWidth) {
                return resize(imageFile, maxWidth, (int) (maxWidth / ratio), ResizeMode.AUTOMATIC);
            } else {
                return  resize(imageFile, (int) (maxHeight * ratio), maxHeight, ResizeMode.AUTOMATIC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap resize(File src, int maxWidth, int maxHeight, ResizeMode resizeMode) {
        // A failed decode, such as an unreadable file, is passed on as null.
        Bitmap bitmap = decodeFile(src, maxWidth, maxHeight);

        if (bitmap == null) {
            return null;
        }
        return resize(bitmap, maxWidth, maxHeight, resizeMode);

    }


    protected static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight, ResizeMode resizeMode) {
        int dstWidth;
        int dstHeight;

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        // Null or AUTOMATIC picks fit-to-width for landscape or square sources and fit-to-height
        // for portrait ones.
        if (resizeMode == null || resizeMode == ResizeMode.AUTOMATIC) {
            resizeMode = calculateResizeMode(srcWidth, srcHeight);
        }

        if (resizeMode == ResizeMode.FIT_TO_WIDTH) {
            dstWidth = maxWidth;
            // Example: 2000x1500 fit to width 1000 gives ceil(1500 / 2.0) = 750.
            dstHeight = calculateHeight(srcWidth, srcHeight, maxWidth);
        } else if (resizeMode == ResizeMode.FIT_TO_HEIGHT) {
            dstWidth = calculateWidth(srcWidth, srcHeight, maxHeight);
            dstHeight = maxHeight;
        } else {
            // FIT_EXACT and FIT_XY both land here and stretch to exactly maxWidth by maxHeight,
            // ignoring the aspect ratio.
            dstWidth = maxWidth;
            dstHeight = maxHeight;
        }

        return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
    }

    private static ResizeMode calculateResizeMode(int width, int height) {
        ImageOrientation orientation = ImageOrientation.getOrientation(width, height);
        if (orientation == ImageOrientation.LANDSCAPE) {
            return ResizeMode.FIT_TO_WIDTH;
        } else {
            return ResizeMode.FIT_TO_HEIGHT;
        }
    }

    private static int calculateWidth(int srcWidth, int srcHeight, int maxHeight) {
        return (int) Math.ceil(srcWidth / ((double) srcHeight / maxHeight));
    }

    private static int calculateHeight(int srcWidth, int srcHeight, int maxWidth) {
        return (int) Math.ceil(srcHeight / ((double) srcWidth / maxWidth));
    }


    public static Bitmap decodeFile(File file, int requestedWidth, int requestedHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight; the second pass decodes
        // pixels with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * A request of -1 for a side means that side's own size, so it never forces subsampling. The
     * ratio uses the shorter side and is rounded: 4000x3000 requested at 1000x750 gives
     * round(3000/750) = 4, while 1200x900 rounds 1.2 to 1. It stays 1 when the image already fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth,
                                            int requestedHeight) {
        if (requestedWidth == -1) {
            requestedWidth = options.outWidth;
        }
        if (requestedHeight == -1) {
            requestedHeight = options.outHeight;
        }

        int initialHeight = options.outHeight;
        int initialWidth = options.outWidth;
        int inSampleSize = 1;

        if (initialHeight > requestedHeight || initialWidth > requestedWidth) {
            if (initialWidth > initialHeight) {
                inSampleSize = Math.round((float) initialHeight / (float) requestedHeight);
            } else {
                inSampleSize = Math.round((float) initialWidth / (float) requestedWidth);
            }
        }
        return inSampleSize;
    }


}
