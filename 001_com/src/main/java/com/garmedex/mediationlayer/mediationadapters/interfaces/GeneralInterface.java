/*
 * Base ad contract: show an ad for an activity at a named ad location, reporting success as a
 * boolean.
 */
package com.garmedex.mediationlayer.mediationadapters.interfaces;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface GeneralInterface {
    boolean show(
            @NonNull final Activity context,
            @NonNull final String adLocation
    );
}
