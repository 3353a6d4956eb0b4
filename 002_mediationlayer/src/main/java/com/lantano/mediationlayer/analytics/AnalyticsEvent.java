/*
 * Lists the analytics event kinds, each carrying a fixed integer code; Analytics compares these
 * codes to single out REQUEST_AN_FAIL.
 */
package com.lantano.mediationlayer.analytics;

/**
 * Enum that contains the available analytics event.
 */
public enum AnalyticsEvent {

    REQUEST_SUCCESSFUL(101),
    REQUEST_FAILED(102),
    SHOW(103),
    CLICK(104),
    REQUEST_AN_FAIL(105);

    private final int type;

    AnalyticsEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
