/*
 * Adapts AdsRewarded to the RewardedProvider framework. load builds an AdConfig from the provider
 * config and the subclass's network id, creates a new rewarded ad, and maps its callbacks to
 * AdEvents, reward included. It adds MONEY analytics on show when ef_type is "CPM" and on click
 * when it is "CPC". show displays the ad only when loaded. After a close, the instance is
 * discarded unless checkAttempts returns true, so a further show needs another load.
 */
package com.garmedex.mediationlayer.cc.adapters;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.cc.AdsListener;
import com.garmedex.mediationlayer.cc.AdsRewarded;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

public abstract class GarmeDexRewardedMediation extends RewardedProvider implements GeneralInterface {

    /**
     * Null before the first load and after a close in which checkAttempts returned false.
     */
    private AdsRewarded adsRewarded;

    /**
     * Network id each concrete subclass supplies to getAdConfig.
     */
    protected abstract int getLantanoNetwork();

    @Override
    public void load(@NonNull final Activity activity) {

        // Captured by the listener below, so analytics always describe the config used for this
        // particular load.
        final AdConfig adConfig = NoGarmeDexMediation.INSTANCE.getAdConfig(activity, getConfig(), getLantanoNetwork(), MediationType.REWARDED_VIDEO, 0.0f);

        adsRewarded = new AdsRewarded();
        adsRewarded.setListener(new AdsListener() {

            @Override
            public void onLoad(@NonNull MediationType mediationType, boolean success) {
                // A failed load is reported as an error, not as loaded.
                sendAdEvent(success ? AdEvent.Loaded : AdEvent.Error);
            }

            @Override
            public void onShow(@NonNull MediationType mediationType) {
                sendAdEvent(AdEvent.Presented);
                // String.valueOf maps an absent ef_type to "null", which matches neither pricing
                // model, so no MONEY event is sent.
                if (String.valueOf(getConfig().get("ef_type")).equals("CPM")) {
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.MONEY, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
                }
            }

            @Override
            public void onClick(@NonNull MediationType mediationType) {
                sendAdEvent(AdEvent.Clicked);
                if (String.valueOf(getConfig().get("ef_type")).equals("CPC")) {
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.MONEY, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
                }
            }

            @Override
            public void onReward(@NonNull MediationType mediationType) {
                // Sent alongside the other events; the reward notice carries no extra parameters
                // from this adapter.
                sendAdEvent(AdEvent.Reward);
            }

            @Override
            public void onClose(@NonNull MediationType mediationType) {
                sendAdEvent(AdEvent.Closed);
                if (!checkAttempts()) {
                    // Dropping the reference makes isLoaded return false until load creates a new
                    // instance.
                    adsRewarded = null;
                }
            }
        });

        adsRewarded.load(adConfig);
    }

    @Override
    public boolean hasDependencies() {
        return NoGarmeDexMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return adsRewarded != null && adsRewarded.isLoaded();
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String adLocation) {
        // Stored first so the callbacks fired during show report this location.
        setAdLocation(adLocation);
        // Returns false without touching the ad when nothing is loaded.
        if (isLoaded()) {
            adsRewarded.show(activity);
            return true;
        }
        return false;
    }
}
