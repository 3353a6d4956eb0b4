package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network's build constants (the adapters look this class up).
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "4.24.0";

    private BuildConfig() {
    }
}
