/*
 * Starts the Vungle SDK once for every Vungle adapter and then fans its result out to them. Both
 * the rewarded and interstitial adapters reach this one instance through getInstance. Each adapter
 * registers its placement in setUp and adds itself as a provider before calling init. When
 * start-up succeeds, every registered provider is asked to load an ad; when it fails, each one
 * receives the error.
 */
package com.garmedex.mediationlayer.providers.vungle;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Vungle mediation.
 */
public class VungleMediation extends ProviderManager implements DependencyInterface, VersionInterface {

    public static final String KEY_PLACEMENT_ID = "placementId";
    public static final String KEY_APP_ID = "appId";

    private static VungleMediation sharedInstance = null;

    // Vungle
    private final List<String> placementIds = new ArrayList<>();
    /**
     * Set by the first init and never cleared, so later init calls do nothing, including calls
     * made after a failed start.
     */
    private boolean dispatched = false;

    // Init
    private static final long VUNGLE_DELAY = TimeUnit.SECONDS.toMillis(5);

    public static VungleMediation getInstance() {

        // Created on first request; later calls return the same object, so both adapters share its
        // provider list and init flag.
        if (sharedInstance == null) {

            sharedInstance = new VungleMediation();

        }

        return sharedInstance;
    }

    @Override
    public boolean hasDependencies() {

        return true;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull final Context context) {

        // hasDependencies always returns true here, so this always yields the fixed SDK version
        // string.
        return this.hasDependencies() ? "6.4.11" : "Unresolved dependencies";
    }

    @Override
    public void setUserConsent(final boolean hasConsent) {

        final Vungle.Consent status = hasConsent ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT;
        Vungle.updateConsentStatus(status, "1.0.0");
    }

    public void setup(@NonNull final String placementId) {
        placementIds.add(placementId);
    }

    /**
     * Initializes the Vungle SDK.<br>
     * Only the first call has any effect.
     */
    public void init(@NonNull final Activity activity, @NonNull final String appId) {
        if (!dispatched) {

            // Set before Vungle.init, so a second call made while start-up is still pending is
            // also ignored.
            dispatched = true;

            Vungle.init(appId, activity.getApplicationContext(), new InitCallback() {

                @Override
                public void onSuccess() {

                    // Adapters add themselves to providers in load before calling init, so the
                    // adapter that started the SDK is already in the list and gets its first load
                    // request here.
                    for (final Provider mediation : providers) {

                        mediation.loadAdFromMediation();
                    }
                }

                @Override
                public void onError(final Throwable throwable) {

                    // The raw double cast defers the type check until each element is read, so
                    // every registered provider must implement NotifyingInterface.
                    for (final NotifyingInterface mediation : (ArrayList<NotifyingInterface>) (ArrayList) providers) {

                        mediation.providerLoaded(false, throwable.getMessage());
                    }
                }

                @Override
                public void onAutoCacheAdAvailable(String placementID) {

                }
            });
        }
    }

}
