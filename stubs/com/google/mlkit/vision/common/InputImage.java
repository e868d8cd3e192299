// Stand-in for ML Kit's InputImage (ML Kit runs only on a phone): the bitmap to read.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
  private final Bitmap bitmap;

  private InputImage(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /** The bitmap as taken; the app passes rotation 0, so the bitmap is read as it is. */
  public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
    return new InputImage(bitmap);
  }

  public Bitmap getBitmap() {
    return bitmap;
  }
}
