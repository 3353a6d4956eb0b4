/*
 * Connects the Vungle SDK to the layer's video-ad contract for one configured placement. setUp
 * stores the ids and registers the placement with VungleMediation. init waits for the shared SDK
 * start, then loads an ad and reports the first availability update through notifyMediationLoad.
 * show plays the ad with the back button enabled at once and routes playback events through
 * eventListener to DelegateManager and analytics. State is kept per instance in the two flags, and
 * all instances share VunglePub, so every callback is filtered by placementId.
 */
package com.lantano.mediationlayer.mediation.vungle;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.VideoMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

public final class VungleVideoMediation extends VideoMediation implements GeneralInterface {

    private String appId;
    private String placementId;

    /**
     * Cleared before each loadAd in init and set by the first matching availability update, so
     * each init reports its load result once.
     */
    private boolean dispatched = false;
    /**
     * Makes eventListener skip exactly one availability update after each show.
     */
    private boolean skipFirstCallback = false;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_VUNGLE;
    }

    @Override
    public void setUp(@NonNull final Config config) {
        super.setUp(config);

        // A null value becomes the text "null" through String.valueOf.
        appId = String.valueOf(config.get(VungleMediation.KEY_APP_ID));
        placementId = String.valueOf(config.get(VungleMediation.KEY_PLACEMENT_ID));

        // Each call appends the id to the shared list; only ids registered before the SDK's first
        // start are passed to it.
        VungleMediation.INSTANCE.setup(placementId);
    }

    @Override
    public void init(@NonNull final Activity activity, @NonNull final MediationAdapter.MediationAdapterListener listener) {
        setMediationListener(listener);

        VungleMediation.INSTANCE.init(activity, appId, new MediationAdapter.MediationAdapterListener() {
            @Override
            public void onLoad(boolean state) {
                // On a failed or unfinished SDK start, the else branch reports failure without
                // requesting an ad.
                if (state) {
                    VunglePub.getInstance().addEventListeners(new VungleAdEventListener() {
                        @Override
                        public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {

                        }

                        @Override
                        public void onAdStart(@NonNull String placementReferenceId) {

                        }

                        @Override
                        public void onUnableToPlayAd(@NonNull String placementReferenceId, @NonNull String reason) {

                        }

                        @Override
                        public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
                            // The listener removes itself before reporting, so further updates for
                            // this placement never reach it.
                            if (placementReferenceId.equals(placementId) && !dispatched) {
                                VunglePub.getInstance().removeEventListeners(this);
                                dispatched = true;
                                notifyMediationLoad(isAdAvailable);
                                Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", isAdAvailable);
                                Analytics.INSTANCE.send(getMediation(), isAdAvailable ? AnalyticsEvent.REQUEST_SUCCESSFUL : AnalyticsEvent.REQUEST_FAILED, getExtra());
                            }
                        }
                    });
                    // Reset after the listener is attached and before loadAd, so a flag left set
                    // by an earlier init cannot suppress this result.
                    dispatched = false;
                    VunglePub.getInstance().loadAd(placementId);
                } else {
                    notifyMediationLoad(false);
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", false);
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                }
            }
        });
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // Clears the shared dispatch flag and the SDK listeners, so init starts the SDK again.
        VungleMediation.INSTANCE.reset();
        init(activity, listener);
    }

    @Override
    public boolean hasDependencies() {
        return VungleMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return VunglePub.getInstance().isInitialized() && VunglePub.getInstance().isAdPlayable(placementId);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        setExtra(extra);

        if (isLoaded()) {
            // Drops all other SDK listeners, including a still-waiting load listener, and installs
            // eventListener for this playback.
            VunglePub.getInstance().clearAndSetEventListeners(eventListener);
            skipFirstCallback = true;
            VunglePub.getInstance().playAd(placementId, getVungleConfig());
            return true;
        } else {
            // Returns false without playing when the SDK has not started or no ad is playable.
            return false;
        }
    }

    @NonNull
    private AdConfig getVungleConfig() {
        AdConfig adConfig = VunglePub.getInstance().getGlobalAdConfig();
        // Lets the user leave the video with the back button right away, set on the config
        // returned by getGlobalAdConfig before it is handed to playAd.
        adConfig.setBackButtonImmediatelyEnabled(true);
        return adConfig;
    }

    private final VungleAdEventListener eventListener = new VungleAdEventListener() {

        @Override
        public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if (placementReferenceId.equals(placementId)) {
                DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());

                if (wasCallToActionClicked) {
                    DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
                }

                // If no ad is playable after playback, another one is requested for this
                // placement; its result arrives as an availability update.
                if (!isLoaded()) {
                    VunglePub.getInstance().loadAd(placementId);
                }
            }
        }

        @Override
        public void onAdStart(@NonNull String placementReferenceId) {
            if (placementReferenceId.equals(placementId)) {
                DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra());
            }
        }

        // Playback failures are ignored.
        @Override
        public void onUnableToPlayAd(@NonNull String placementReferenceId, @NonNull String reason) {}

        @Override
        public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
            if (placementReferenceId.equals(placementId)) {
                // The first update after show only clears the flag; later ones are logged and sent
                // to analytics, but none of them calls notifyMediationLoad.
                if (!skipFirstCallback) {
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", isAdAvailable);
                    Analytics.INSTANCE.send(getMediation(), isAdAvailable ? AnalyticsEvent.REQUEST_SUCCESSFUL : AnalyticsEvent.REQUEST_FAILED, getExtra());
                } else {
                    skipFirstCallback = false;
                }
            }
        }
    };
}
