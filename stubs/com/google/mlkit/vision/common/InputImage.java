// Stand-in for ML Kit's InputImage (ML Kit runs only on a phone): a bitmap turned upright by its rotation.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class InputImage {
  private final Bitmap bitmap;

  private InputImage(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /** The bitmap as taken, and the clockwise rotation in degrees that makes it upright. */
  public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
    if (rotationDegrees == 0) {
      return new InputImage(bitmap);
    }
    Matrix matrix = new Matrix();
    matrix.postRotate(rotationDegrees);
    return new InputImage(
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
  }

  public Bitmap getBitmap() {
    return bitmap;
  }
}
