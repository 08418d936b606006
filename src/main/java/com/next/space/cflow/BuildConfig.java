package com.next.space.cflow;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.next.space.cflow";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "internal";
  public static final int VERSION_CODE = 280601;
  public static final String VERSION_NAME = "2.8.6";
  public static final boolean IS_BUNDLE = false;
}
