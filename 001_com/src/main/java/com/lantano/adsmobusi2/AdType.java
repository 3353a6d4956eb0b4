/*
 * Ad kinds, each carrying an integer code from getType; UNKNOWN uses -1, outside 0–4.
 */
package com.lantano.adsmobusi2;

public enum AdType {
    BANNER(0),
    INTERSTITIAL(1),
    VIDEO(2),
    REWARDED_VIDEO(3),
    AUTO(4),
    UNKNOWN(-1);

    private final int type;

    AdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
