/*
 * Wraps the Lantano banner SDK view as a banner mediation, and each concrete subclass only picks
 * the network ID. init stores the adapter listener, builds an AdConfig for that network through
 * NoLantanoMediation, creates an AdsBanner, attaches callbacks and starts the load. The callbacks
 * report the load result once and report clicks every time, to the delegates and to analytics. The
 * adConfig field is shared by init, the callbacks and getCustomAnalyticsParams, so analytics
 * params come from the config of the latest init. retry simply runs init again.
 */
package com.lantano.mediationlayer.mediation.lantano;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.ViewGroup;

import com.lantano.adsmobusi2.AdConfig;
import com.lantano.adsmobusi2.AdType;
import com.lantano.adsmobusi2.AdsBanner;
import com.lantano.adsmobusi2.AdsListener;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.BannerInterface;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.BannerMediation;
import com.lantano.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 */
abstract class LantanoBannerMediation extends BannerMediation implements BannerInterface {

    private AdsBanner adsBanner;
    /**
     * Starts as a banner config with no params, so getCustomAnalyticsParams has a non-null config
     * to read before init runs.
     */
    private AdConfig adConfig = new AdConfig(AdType.BANNER, new ArrayList<Pair<String, String>>());

    @Override
    @Nullable
    protected ViewGroup getViewAd() {
        // Null until init has created the banner.
        return adsBanner;
    }

    @NonNull
    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return NoLantanoMediation.INSTANCE.createCustomAnalyticsParams(adConfig);
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {

        // Set mediationAdapterListener
        setMediationListener(mediationAdapterListener);

        // Replaces the placeholder; the callbacks read this field when they fire, so a later init
        // also changes what earlier callbacks report.
        adConfig = NoLantanoMediation.INSTANCE.getAdConfig(activity, getConfig(), getLantanoNetwork(), AdType.BANNER);

        adsBanner = new AdsBanner(activity);

        adsBanner.setListener(new AdsListener() {
            @Override
            public void onLoad(@NonNull AdType adType, boolean success) {
                // Prepares a Looper for the thread that delivers this callback before the
                // notifications run; Android allows Looper.prepare only once per thread.
                Looper.prepare();

                // Notify the mediation that it was loaded
                notifyMediationLoad(success);
                // The listener is removed just below, so only the first load result of each init
                // is logged and sent to analytics.
                if (hasMediationListener()) {
                    Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), isPremium() ? " premium" : "", success);
                    Analytics.INSTANCE.send(getMediation(), success ? AnalyticsEvent.REQUEST_SUCCESSFUL : AnalyticsEvent.REQUEST_FAILED, getExtra(), NoLantanoMediation.INSTANCE.createCustomAnalyticsParams(adConfig));
                }
                removeMediationListener();
            }

            @Override
            public void onShow(@NonNull AdType adType) {
            }

            @Override
            public void onClick(@NonNull AdType adType) {
                // Clicks are reported every time, because this path does not depend on the
                // mediation listener.
                DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra(), NoLantanoMediation.INSTANCE.createCustomAnalyticsParams(adConfig));
            }
        });

        // Loading starts only after the listener is attached, so the result callback has somewhere
        // to go.
        adsBanner.load(adConfig);
    }

    @Override
    public void retry(@NonNull Activity activity, @NonNull MediationAdapter.MediationAdapterListener mediationAdapterListener) {
        // Rebuilds everything: a new config, a new AdsBanner and a new listener replace the old
        // ones.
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

    /**
     * Verifies the mediation was loaded
     *
     * @return whether or not mediation is loaded
     */
    @Override
    public boolean isLoaded() {
        // False before init has created the banner.
        return adsBanner != null && adsBanner.isLoaded();
    }

    /**
     * You must return a Lantano Network ID, like {@link NoLantanoMediation#NETWORK_CUSTOM}
     * or {@link NoLantanoMediation#NETWORK_CROSS}
     *
     * @return Lantano Network ID
     */
    protected abstract int getLantanoNetwork();
}
