// Stand-in for ML Kit's TextRecognizer (ML Kit runs only on a phone). process writes the image to a PNG and
// runs Debian's tesseract command on it (package tesseract-ocr); the words tesseract reports in its TSV
// output are gathered into blocks and lines, and handed back through a play-services Task.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TextRecognizer {
  private final TextRecognizerOptions options;
  private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "tesseract");
    thread.setDaemon(true);
    return thread;
  });

  TextRecognizer(TextRecognizerOptions options) {
    this.options = options;
  }

  /** Reads the image's text off the caller's thread; the task's listeners run on the main thread. */
  public Task<Text> process(InputImage image) {
    Bitmap bitmap = image.getBitmap();
    TaskCompletionSource<Text> recognition = new TaskCompletionSource<>();
    executor.execute(() -> {
      try {
        recognition.setResult(recognize(bitmap));
      } catch (Exception e) {
        recognition.setException(e);
      }
    });
    return recognition.getTask();
  }

  private Text recognize(Bitmap bitmap) throws IOException, InterruptedException {
    File png = File.createTempFile("ocr-", ".png");
    File errors = File.createTempFile("ocr-", ".err");
    try {
      try (OutputStream out = new FileOutputStream(png)) {
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
          throw new IOException("The image could not be written as PNG");
        }
      }
      Process tesseract = new ProcessBuilder("tesseract", png.getPath(), "stdout",
          "-l", options.getTesseractLanguage(), "tsv")
          .redirectError(errors)
          .start();
      String tsv = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (tesseract.waitFor() != 0) {
        throw new IOException("tesseract failed: "
            + new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8).trim());
      }
      return new Text(blocks(tsv));
    } finally {
      png.delete();
      errors.delete();
    }
  }

  /**
   * TSV columns: level, page_num, block_num, par_num, line_num, word_num, left, top, width, height, conf,
   * text. Words (level 5) of one block make one block; a new paragraph or line starts a new line.
   */
  private static List<Text.TextBlock> blocks(String tsv) {
    List<Text.TextBlock> blocks = new ArrayList<>();
    StringBuilder block = new StringBuilder();
    String blockNumber = null;
    String lineKey = null;
    for (String row : tsv.split("\n")) {
      String[] columns = row.split("\t");
      if (columns.length < 12 || !columns[0].equals("5") || columns[11].trim().isEmpty()) {
        continue;
      }
      String word = columns[11].trim();
      String rowLineKey = columns[3] + "/" + columns[4];
      if (!columns[2].equals(blockNumber)) {
        if (block.length() > 0) {
          blocks.add(new Text.TextBlock(block.toString()));
        }
        block.setLength(0);
        block.append(word);
        blockNumber = columns[2];
      } else if (!rowLineKey.equals(lineKey)) {
        block.append('\n').append(word);
      } else {
        block.append(' ').append(word);
      }
      lineKey = rowLineKey;
    }
    if (block.length() > 0) {
      blocks.add(new Text.TextBlock(block.toString()));
    }
    return blocks;
  }
}
