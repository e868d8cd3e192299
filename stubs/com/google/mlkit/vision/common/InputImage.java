// Stand-in for ML Kit's InputImage (ML Kit runs only on a phone): the bitmap to read.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import java.util.Objects;

public class InputImage {
  private final Bitmap bitmap;

  private InputImage(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /** The bitmap as taken; the app passes rotation 0, so the bitmap is read as it is. There must be one. */
  public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
    return new InputImage(Objects.requireNonNull(bitmap, "No bitmap to read"));
  }

  public Bitmap getBitmap() {
    return bitmap;
  }
}
