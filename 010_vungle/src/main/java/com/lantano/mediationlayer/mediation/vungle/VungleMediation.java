/*
 * Coordinates one-time start-up of the shared VunglePub SDK for every Vungle ad adapter. Adapters
 * first register their placement ids through setup, then call init. Only the first init since the
 * last reset starts the SDK, and it passes all placements registered so far; later calls report
 * the SDK's initialized state either at once or after a delay. The placement list and the
 * dispatched flag are shared by all callers through the single enum instance, and reset reopens
 * the gate so that the next init starts the SDK again.
 */
package com.lantano.mediationlayer.mediation.vungle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public enum VungleMediation implements DependencyInterface, VersionInterface {
    INSTANCE;

    /**
     * Config key holding the Vungle application ID.
     */
    public static final String KEY_APP_ID = "appId";

    /**
     * Config key holding the Vungle placement ID.
     */
    public static final String KEY_PLACEMENT_ID = "placementId";


    /**
     * 5 seconds, i.e. 5000 ms, waited before answering a caller that arrives while the first SDK
     * start is still pending.
     */
    private static final long VUNGLE_DELAY = TimeUnit.SECONDS.toMillis(5);

    /**
     * Copied into an array only at the first init, so ids added afterwards reach the SDK only
     * after reset and a new init. The list is never cleared and keeps duplicates, so each setup
     * call adds another entry.
     */
    private final List<String> placementIds = new ArrayList<>();

    /**
     * True once the SDK start has been requested; only reset clears it.
     */
    private boolean dispatched = false;

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context context) {
        // hasDependencies returns true here, so this always yields the fixed SDK version string.
        return hasDependencies() ? "VungleDroid/5.1.0" : "Unresolved dependencies";
    }

    public void setup(@NonNull final String placementId) {
        placementIds.add(placementId);
    }

    public void init(@NonNull final Activity activity,
                     @NonNull final String appId,
                     @NonNull final MediationAdapter.MediationAdapterListener listener) {
        // First call since reset: start the SDK with every registered placement and forward its
        // success or failure to this caller as onLoad(true) or onLoad(false).
        if (!dispatched) {
            dispatched = true;

            VunglePub.getInstance().init(activity, appId,
                                         placementIds.toArray(new String[placementIds.size()]),
                                         new VungleInitListener() {
                                            @Override
                                            public void onSuccess() {
                                                if (listener != null) {
                                                    listener.onLoad(true);
                                                }
                                            }

                                            @Override
                                            public void onFailure(final Throwable throwable) {
                                                if (listener != null) {
                                                    listener.onLoad(false);
                                                }
                                            }
                                        }
            );
        } else if (!VunglePub.getInstance().isInitialized()) {
            // Initialization already requested but not finished: report the state after a delay
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The state is read when the timer fires. A start that finishes within the
                    // 5000 ms reports true; otherwise the caller gets false, even if the SDK
                    // finishes later.
                    if (listener != null) {
                        listener.onLoad(VunglePub.getInstance().isInitialized());
                    }
                }
            }, VUNGLE_DELAY);
        } else {
            // The SDK has already started, so the listener gets true at once.
            if (listener != null) {
                listener.onLoad(VunglePub.getInstance().isInitialized());
            }
        }
    }

    /**
     * Lets the next init start the SDK again. Clearing the SDK's event listeners also removes
     * those that any adapter registered on the shared VunglePub instance.
     */
    public void reset() {
        dispatched = false;
        VunglePub.getInstance().clearEventListeners();
    }
}
