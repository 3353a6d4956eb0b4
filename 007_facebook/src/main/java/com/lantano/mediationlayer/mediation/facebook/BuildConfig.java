package com.lantano.mediationlayer.mediation.facebook;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.lantano.mediationlayer.mediation.facebook";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "aar";
    public static final String VERSION_NAME = "1.14.2";
    public static final int VERSION_CODE = 11420;
}
