/*
 * Lists ad kinds, each with a fixed integer code from getType; UNKNOWN uses -1.
 */
package com.garmedex.mediationlayer;

public enum  MediationType {

    BANNER(0),
    INTERSTITIAL(1),
    VIDEO(2),
    REWARDED_VIDEO(3),
    AUTO(4),
    UNKNOWN(-1);

    private final int type;

    MediationType(int type)
    {
        this.type=type;
    }

    public int getType(){

        return type;
    }


}
