package com.garmedex.mediationlayer.providers.facebook;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.garmedex.mediationlayer.providers.facebook";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aar";
  public static final int VERSION_CODE = 209005;
  public static final String VERSION_NAME = "2.9.5";
  public static final String LIBRARY_PACKAGE_NAME = "com.garmedex.mediationlayer.providers.facebook";
}
