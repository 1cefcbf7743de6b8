package com.zalnelix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zalnelix.app";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 332;
  public static final String VERSION_NAME = "3.3.2";
  public static final boolean HTTP_LOG = true;
  public static final Integer HTTP_ENV = 0;
  public static final String BUILD_TIME = "20200225_212202";
}
