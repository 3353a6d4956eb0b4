package com.lantano.adsmobusi2;

/**
 * The own-ads network an ad is asked from; getType() is the network id that the mediation sends as
 * "idnetwork".
 */
public enum NetworkType {
    /**
     * These ids are the "name" numbers of config entries, e.g. CROSS is 1010.
     */
    GENERAL(1001),
    CROSS(1010),
    CUSTOM(1011);

    private final int type;

    NetworkType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
