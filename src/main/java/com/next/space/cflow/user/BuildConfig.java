package com.next.space.cflow.user;

/**
 * Build constants of the user module, as the module's generated BuildConfig holds them; the
 * values follow the app's own BuildConfig (a release build).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.next.space.cflow.user";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "internal";
}
