// Stand-in for ML Kit's Latin-script text recognizer options (ML Kit runs only on a phone). The options name
// the script to read, given to the tesseract command as its language.
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {
  /** Latin script: tesseract's English model reads it. */
  public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions("eng");

  private final String tesseractLanguage;

  private TextRecognizerOptions(String tesseractLanguage) {
    this.tesseractLanguage = tesseractLanguage;
  }

  public String getTesseractLanguage() {
    return tesseractLanguage;
  }
}
