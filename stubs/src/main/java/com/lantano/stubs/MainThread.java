package com.lantano.stubs;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in helper: the ad SDK stand-ins answer on the main thread, as the SDKs do.
 */
public final class MainThread {

    private MainThread() {
    }

    public static void post(Runnable... steps) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) {
            handler.post(step);
        }
    }

    public static boolean filled(String id) {
        return id != null && !id.isEmpty();
    }
}
