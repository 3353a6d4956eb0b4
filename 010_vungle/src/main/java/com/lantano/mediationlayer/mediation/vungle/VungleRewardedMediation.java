/*
 * Connects the Vungle SDK to the layer's rewarded-ad contract for one configured placement. setUp
 * reads the app and placement ids and registers the placement with VungleMediation. init waits for
 * the shared SDK start, then requests an ad and reports the first availability update for its
 * placement through notifyMediationLoad, the logger and analytics. show checks isLoaded, swaps the
 * SDK's listeners for eventListener and plays the ad. eventListener then turns start, end and
 * click events into DelegateManager notifications and analytics, and requests a new ad after
 * playback. setUp must run before init, because init uses the stored ids and the SDK receives only
 * placements registered before it starts.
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
import com.lantano.mediationlayer.mediation.RewardedMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

public final class VungleRewardedMediation extends RewardedMediation implements GeneralInterface {

    /**
     * Both are read from the config in setUp. placementId also filters every SDK callback, because
     * the shared SDK reports events for all placements.
     */
    private String appId;
    private String placementId;

    /**
     * Gates the one-shot load listener that init registers. It is cleared just before loadAd and
     * set by the first matching availability update, so later updates do not report the load
     * again.
     */
    private boolean dispatched = false;
    /**
     * Set by show so that the first availability update for this placement after playback starts
     * is neither logged nor sent; the updates after it are.
     */
    private boolean skipFirstCallback = false;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_VUNGLE;
    }

    @Override
    public void setUp(@NonNull final Config config) {
        super.setUp(config);

        // String.valueOf turns a null value into the text "null", not a null reference.
        appId = String.valueOf(config.get(VungleMediation.KEY_APP_ID));
        placementId = String.valueOf(config.get(VungleMediation.KEY_PLACEMENT_ID));

        // Adds the placement to the shared list that VungleMediation passes to the SDK at its
        // first start; calling setUp again adds the id again.
        VungleMediation.INSTANCE.setup(placementId);
    }

    @Override
    public void init(@NonNull final Activity activity,
                     @NonNull final MediationAdapter.MediationAdapterListener listener) {
        // Stored first, because the result of this request is reported later through
        // notifyMediationLoad rather than returned from init.
        setMediationListener(listener);

        VungleMediation.INSTANCE.init(activity, appId,
                new MediationAdapter.MediationAdapterListener() {
                    @Override
                    public void onLoad(boolean state) {
                        // The SDK has started: attach a listener that waits for this placement's
                        // availability, then request the ad.
                        if (state) {
                            VunglePub.getInstance()
                                    .addEventListeners(
                                            new VungleAdEventListener() {
                                                @Override
                                                public void onAdEnd(@NonNull String placementReferenceId,
                                                        boolean wasSuccessfulView,
                                                        boolean wasCallToActionClicked) {

                                                }

                                                @Override
                                                public void onAdStart(@NonNull String placementReferenceId) {

                                                }

                                                @Override
                                                public void onUnableToPlayAd(@NonNull String placementReferenceId,
                                                        @NonNull String reason) {

                                                }

                                                @Override
                                                public void onAdAvailabilityUpdate(
                                                        @NonNull String placementReferenceId,
                                                        boolean isAdAvailable) {
                                                    // Events for other placements, and any update after
                                                    // the first, are ignored. The listener removes
                                                    // itself inside the callback, which makes it
                                                    // one-shot, so each init reports its result once.
                                                    if (placementReferenceId.equals(placementId)
                                                            &&
                                                            !dispatched) {
                                                        VunglePub.getInstance()
                                                                .removeEventListeners(this);
                                                        dispatched = true;
                                                        // isAdAvailable true is reported as a successful
                                                        // load with REQUEST_SUCCESSFUL; false is reported as
                                                        // a failed load with REQUEST_FAILED.
                                                        notifyMediationLoad(isAdAvailable);
                                                        Logger.INSTANCE.d("Load:",
                                                                getType(),
                                                                getHumanReadableName(),
                                                                isPremium() ?
                                                                " premium" : "",
                                                                isAdAvailable
                                                        );
                                                        Analytics.INSTANCE.send(
                                                                getMediation(),
                                                                isAdAvailable ?
                                                                AnalyticsEvent.REQUEST_SUCCESSFUL :
                                                                AnalyticsEvent.REQUEST_FAILED,
                                                                getExtra()
                                                        );
                                                    }
                                                }
                                            });
                            // Cleared after the listener is attached but before loadAd, so a flag
                            // left set by an earlier init cannot block this request's first
                            // update.
                            dispatched = false;
                            VunglePub.getInstance()
                                    .loadAd(placementId);
                        } else {
                            // Either the SDK start failed or it had not finished when
                            // VungleMediation checked. The failed load is reported at once, and no
                            // ad is requested.
                            notifyMediationLoad(false);
                            Logger.INSTANCE.d("Load:", getType(),
                                    getHumanReadableName(),
                                    isPremium() ?
                                    " premium" :
                                    "", false);
                            Analytics.INSTANCE.send(
                                    getMediation(),
                                    AnalyticsEvent.REQUEST_FAILED,
                                    getExtra());
                        }
                    }
                });
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener listener) {
        // reset clears VungleMediation's dispatch flag and the SDK's listeners, so this init
        // starts the SDK again instead of only checking its state.
        VungleMediation.INSTANCE.reset();
        init(activity, listener);
    }

    @Override
    public boolean hasDependencies() {
        return VungleMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Ready only when the SDK has started and has a playable ad for this placement.
        return VunglePub.getInstance().isInitialized() && VunglePub.getInstance().isAdPlayable(placementId);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        // Stored before the check so that close, click and show events from this playback carry
        // the caller's extra value.
        setExtra(extra);

        if (isLoaded()) {
            // Replaces the listeners on the shared SDK with eventListener, which also drops the
            // one-shot load listener if it is still waiting.
            VunglePub.getInstance()
                     .clearAndSetEventListeners(eventListener);
            // Set before playAd so that eventListener skips the availability update that follows.
            skipFirstCallback = true;

            VunglePub.getInstance()
                     .playAd(placementId, getVungleConfig());

            return true;
        }else {
            // No playable ad: nothing is played and the caller gets false.
            return false;
        }
    }

    @NonNull
    private AdConfig getVungleConfig() {
        // Playback uses the SDK's global ad config as returned, with no per-ad settings.
        return VunglePub.getInstance().getGlobalAdConfig();
    }

    private final VungleAdEventListener eventListener = new VungleAdEventListener() {

        @Override
        public void onAdEnd(@NonNull String placementReferenceId,
                            boolean wasSuccessfulView,
                            boolean wasCallToActionClicked) {
            // Close is reported for every end of this placement. Click is reported as well only
            // when the user took the call to action.
            if (placementReferenceId.equals(placementId)) {
                DelegateManager.INSTANCE.notifyOnClose(getType(),
                                                       getHumanReadableName(),
                                                       isPremium(),
                                                       getExtra()
                );

                if (wasCallToActionClicked) {
                    DelegateManager.INSTANCE.notifyOnClick(getType(),
                                                           getHumanReadableName(),
                                                           isPremium(),
                                                           getExtra()
                    );
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK,
                                            getExtra());
                }

                // Requests the next ad after playback if none is playable, so isLoaded can become
                // true again without a new init. The outcome arrives as an availability update in
                // the handler below.
                if (!isLoaded()) {
                    VunglePub.getInstance()
                             .loadAd(placementId);
                }
            }
        }

        @Override
        public void onAdStart(@NonNull String placementReferenceId) {
            if (placementReferenceId.equals(placementId)) {
                DelegateManager.INSTANCE.notifyOnShow(getType(),
                                                      getHumanReadableName(),
                                                      isPremium(),
                                                      getExtra()
                );
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW,
                                        getExtra());
            }
        }

        // Playback failures are not reported anywhere.
        @Override
        public void onUnableToPlayAd(@NonNull String placementReferenceId,
                                     @NonNull String reason) {}

        @Override
        public void onAdAvailabilityUpdate(@NonNull String placementReferenceId,
                                           boolean isAdAvailable) {
            if (placementReferenceId.equals(placementId)) {
                // Example: show sets the flag, and the next update for this placement only clears
                // it. A later update, such as the one that follows the reload in onAdEnd, is
                // logged and sent as REQUEST_SUCCESSFUL or REQUEST_FAILED. Unlike the init
                // listener, this handler never calls notifyMediationLoad.
                if (!skipFirstCallback) {
                    Logger.INSTANCE.d("Load:", getType(),
                                      getHumanReadableName(),
                                      isPremium() ? " premium" : "", isAdAvailable
                    );
                    Analytics.INSTANCE.send(getMediation(),
                                            isAdAvailable ?
                                                    AnalyticsEvent.REQUEST_SUCCESSFUL :
                                                    AnalyticsEvent.REQUEST_FAILED,
                                            getExtra());
                } else {
                    skipFirstCallback = false;
                }
            }
        }
    };
}
