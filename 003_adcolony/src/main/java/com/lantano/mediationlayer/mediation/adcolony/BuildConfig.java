package com.lantano.mediationlayer.mediation.adcolony;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.lantano.mediationlayer.mediation.adcolony";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "noso";
  public static final int VERSION_CODE = 11420;
  public static final String VERSION_NAME = "1.14.2";
}
