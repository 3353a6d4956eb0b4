/*
 * Adapts an AdsBanner view to the BannerProvider framework. load builds an AdConfig from the
 * provider config and the subclass's network id, creates a fresh banner, and maps its listener
 * callbacks onto AdEvents. A MONEY analytics event is added on show when ef_type is "CPM" and on
 * click when it is "CPC". The provider places the banner through getViewAd. The last AdConfig is
 * kept in a field so that analytics parameters describe the request that was loaded.
 */
package com.garmedex.mediationlayer.cc.adapters;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.cc.AdsBanner;
import com.garmedex.mediationlayer.cc.AdsListener;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

import java.util.ArrayList;
import java.util.List;

abstract class GarmeDexBannerMediation extends BannerProvider implements BannerInterface {

    private AdsBanner adsBanner;
    /**
     * Starts as an empty BANNER config so getCustomAnalyticsParams has something to pass before
     * the first load; each load replaces it.
     */
    private AdConfig adConfig = new AdConfig(MediationType.BANNER, new ArrayList<Pair<String, String>>());

    /**
     * Supplied by each concrete subclass and passed to getAdConfig to select the network.
     */
    protected abstract int getLantanoNetwork();

    @Nullable
    @Override
    protected ViewGroup getViewAd() {
        // Null until load has run.
        return adsBanner;
    }

    @NonNull
    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig());
    }

    @Override
    public void load(@NonNull final Activity activity) {
        adConfig = NoGarmeDexMediation.INSTANCE.getAdConfig(activity, getConfig(), getLantanoNetwork(), MediationType.BANNER, 0.0f);
        // Each load discards the previous banner view and listener and starts over with a new
        // view.
        adsBanner = new AdsBanner(activity);
        adsBanner.setListener(new AdsListener() {

            @Override
            public void onLoad(@NonNull MediationType mediationType, boolean success) {
                // A failed load is reported as an error, not as loaded.
                sendAdEvent(success ? AdEvent.Loaded : AdEvent.Error);
            }

            @Override
            public void onShow(@NonNull MediationType mediationType) {
                sendAdEvent(AdEvent.Presented);
                // String.valueOf turns an absent ef_type into "null", so a missing entry simply
                // sends no MONEY event instead of throwing.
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
        });

        adsBanner.load(adConfig);
    }

    @Override
    public boolean hasDependencies() {
        return NoGarmeDexMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // False before any load and until the current banner reports itself loaded.
        return adsBanner != null && adsBanner.isLoaded();
    }
}
