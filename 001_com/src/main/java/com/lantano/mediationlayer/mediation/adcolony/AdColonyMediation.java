/*
 * One shared AdColony setup used by the rewarded and video adapters. Each adapter registers its
 * zone id under its mediation type through setup. The first init call then configures the SDK with
 * the app id and every zone id collected so far. The dispatched flag turns later init calls into
 * no-ops until reset clears it, so zones registered after that first call are passed to configure
 * only once reset lets init run again.
 */
package com.lantano.mediationlayer.mediation.adcolony;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.lantano.mediationlayer.MediationType;
import com.lantano.mediationlayer.adapters.interfaces.DependencyInterface;
import com.lantano.mediationlayer.adapters.interfaces.VersionInterface;

import java.util.HashMap;
import java.util.Map;

public enum AdColonyMediation implements DependencyInterface, VersionInterface {

    INSTANCE;

    public final static String KEY_APP_ID = "appId";
    public final static String KEY_ID = "id";

    public final static String KEY_PARAMS_CONFIRMATION_DIALOG = "confirmationDialog";
    public final static String KEY_PARAMS_RESULT_DIALOG = "resultDialog";

    /**
     * Keyed by mediation type, so a second setup for the same type replaces the earlier zone id
     * instead of adding a duplicate entry.
     */
    private final Map<MediationType, String> ids = new HashMap<>();

    private boolean dispatched = false;

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull final Context context) {
        return hasDependencies() ? "3.1.2" : "Unresolved dependencies";

    }

    public void setup(@NonNull final MediationType type,
                      @NonNull final String id) {
        ids.put(type, id);
    }

    public void init(@NonNull final Activity activity,
                     @NonNull final String appId) {
        if (!dispatched) {
            dispatched = true;
            // Zone ids come out of the HashMap in its own iteration order, not in the order setup
            // was called.
            AdColony.configure(activity,
                    new AdColonyAppOptions(),
                    appId,
                    ids.values().toArray(new String[ids.size()]));
        }
    }

    public void reset() {
        this.dispatched = false;
    }

}
