/*
 * Routes ad-network events for banner, interstitial and rewarded ads to delegate notifications,
 * analytics and the adapter for the provider's ad type. manageEvent maps each event string onto
 * one handler method. Load, show and click only notify and record. Close, reward and each failure
 * also drop the provider from mediation and then ask the type's adapter to fetch again, using the
 * activity held by GarmeDexMediationObject. The three adapters are fixed at construction and
 * chosen per call by getMediationAdapter.
 */
package com.garmedex.mediationlayer.mediationadapters.base;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.interfaces.MediationEventsHandlerInterface;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MediationEventsHandler<MEDIATION extends Provider> implements MediationEventsHandlerInterface {

    /**
     * One adapter per ad type; getMediationAdapter picks among these by the provider's getType,
     * which decides which adapter is asked to refetch.
     */
    private BannerMediationAdapter bannerMediationAdapter;
    private InterstitialMediationAdapter interstitialMediationAdapter;
    private RewardedMediationAdapter rewardedMediationAdapter;

    public MediationEventsHandler(BannerMediationAdapter banner,
                                  InterstitialMediationAdapter interstitial,
                                  RewardedMediationAdapter rewardedVideo) {
        this.bannerMediationAdapter = banner;
        this.interstitialMediationAdapter = interstitial;
        this.rewardedMediationAdapter = rewardedVideo;
    }

    /**
     * Several event names share one handler: Closed, Finished and Aborted all end in
     * providerClosed. An event string that matches no case is ignored, with no notification or
     * analytics. extra carries the error text for failures and is passed on as the impression id
     * for presentations.
     */
    public void manageEvent(String event, MEDIATION adNetwork, String extra) {

        switch (event) {
            case AdEvent.Loaded:
                providerLoaded(adNetwork);
                break;
            case AdEvent.Presented:
            case AdEvent.Started:
                // Each Presented or Started event stores a new random UUID on the provider before
                // notifying, while the analytics 'imp' value sent by providerPresented is the
                // extra string received here.
                adNetwork.setImpressionUuid(UUID.randomUUID().toString());
                providerPresented(adNetwork, extra);
                break;
            case AdEvent.LeftApplication:
            case AdEvent.Clicked:
                providerClicked(adNetwork);
                break;
            case AdEvent.Closed:
            case AdEvent.Finished:
            case AdEvent.Aborted:
                providerClosed(adNetwork);
                break;
            case AdEvent.Reward:
                providerReward(adNetwork);
                break;
            // InvalidRequest, ConnectionError and NoSdk go to connectionFail and are recorded as
            // ERROR; Timeout, NoAd and Error go to providerFail and are recorded as
            // REQUEST_FAILED. Both paths then run mediationError.
            case AdEvent.InvalidRequest:
            case AdEvent.ConnectionError:
            case AdEvent.NoSdk:
                connectionFail(adNetwork, event, extra);
                break;
            case AdEvent.Timeout:
            case AdEvent.NoAd:
            case AdEvent.Error:
                providerFail(adNetwork, event, extra);
                break;
        }
    }

    @Override
    public void providerLoaded(Provider provider) {
        DelegateManager.INSTANCE.notifyOnLoad(provider.getType(),
                provider.getHumanReadableName(),
                provider.isPremium(),
                provider.getAdLocation());

        Analytics.INSTANCE.send(provider, AnalyticsEvent.REQUEST_SUCCESSFUL, provider.getAdLocation());
    }

    @Override
    public void providerFail(Provider provider, String error, String extra) {
        // An empty extra is replaced by the event string, so both the analytics 'message' and the
        // delegate's extra argument carry the event name when the network gave no text.
        if (extra.isEmpty()) { //extra would have a message if exist, otherwise, we set error.
            extra = error;
        }
        ArrayList<Pair<String, String>> values = new ArrayList<>();
        values.add(new Pair<>("message", extra));
        Analytics.INSTANCE.send(provider, AnalyticsEvent.REQUEST_FAILED, provider.getAdLocation(), values);
        mediationError(provider, error, extra);
    }

    @Override
    public void connectionFail(Provider provider, String error, String extra) {
        if (extra.isEmpty()) { //extra would have a message if exist, otherwise, we set error.
            extra = error;
        }
        ArrayList<Pair<String, String>> values = new ArrayList<>();
        values.add(new Pair<>("message", extra));
        Analytics.INSTANCE.send(provider, AnalyticsEvent.ERROR, provider.getAdLocation(), values);
        mediationError(provider, error, extra);
    }

    /**
     * Shared end of both failure paths: the provider is removed from mediation first, then
     * delegates hear of the error, then the adapter for its type gets fetchProviderFail.
     */
    private void mediationError(Provider provider, String error, String extra) {
        provider.removeProviderFromMediation();
        DelegateManager.INSTANCE.notifyOnError(provider.getHumanReadableName(),
                error,
                provider.getType(),
                extra);

        getMediationAdapter(provider.getType()).fetchProviderFail(
                GarmeDexMediationObject.INSTANCE.getMediationActivity(),
                provider);
    }

    @Override
    public void providerPresented(Provider provider, String impressionId) {
        DelegateManager.INSTANCE.notifyOnShow(provider.getType(),
                provider.getHumanReadableName(),
                provider.isPremium(),
                provider.getAdLocation());

        // Shared impression counter on Analytics, raised once per Presented or Started event
        // before the SHOW record is sent.
        Analytics.INSTANCE.countImp++;
        ArrayList<Pair<String, String>> values = new ArrayList<>();
        values.add(new Pair<>("imp", impressionId));
        Analytics.INSTANCE.send(provider, AnalyticsEvent.SHOW, provider.getAdLocation(), values);
    }

    @Override
    public void providerClicked(Provider provider) {
        DelegateManager.INSTANCE.notifyOnClick(provider.getType(),
                provider.getHumanReadableName(),
                provider.isPremium(),
                provider.getAdLocation());
        Analytics.INSTANCE.send(provider, AnalyticsEvent.CLICK, provider.getAdLocation());
    }

    @Override
    public void providerClosed(Provider provider) {
        // Removal runs before the close notification and the refetch, so the adapter's
        // fetchProvider is called after removeProviderFromMediation has run.
        provider.removeProviderFromMediation();
        DelegateManager.INSTANCE.notifyOnClose(provider.getType(),
                provider.getHumanReadableName(),
                provider.isPremium(),
                provider.getAdLocation());

        getMediationAdapter(provider.getType()).fetchProvider(
                GarmeDexMediationObject.INSTANCE.getMediationActivity(),
                provider);
    }

    @Override
    public void providerReward(Provider provider) {
        // A reward ends the ad like a close: delegates get onClose and then onReward, in that
        // order, and the adapter refetches as in providerClosed.
        provider.removeProviderFromMediation();
        DelegateManager.INSTANCE.notifyOnClose(provider.getType(),
                provider.getHumanReadableName(),
                provider.isPremium(),
                provider.getAdLocation());

        DelegateManager.INSTANCE.notifyOnReward(provider.getType(),
                provider.getHumanReadableName(),
                provider.isPremium(),
                provider.getAdLocation());

        getMediationAdapter(provider.getType()).fetchProvider(
                GarmeDexMediationObject.INSTANCE.getMediationActivity(),
                provider);
    }

    /**
     * Any type other than BANNER, INTERSTITIAL and REWARDED_VIDEO gets a new anonymous adapter
     * whose show always returns false and whose internalGetMediation returns null, so the
     * handlers' fetch calls still have an object to call.
     */
    private MediationAdapter getMediationAdapter(MediationType adType) {
        switch (adType) {
            case BANNER:
                return bannerMediationAdapter;
            case INTERSTITIAL:
                return interstitialMediationAdapter;
            case REWARDED_VIDEO:
                return rewardedMediationAdapter;
        }
        return new MediationAdapter() {
            @Override
            protected List internalGetMediation(@NonNull String[] mediationsNamesList, @NonNull List mediationConfigList) {
                return null;
            }

            @Override
            public boolean show(@NonNull Activity context, @NonNull String adLocation) {
                return false;
            }
        };
    }
}
