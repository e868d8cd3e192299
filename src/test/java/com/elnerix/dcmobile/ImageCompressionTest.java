/*
 * Checks the photo path built from a key and a name, that writing fails into an absent folder, and
 * that resizing keeps the aspect ratio within the limits.
 */
package com.elnerix.dcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo helpers write a JPEG, place it under Pictures/DealerCenter/<key>/, resize it. */
@RunWith(RobolectricTestRunner.class)
public class ImageCompressionTest {

    @Test
    public void photoIsWrittenWhereTheKeySaysAndResizedWithinLimits() {
        File photo = ImageCompression.getImagePath("CAR42", "DC_1", RuntimeEnvironment.getApplication());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(new File(pictures, "DealerCenter/CAR42/DC_1.JPG"), photo);

        Bitmap landscape = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        assertTrue(ImageCompression.writeImage(landscape, photo.getAbsolutePath()));
        // Writing into a folder that does not exist returns false rather than throwing.
        assertFalse(ImageCompression.writeImage(landscape, new File(pictures, "missing/DC_1.JPG").getAbsolutePath()));
        assertEquals(1200, BitmapFactory.decodeFile(photo.getAbsolutePath()).getHeight());
        // Fitting 1600x1200 into 400x400: the longer side sets the scale, 400 / 1600 = 0.25,
        // giving 400x300.
        Bitmap resized = ImageCompression.resizeImage(landscape, 400, 400, photo);
        assertEquals(400, resized.getWidth());
        assertEquals(300, resized.getHeight());
        // A bitmap already within the limits comes back as the same object.
        assertSame(landscape, ImageCompression.resizeImage(landscape, 1600, 1200, photo));

        ImageCompression.writeImage(Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888), photo.getAbsolutePath());
        // Portrait 1200x1600 reads back and scales by 400 / 1600, giving 300x400.
        resized = ImageCompression.resizeImage(BitmapFactory.decodeFile(photo.getAbsolutePath()), 400, 400, photo);
        assertEquals(300, resized.getWidth());
        assertEquals(400, resized.getHeight());
    }
}
