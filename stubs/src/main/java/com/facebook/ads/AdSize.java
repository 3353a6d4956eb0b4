package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network's banner sizes.
 */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
