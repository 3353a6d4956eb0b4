package com.lantano.mediationlayer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lantano.mediationlayer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 11430;
  public static final String VERSION_NAME = "1.14.3";
}
