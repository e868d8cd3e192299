package com.elnerix.reactnativeimage;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int no_photo_grey = 0x7f0801a8;
  }

  public static final class id {
    private id() {}

    public static int elnerixImageView = 0x7f0a01fc;
  }

  public static final class layout {
    private layout() {}

    public static int imageview = 0x7f0d004f;
  }
}
