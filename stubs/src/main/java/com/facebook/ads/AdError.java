package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network's error.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError();
}
