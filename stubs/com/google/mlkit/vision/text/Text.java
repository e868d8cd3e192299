// Stand-in for ML Kit's recognised Text (ML Kit runs only on a phone): the blocks of text tesseract found,
// each block's lines joined by newlines.
package com.google.mlkit.vision.text;

import java.util.Collections;
import java.util.List;

public class Text {
  private final List<TextBlock> textBlocks;

  public Text(List<TextBlock> textBlocks) {
    this.textBlocks = Collections.unmodifiableList(textBlocks);
  }

  /** All the text: the blocks joined by newlines. */
  public String getText() {
    StringBuilder text = new StringBuilder();
    for (TextBlock block : textBlocks) {
      if (text.length() > 0) {
        text.append('\n');
      }
      text.append(block.getText());
    }
    return text.toString();
  }

  public List<TextBlock> getTextBlocks() {
    return textBlocks;
  }

  public static class TextBlock {
    private final String text;

    public TextBlock(String text) {
      this.text = text;
    }

    public String getText() {
      return text;
    }
  }
}
