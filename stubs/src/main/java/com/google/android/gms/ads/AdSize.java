package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner size.
 */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
