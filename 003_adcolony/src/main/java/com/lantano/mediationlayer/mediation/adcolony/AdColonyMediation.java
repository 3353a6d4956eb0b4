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

/**
 * The type AdColony mediation is a singleton class which manages AdColony features.
 */
public enum AdColonyMediation implements DependencyInterface, VersionInterface {
    /**
     * Instance adcolony mediation.
     */
    INSTANCE;
    public static final String KEY_PARAMS_CONFIRMATION_DIALOG = "confirmationDialog";
    public static final String KEY_PARAMS_RESULT_DIALOG = "resultDialog";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_ID = "id";

    /**
     * Zone ids collected from every AdColony adapter, one per mediation type; a later setup for
     * the same type replaces the earlier id.
     */
    private final Map<MediationType, String> ids = new HashMap<>();

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @Override
    @NonNull
    public String getVersion(@NonNull Context context) {
        return hasDependencies() ? "3.1.2" : "Unresolved dependencies";
    }

    /**
     * Sets the mediation params into a map for further usage
     *
     * @param mediationType the mediation type
     * @param id            the id
     */
    public void setup(@NonNull MediationType mediationType, @NonNull String id) {
        ids.put(mediationType, id);
    }

    /**
     * Shared by all AdColony adapters so only the first init configures the SDK; later adapters
     * reuse that configuration.
     */
    private boolean dispatched = false;

    /**
     * Init if is not initialized
     *
     * @param activity the activity
     * @param appId    the app id
     */
    public void init(@NonNull Activity activity, @NonNull String appId) {
        if (!dispatched) {
            dispatched = true;

            // Every zone id registered through setup before this call is passed at once, so
            // adapters must run setUp before any of them runs init; ids added afterwards are not
            // configured until reset and a new init.
            AdColony.configure(activity, new AdColonyAppOptions(), appId, ids.values().toArray(new String[ids.size()]));
        }
    }

    /**
     * Reset, so that the next init configures AdColony again.
     */
    public void reset() {
        // Called by retry so the following init configures again with the current ids.
        dispatched = false;
    }
}
