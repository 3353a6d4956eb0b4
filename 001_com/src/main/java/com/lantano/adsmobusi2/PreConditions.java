/*
 * Null and type guards that log a reason under the AdsLogger tag and return false instead of
 * throwing, so callers can stop early.
 */
package com.lantano.adsmobusi2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

final class PreConditions {
    /**
     * A null Activity logs the same no-context message as a null Context.
     */
    static boolean checkActivity(@Nullable final Activity activity) {
        if (activity == null) {
            Log.d(AdsLogger.TAG, StringsConstants.ERROR.NO_CONTEXT);
            return false;
        }
        return true;
    }

    static boolean checkContext(@Nullable final Context context) {
        if (context == null) {
            Log.d(AdsLogger.TAG, StringsConstants.ERROR.NO_CONTEXT);
            return false;
        }
        return true;
    }

    /**
     * Passes only a non-null config whose type equals the expected one; a null config is reported
     * as null arguments, not as a wrong type.
     */
    static boolean checkAdConfig(@Nullable final AdConfig adConfig, @NonNull final AdType adType) {
        if (adConfig == null) {
            Log.d(AdsLogger.TAG, StringsConstants.ERROR.NULL_PARAMS);
            return false;
        } else if (adConfig.getType() != adType) {
            Log.d(AdsLogger.TAG, StringsConstants.ERROR.WRONG_TYPE);
            return false;
        }
        return true;
    }
}
