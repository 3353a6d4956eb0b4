/*
 * Adapts Chartboost rewarded video to the mediation layer's rewarded provider, turning SDK
 * callbacks into AdEvent strings sent through sendAdEvent. setUp must run before load, since load
 * uses the app id and signature it reads from the config. load registers this adapter's delegate
 * with the shared ChartboostMediation manager, which forwards rewarded callbacks here, starts the
 * SDK on first use, arms a timeout and asks the SDK to cache an ad at the default location. The
 * delegateDispatched flag is shared between the timeout and the load callbacks, and userRewarded
 * links a completed video to the later close or click event.
 */
package com.garmedex.mediationlayer.providers.chartboost;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

public final class ChartboostRewardedMediation extends RewardedProvider implements GeneralInterface {

    // Key values
    private String appId;
    private String appSignature;

    // Class Members
    private boolean delegateDispatched = false;
    private boolean consent;

    @Override
    public void setUp(@NonNull Config config, boolean consent, MediationEventsHandler mediationEventsHandler) {
        this.appId = String.valueOf(config.get(ChartboostMediation.KEY_APP_ID));
        this.appSignature = String.valueOf(config.get(ChartboostMediation.KEY_APP_SIGNATURE));

        // The manager is a single shared instance, so this adapter and the interstitial adapter
        // share one SDK start.
        this.providerManager = ChartboostMediation.getInstance();

        this.consent = consent;

        // The base setup runs last, after the keys and manager are in place.
        super.setUp(config, consent, mediationEventsHandler);
    }

    @Override
    public void load(@NonNull Activity activity) {
        // Each load reports once, so the flag from an earlier load is cleared.
        delegateDispatched = false;
        // [1] Set the listener for the Chartboost data
        ChartboostMediation.getInstance().setDelegate(MediationType.REWARDED_VIDEO, chartboostDelegate);
        // [2] Init the Chartboost SDK (only done once)
        ChartboostMediation.getInstance().init(activity, appId, appSignature);

        //[3] Start the process for the Timeout event trigger
        Handler handler = new Handler(Looper.getMainLooper());
        // If no callback has set delegateDispatched within DEFAULT_MEDIATION_TIMEOUT, the load is
        // reported as Error on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!delegateDispatched) {
                    delegateDispatched = true;
                    sendAdEvent(AdEvent.Error);
                }
            }
        }, DEFAULT_MEDIATION_TIMEOUT);

        // [4] Cache the rewarded video for the default location
        Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    public boolean hasDependencies() {
        return ChartboostMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String location) {
        // The location is recorded even when no ad is ready and false is returned; the SDK itself
        // is always shown at the default location.
        this.setAdLocation(location);

        if(this.isLoaded()) {
            Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);
            return true;
        }
        return false;
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_CHARTBOOST;
    }

    private final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        // REWARDED VIDEO METHODS
        @Override
        public void didCacheRewardedVideo(String location) {
            // When checkAttempts() is false, nothing is sent and the flag stays clear, so the
            // pending timeout can still report Error.
            if(checkAttempts()) {
                delegateDispatched = true;
                sendAdEvent(AdEvent.Loaded);
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            // Set the delegate as dispatched so it can not be sent by the Timeout Event
            delegateDispatched = true;
            // Split the CB Error to send each event to the handler
            switch (error) {
                // Each SDK error maps to one event: INTERNAL to InvalidRequest, either network
                // failure to ConnectionError, NO_AD_FOUND to NoAd, and anything else to Error.
                case INTERNAL:
                    sendAdEvent(AdEvent.InvalidRequest);
                    break;
                case INTERNET_UNAVAILABLE:
                case NETWORK_FAILURE:
                    sendAdEvent(AdEvent.ConnectionError);
                    break;
                case NO_AD_FOUND:
                    sendAdEvent(AdEvent.NoAd);
                    break;
                default:
                    sendAdEvent(AdEvent.Error);
                    break;
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            // A completed video earns Reward, otherwise Closed; for example,
            // didCompleteRewardedVideo followed by a close sends Reward.
            if (userRewarded) {
                sendAdEvent(AdEvent.Reward);
            } else {
                sendAdEvent(AdEvent.Closed);
            }
            // Clearing the flag makes the next showing start unrewarded.
            userRewarded = false;
        }

        @Override
        public void didClickRewardedVideo(String location) {
            sendAdEvent(AdEvent.Clicked);
            // A click ends the showing the same way as a close, so a close callback after it finds
            // the flag cleared and sends Closed.
            if (userRewarded) {
                sendAdEvent(AdEvent.Reward);
            } else {
                sendAdEvent(AdEvent.Closed);
            }
            userRewarded = false;
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // Only the fact of completion is kept; the reward amount is not passed on.
            userRewarded = true;
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            // Walk the SDK's internal fields by reflection to reach the impression data
            try {
                // Each step reads one field, starting from a static one and then using the runtime
                // class of the previous value. A missing class or field, or a null value along the
                // chain, throws into the catch, so Presented is sent either way, with an empty
                // string when the data cannot be reached.
                Object checkModel = getImp(null, "com.chartboost.sdk.h", "v");
                checkModel = getImp(checkModel, checkModel.getClass(), "q");
                checkModel = getImp(checkModel, checkModel.getClass(), "c");
                checkModel = getImp(checkModel, checkModel.getClass(), "b");
                checkModel = getImp(checkModel, checkModel.getClass(), "d");
                checkModel = getImp(checkModel, checkModel.getClass(), "p");
                checkModel = getImp(checkModel, checkModel.getClass(), "j");
                // send the ad event with the raw data object
                sendAdEvent(AdEvent.Presented, checkModel.toString());
            } catch (Exception ex) {
                // Something failed and the data is not going to be sent
                sendAdEvent(AdEvent.Presented, "");
            }
        }
    };
}
