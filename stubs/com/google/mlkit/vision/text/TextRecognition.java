// Stand-in for ML Kit's TextRecognition entry point (ML Kit runs only on a phone): the client it gives hands
// each image to Debian's tesseract command.
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public final class TextRecognition {
  private TextRecognition() {
  }

  public static TextRecognizer getClient(TextRecognizerOptions options) {
    return new TextRecognizer(options);
  }
}
