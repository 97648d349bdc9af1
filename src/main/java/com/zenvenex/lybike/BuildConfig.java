package com.zenvenex.lybike;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenvenex.lybike";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "1.2.5";
  // Fields from build type: release
  public static final String SERVICE_URL = "http://api.example/";
  public static final boolean SHOW_LOG = false;
}
