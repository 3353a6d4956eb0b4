/*
 * Adapts AdsVideo to the VideoProvider framework. load builds an AdConfig from the provider config
 * and the subclass's network id, creates a video ad, and reports load success or failure as an
 * AdEvent. Show and click go straight to DelegateManager and Analytics as SHOW and CLICK events,
 * and no MONEY event is sent. On close, the same instance's no-argument load is called, so the
 * adapter keeps one AdsVideo across plays.
 */
package com.garmedex.mediationlayer.cc.adapters;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.cc.AdsListener;
import com.garmedex.mediationlayer.cc.AdsVideo;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.providers.VideoProvider;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

abstract class GarmeDexVideoMediation extends VideoProvider implements GeneralInterface {

    /**
     * Null only before the first load; it is never cleared.
     */
    private AdsVideo adsVideo;

    /**
     * Network id each concrete subclass passes to getAdConfig.
     */
    protected abstract int getLantanoNetwork();

    @Override
    public void load(@NonNull final Activity activity) {
        final AdConfig adConfig = NoGarmeDexMediation.INSTANCE.getAdConfig(activity, getConfig(), getLantanoNetwork(), MediationType.VIDEO, 0.0f);
        adsVideo = new AdsVideo();
        adsVideo.setListener(new AdsListener() {

            @Override
            public void onLoad(@NonNull MediationType mediationType, boolean success) {
                // A failed load is reported as an error, not as loaded.
                sendAdEvent(success ? AdEvent.Loaded : AdEvent.Error);
            }

            @Override
            public void onShow(@NonNull MediationType mediationType) {
                // Unlike the other adapters, show and click are not sent through sendAdEvent; the
                // delegates and analytics are notified directly.
                DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getAdLocation());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
            }

            @Override
            public void onClick(@NonNull MediationType mediationType) {
                DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getAdLocation());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
            }

            @Override
            public void onClose(@NonNull MediationType mediationType) {
                // Calls the no-argument load on the existing instance instead of building a new
                // config.
                adsVideo.load();
            }
        });

        adsVideo.load(adConfig);
    }

    @Override
    public boolean hasDependencies() {
        return NoGarmeDexMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return adsVideo != null && adsVideo.isLoaded();
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String adLocation) {
        // Recorded before the loaded check so the show and click notifications carry this
        // location.
        setAdLocation(adLocation);
        if (isLoaded()) {
            adsVideo.show(activity);
            return true;
        }
        return false;
    }
}
