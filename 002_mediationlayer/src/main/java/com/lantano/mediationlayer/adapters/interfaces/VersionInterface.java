package com.lantano.mediationlayer.adapters.interfaces;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Interface that contains the version of the adapter.
 */
public interface VersionInterface {

    /**
     * Return the version of the SDK in String format.
     *
     * @param context the current context
     * @return the version of the SDK
     */
    @NonNull
    String getVersion(@NonNull Context context);
}
