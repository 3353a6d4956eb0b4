/*
 * Runs the Lantano video SDK as a video mediation, and each concrete subclass only chooses the
 * network ID. init registers the adapter listener, builds a video AdConfig for that network,
 * creates an AdsVideo with callbacks and begins loading. show plays the video if it is loaded.
 * Only the first load result after each init is logged and sent to analytics, while shows, clicks
 * and closes reach the delegates every time. Closing a video triggers a reload of the same
 * instance so it can be shown again.
 */
package com.lantano.mediationlayer.mediation.lantano;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lantano.adsmobusi2.AdConfig;
import com.lantano.adsmobusi2.AdType;
import com.lantano.adsmobusi2.AdsListener;
import com.lantano.adsmobusi2.AdsVideo;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.GeneralInterface;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.VideoMediation;
import com.lantano.mediationlayer.utils.Logger;

/**
 * @hide
 */
abstract class LantanoVideoMediation extends VideoMediation implements GeneralInterface {

    private AdsVideo adsVideo;

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {

        // Set mediationAdapterListener
        setMediationListener(mediationAdapterListener);

        // Captured by the callbacks below, so every event of this instance uses the hash and ecpm
        // of the config built here.
        final AdConfig adConfig = NoLantanoMediation.INSTANCE.getAdConfig(activity, getConfig(), getLantanoNetwork(), AdType.VIDEO);

        adsVideo = new AdsVideo();

        adsVideo.setListener(new AdsListener() {
            @Override
            public void onLoad(@NonNull AdType adType, boolean success) {
                // Notify the mediation that it was loaded
                notifyMediationLoad(success);
                // The listener is dropped right after, so results of later reloads, such as the
                // one from onClose, are not logged or sent to analytics.
                if (hasMediationListener()) {
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", success);
                    Analytics.INSTANCE.send(getMediation(), success ? AnalyticsEvent.REQUEST_SUCCESSFUL : AnalyticsEvent.REQUEST_FAILED, getExtra(), NoLantanoMediation.INSTANCE.createCustomAnalyticsParams(adConfig));
                }
                removeMediationListener();
            }

            @Override
            public void onShow(@NonNull AdType adType) {
                DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getExtra(), NoLantanoMediation.INSTANCE.createCustomAnalyticsParams(adConfig));
            }

            @Override
            public void onClick(@NonNull AdType adType) {
                // Notify the mediation that user clicked ad
                DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra(), NoLantanoMediation.INSTANCE.createCustomAnalyticsParams(adConfig));
            }

            @Override
            public void onClose(@NonNull AdType adType) {
                DelegateManager.INSTANCE.notifyOnClose(getType(), getHumanReadableName(), isPremium(), getExtra());
                // Reloads after each close so the next show has an ad ready.
                adsVideo.load();
            }
        });

        // The first load begins only once the callbacks are attached.
        adsVideo.load(adConfig);
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        // A full init again: new config, new AdsVideo, and the mediation listener set anew.
        init(activity, mediationAdapterListener);
    }

    /**
     * Verifies mediation dependencies
     *
     * @return whether or not dependencies are resolved
     */
    @Override
    public boolean hasDependencies() {
        return NoLantanoMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Null-checked because init may not have run yet.
        return adsVideo != null && adsVideo.isLoaded();
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String extra) {
        boolean success = false;

        // The extra is saved first, so it is kept even if nothing is loaded, and the later SHOW
        // and CLICK events report it.
        setExtra(extra);

        // Returns false without playing when no video is loaded; true means only that show was
        // called on the SDK.
        if (isLoaded()) {
            adsVideo.show(activity);
            success = true;
        }

        return success;
    }

    /**
     * You must return a Lantano Network ID, like {@link NoLantanoMediation#NETWORK_CUSTOM}
     * or {@link NoLantanoMediation#NETWORK_CROSS}
     *
     * @return Lantano Network ID
     */
    protected abstract int getLantanoNetwork();
}
