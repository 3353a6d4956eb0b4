/*
 * Singleton logger under one tag that stays silent until setLogging(true) is called; each such
 * call also logs a version line.
 */
package com.lantano.adsmobusi2;

import android.support.annotation.NonNull;
import android.util.Log;

public enum AdsLogger {
    INSTANCE;

    @SuppressWarnings("WeakerAccess")
    public static final String TAG = "LantanoAds";

    private boolean logging = false;

    public void setLogging(boolean loggable) {
        if (loggable) {
            Log.d(TAG, "LantanoAds version 3.0.0/30000");
        }
        logging = loggable;
    }

    public void d(Object... o) {
        if (!logging) return;
        final String log = makeString(o);
        Log.d(TAG, log);
    }

    @NonNull
    private String makeString(Object[] objects) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object o : objects) {
            // Each argument is followed by a space, so output ends with one. append writes null as
            // "null", and no arguments give an empty string.
            stringBuilder.append(o).append(" ");
        }
        return stringBuilder.toString();
    }
}
