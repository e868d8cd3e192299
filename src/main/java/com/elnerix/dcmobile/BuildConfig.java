package com.elnerix.dcmobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elnerix.dcmobile";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 110692281;
  public static final String VERSION_NAME = "8.34.0";
  public static final String ID_SCAN_LICENSE_IOS = "YOUR_ID_SCAN_LICENSE_IOS";
  public static final String ID_SCAN_LICENSE_ANDROID = "YOUR_ID_SCAN_LICENSE_ANDROID";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
