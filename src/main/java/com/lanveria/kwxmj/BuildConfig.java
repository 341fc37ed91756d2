package com.lanveria.kwxmj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final String APPLICATION_ID = "com.lanveria.kwxmj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kwxmjPluginMain";
  public static final int VERSION_CODE = 90;
  public static final String VERSION_NAME = "2.5.0";
}
