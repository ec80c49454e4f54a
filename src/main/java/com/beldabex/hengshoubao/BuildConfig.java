package com.beldabex.hengshoubao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beldabex.hengshoubao";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2026020401;
  public static final String VERSION_NAME = "1.4.1";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "38303835443732";
}
