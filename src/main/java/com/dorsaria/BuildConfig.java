package com.dorsaria;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorsaria";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mobileGoogle";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.1.1";
  // Fields from product flavor: mobile
  public static final String FLAVOR_platform = "mobile";
  // Fields from product flavor: google
  public static final String FLAVOR_vendor = "google";
}
