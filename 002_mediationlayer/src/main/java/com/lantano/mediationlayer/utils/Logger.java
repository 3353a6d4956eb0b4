package com.lantano.mediationlayer.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Single shared logger of the mediation layer, silent for d() until setLogging(true). One listener
 * slot receives each logged line.
 */
public enum Logger {
    /**
     * Enum singleton: one logger state per process, shared by every caller.
     */
    INSTANCE;

    public static final String TAG = "LantanoMediation";

    private boolean logging = false;
    @Nullable
    private LoggerDelegate listener;

    public interface LoggerDelegate {
        void d(String msg);
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public boolean isLogging() {
        return logging;
    }

    public void setListener(@Nullable LoggerDelegate listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Logs the parts joined by spaces, only while logging is on.
     */
    public void d(Object... parts) {
        if (logging) {
            // d only gates on the switch. D does the output, so the listener sees both.
            D(parts);
        }
    }

    /**
     * Logs the parts joined by spaces whatever the logging switch says.
     */
    public void D(Object... parts) {
        final String msg = join(parts);
        Log.d(TAG, msg);
        // The listener is read once, so a clearListener between the check and the call cannot
        // cause a null call.
        final LoggerDelegate delegate = listener;
        if (delegate != null) {
            delegate.d(msg);
        }
    }

    @NonNull
    private static String join(Object[] parts) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object part : parts) {
            // Spaces go only between parts, and a null part prints as "null". Example: ("Load:",
            // VIDEO, 3, null) gives "Load: VIDEO 3 null". No parts gives an empty line.
            if (stringBuilder.length() > 0) stringBuilder.append(" ");
            stringBuilder.append(part);
        }
        return stringBuilder.toString();
    }
}
