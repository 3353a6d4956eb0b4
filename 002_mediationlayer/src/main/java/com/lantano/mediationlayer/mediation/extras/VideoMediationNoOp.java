/*
 * Video mediation with no behavior: isLoaded, hasDependencies and show all return false, and init
 * and retry return at once without touching the listener, giving callers a VideoMediation they can
 * always call but that never plays anything.
 */
package com.lantano.mediationlayer.mediation.extras;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.mediation.VideoMediation;

public class VideoMediationNoOp extends VideoMediation {

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public boolean hasDependencies() {
        return false;
    }

    @Override
    public int getName() {
        // -1 matches the UNDEFINED marker used when parsing backend configs.
        return -1;
    }

    @Override
    public void init(@NonNull Activity activity,
                     @NonNull MediationAdapter.MediationAdapterListener listener) {}

    @Override
    public void retry(@NonNull Activity activity,
                      @NonNull MediationAdapter.MediationAdapterListener listener) {}

    @Override
    public boolean show(@NonNull Activity activity,
                        @NonNull String mediationPlacement) { return false; }
}
