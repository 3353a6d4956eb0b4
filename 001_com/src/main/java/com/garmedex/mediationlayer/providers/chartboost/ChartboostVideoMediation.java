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
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

/**
 * Interstitial adapter registered under the VIDEO slot, which ChartboostMediation shares with
 * INTERSTITIAL.
 */
public final class ChartboostVideoMediation extends InterstitialProvider implements GeneralInterface {

    // Key values
    private String appId;
    private String appSignature;

    // Class Members
    private boolean delegateDispatched = false;
    private boolean consent;

    @Override
    public void setUp(@NonNull Config config, boolean consent, MediationEventsHandler mediationEventsHandler) {
        // If get returns null, String.valueOf passes the text "null" to init.
        this.appId = String.valueOf(config.get(ChartboostMediation.KEY_APP_ID));
        this.appSignature = String.valueOf(config.get(ChartboostMediation.KEY_APP_SIGNATURE));

        this.providerManager = ChartboostMediation.getInstance();

        this.consent = consent;

        super.setUp(config, consent, mediationEventsHandler);
    }

    /**
     * The delegate is registered before init and caching so that load callbacks reach this
     * adapter.
     */
    @Override
    public void load(@NonNull Activity activity) {
        // Each load reports once, so the flag from an earlier load is cleared.
        delegateDispatched = false;
        // [1] Set the listener for the Chartboost data
        ChartboostMediation.getInstance().setDelegate(MediationType.VIDEO, chartboostDelegate);
        // [2] Init the Chartboost SDK (only done once)
        ChartboostMediation.getInstance().init(activity, appId, appSignature);

        //[3] Start the process for the Timeout event trigger
        Handler handler = new Handler(Looper.getMainLooper());
        // Error is sent only if no load callback has set delegateDispatched within
        // DEFAULT_MEDIATION_TIMEOUT.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!delegateDispatched) {
                    delegateDispatched = true;
                    sendAdEvent(AdEvent.Error);
                }
            }
        }, DEFAULT_MEDIATION_TIMEOUT);

        // [4] Cache the Interstitial for the default location
        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    public boolean hasDependencies() {
        return ChartboostMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Always checks LOCATION_DEFAULT; the location given to show is only recorded.
        return Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String location) {
        this.setAdLocation(location);
        if(this.isLoaded()) {
            Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
            return true;
        }
        return false;
    }

    @Override
    public int getName() {
        // Same value as ChartboostRewardedMediation returns.
        return MediationNames.MEDIATION_CHARTBOOST;
    }

    private final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        // INTERSTITIAL METHODS
        @Override
        public void didCacheInterstitial(String location) {
            // When checkAttempts() is false nothing is sent and the timeout can still report
            // Error.
            if(checkAttempts()) {
                delegateDispatched = true;
                sendAdEvent(AdEvent.Loaded);
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // Set the delegate as dispatched so it can not be sent by the Timeout Event
            delegateDispatched = true;
            // Split the CB Error to send each event to the handler
            switch (error) {
                // INTERNAL maps to InvalidRequest; every code not listed falls through to Error.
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
        public void didCloseInterstitial(String location) {
            // Interstitials carry no reward, so closing always reports Closed.
            sendAdEvent(AdEvent.Closed);
        }
        @Override
        public void didClickInterstitial(String location) {
            // A click also ends the ad: Clicked is followed by Closed.
            sendAdEvent(AdEvent.Clicked);
            sendAdEvent(AdEvent.Closed);
        }
        @Override
        public void didDisplayInterstitial(String location) {
            // Walk the SDK's internal fields by reflection to reach the impression data
            try {
                // Any failure along this chain is caught below, so Presented is always sent, with
                // an empty string when the data can't be read.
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
