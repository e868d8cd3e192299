/*
 * Calls the OCR module's extractTextFromImage from JavaScript on PNG images drawn in memory, then
 * checks the promise's outcome. A two-line image resolves to both lines as separate blocks, a
 * blank image resolves to an empty string, and bytes that are no image reject. Each test starts
 * the app first, and every reply is read only after RunningApp.until reports it done.
 */
package com.elnerix.dcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Base64;
import com.facebook.react.JavaScript;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.RunningApp;

/** Needs Debian's tesseract command (package tesseract-ocr), which the ML Kit stand-in runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrScanModuleTest {
  @Test
  public void extractTextFromImageResolvesEachBlockPrefixedWithASpace() {
    RunningApp.start();
    // Lines far apart are two blocks of text.
    assertEquals(" HELLO WORLD", extractText(png("HELLO", "WORLD")));
  }

  @Test
  public void anImageWithoutTextResolvesEmpty() {
    RunningApp.start();
    assertEquals("", extractText(png()));
  }

  @Test
  public void dataThatIsNoImageRejects() {
    RunningApp.start();
    JavaScript.Reply reply = RunningApp.js().call("OcrScanModule", "extractTextFromImage", Base64.encodeToString("no image".getBytes(), Base64.DEFAULT));
    // The call settles asynchronously, so resolved is only meaningful once the reply is done.
    RunningApp.until(reply::isDone);
    assertFalse(reply.resolved());
  }

  private static String extractText(String imageBase64) {
    JavaScript.Reply reply = RunningApp.js().call("OcrScanModule", "extractTextFromImage", imageBase64);
    RunningApp.until(reply::isDone);
    // The reply's own string form is the assertion message, so a rejection reports what came back.
    assertTrue(reply.toString(), reply.resolved());
    return (String) reply.value();
  }

  /** A white image with each line in large black letters, far apart, as base64 PNG. */
  private static String png(String... lines) {
    Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.WHITE);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.BLACK);
    paint.setTextSize(96);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    for (int i = 0; i < lines.length; i++) {
      // Baselines fall at y 160 and 610, 450 pixels apart for 96-pixel text, which keeps two lines
      // far enough apart to read as separate blocks. A third line would fall at 1060, below the
      // 800-pixel image.
      canvas.drawText(lines[i], 80, 160 + 450 * i, paint);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
  }
}
