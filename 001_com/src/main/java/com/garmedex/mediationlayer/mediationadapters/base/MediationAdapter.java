/*
 * Loads and shows ads for one format over an ordered provider list, running the loads as a
 * waterfall. setUp must run first: it stores the mode flags and the lap count, builds the
 * providers through the subclass and may shuffle their order. init starts loading at index 0, and
 * fetchProvider and fetchProviderFail restart or advance the chain, which stops at the first
 * enabled provider that still needs loading. internalShow prefers the placement's custom campaign
 * and otherwise shows the first loaded provider within its attempt limit.
 */
package com.garmedex.mediationlayer.mediationadapters.base;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.cc.adapters.NoGarmeDexMediation;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.extras.InterstitialProviderNoOp;
import com.garmedex.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public abstract class MediationAdapter<MEDIATION extends Provider> implements GeneralInterface {

    /**
     * Set to true by setUp.
     */
    public boolean initialized = false;
    /**
     * Static, so the laps value from the most recent setUp applies to every adapter, banner
     * included.
     */
    public static int DEFAULT_SHOW_LAPS = 2;
    protected final List<MEDIATION> mediations = new ArrayList<>();
    public static final int RND_MIN = 0;
    private static final int RND_MAX = 100;
    /**
     * When true, fetch returns at once, so nothing is ever loaded.
     */
    public static boolean testing = false;
    /**
     * Seeded from nanoTime so each adapter gets its own shuffle sequence.
     */
    private final Random random = new Random(System.nanoTime());
    private final String KEY_ECPM = "ecpm";
    private boolean directMode = false;
    private boolean waterFalls = false;
    private MediationEventsHandler mediationEventsHandler;

    /**
     * Order matters here: the events handler is stored before internalGetMediation so new
     * providers receive it, and the shuffle runs only after the list is filled.
     */
    public void setUp(
            @NonNull String[] networks,
            @NonNull List<Config> configs,
            int randomRate,
            boolean directMode,
            int laps,
            boolean waterFalls,
            MediationEventsHandler mediationEventsHandler
    ) {
        this.initialized = true;
        this.directMode = directMode;
        this.waterFalls = waterFalls;
        DEFAULT_SHOW_LAPS = laps;
        this.mediationEventsHandler = mediationEventsHandler;
        this.mediations.addAll(internalGetMediation(networks, configs));
        shuffle(randomRate);
    }

    // Shuffles the provider order with a probability of rate percent
    private void shuffle(int rate) {
        // A rate of 0 never shuffles. Otherwise nextInt(101) draws 0..100, so rate 50 shuffles on
        // 51 of 101 outcomes and a rate of 100 or more always shuffles.
        if (rate == RND_MIN)
            return;

        if (random.nextInt(RND_MAX + 1) <= rate) {
            setEventRandom();
            Collections.shuffle(this.mediations, random);
        }
    }

    private void setEventRandom() {
        // The analytics flag is chosen from the first provider's type; VIDEO and any other type
        // set no flag.
        if (mediations != null && mediations.size() > 0) {

            switch (mediations.get(0).getType()) {
                case BANNER:
                    Analytics.INSTANCE.bannerRnd = true;
                    break;
                case INTERSTITIAL:
                    Analytics.INSTANCE.interRnd = true;
                    break;
                case REWARDED_VIDEO:
                    Analytics.INSTANCE.rewardedRnd = true;
                    break;
            }
        }
    }


    protected abstract @NonNull
    List<MEDIATION> internalGetMediation(@NonNull String[] networks, @NonNull List<Config> configs);

    protected List<MEDIATION> internalGetMediation(@NonNull ReflectionMediationAdapter reflectionMediationAdapter, @NonNull String[] networks, @NonNull List<Config> configs) {
        // Hands this adapter's events handler to each provider the reflection factory creates.
        return reflectionMediationAdapter.getLocalMediations(networks, configs, mediationEventsHandler);
    }

    public void init(@NonNull Activity activity) {
        fetch(activity, 0);
    }

    protected void fetchProviderFail(@NonNull Activity activity, MEDIATION mediation) {
        if (activity != null) {
            // Advances to the provider after the failed one. With three providers, a failure at
            // index 2 gives index 3, which makes fetch report REQUEST_AN_FAIL; a provider missing
            // from the list gives indexOf -1, so the chain restarts at 0.
            int index = mediations.indexOf(mediation) + 1;
            fetch(activity, index);
        }
    }

    protected void fetchProvider(@NonNull Activity activity, MEDIATION mediation) {
        if (activity == null)
            return;
        // In waterfall mode the chain restarts from the first provider; otherwise loading resumes
        // at this provider's own index.
        if (waterFalls) {
            fetch(activity, 0);
        } else {
            fetch(activity, mediations.indexOf(mediation));
        }
    }

    private void fetch(@NonNull Activity activity, int index) {
        if (activity == null) {
            return;
        }
        if (testing) {
            return;
        }
        if (mediations.isEmpty()) {
            return;
        }
        // Past the end of the list the chain is exhausted and one REQUEST_AN_FAIL is sent: through
        // a no-op interstitial provider for video lists, and through the first provider for other
        // formats.
        if (index >= mediations.size()) {
            if (mediations.get(0).getType() == MediationType.VIDEO)
                Analytics.INSTANCE.send(new InterstitialProviderNoOp(), AnalyticsEvent.REQUEST_AN_FAIL);
            else
                Analytics.INSTANCE.send(mediations.get(0), AnalyticsEvent.REQUEST_AN_FAIL);
            return;
        }
        // loadAdapter itself moves on to the next index when the chosen provider is disabled.
        loadAdapter(mediations.get(index), activity);
    }

    protected boolean internalShow(@NonNull Activity activity, @NonNull String adLocation, @NonNull MediationType type) {
        boolean show = false;
        if (activity != null) {
            // Only a successful show ends the loop early, and an inactive placement returns true
            // without an error. With a null activity no lap runs and the error delegate is
            // notified.
            for (int i = 0; i < DEFAULT_SHOW_LAPS; i++) {
                if (show || !AdLocationManager.INSTANCE.isPlacementActive(type, adLocation))
                    return true;
                if (AdLocationManager.INSTANCE.placementHasCampaign(type, adLocation))
                    show = showCustomCampaign(activity, adLocation);
                else
                    show = showMediation(activity, adLocation);
            }
        }

        if (!show)
            DelegateManager.INSTANCE.notifyOnError("Adapter Error", "No ads available", type, adLocation);

        return show;
    }

    private boolean showCustomCampaign(@NonNull Activity activity, @NonNull String adLocation) {
        for (MEDIATION provider : this.mediations) {
            // An unloaded matching provider is asked to load and counts as shown. A loaded one
            // reports a load event and is shown, and a failed show falls through to the next
            // provider.
            if (provider.getName() == NoGarmeDexMediation.NETWORK_CUSTOM && provider.hasCampaign(AdLocationManager.INSTANCE.getPlacementCampaign(provider.getType(), adLocation))) {
                if (!provider.isLoaded()) {
                    provider.load(activity);
                    return true;
                } else {
                    sendFakeLoadEvent(provider, activity, adLocation);
                    if (provider.show(activity, adLocation))
                        return true;
                }
            }
        }

        return false;
    }

    private boolean showMediation(@NonNull Activity activity, @NonNull String adLocation) {
        for (MEDIATION mediation : this.mediations) {
            // Only loaded providers still under their attempt limit qualify, and currentAttempt
            // grows only after a successful show, so checkAttempts can eventually rule a provider
            // out.
            if (mediation.checkAttempts() && mediation.isLoaded() && mediation.show(activity, adLocation)) {
                mediation.currentAttempt = mediation.currentAttempt + 1;
                return true;
            }
        }

        return false;
    }


    private void loadAdapter(@NonNull final MEDIATION adapter, @NonNull final Activity activity) {
        // Provider state is read and loading is started on the Activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final boolean isLoaded = adapter.isLoaded();
                // parseBoolean gives false for anything except "true" in any letter case, so a
                // missing value read as "null" counts as disabled.
                final boolean enabled = Boolean.parseBoolean(adapter.getConfig().get("active").toString());

                // An unloaded, enabled provider starts loading and the chain pauses here. A
                // loaded, enabled one reports REQUEST_SUCCESSFUL and notifies delegates without
                // reloading. A disabled one, loaded or not, passes the chain to the next index.
                if (!isLoaded && enabled) {
                    adapter.load(activity);
                } else if (!isLoaded && !enabled) {
                    fetch(activity, mediations.indexOf(adapter) + 1);
                } else if (isLoaded && enabled) {
                    Logger.INSTANCE.d("Load:", adapter.getType(), adapter.getHumanReadableName(), adapter.isPremium() ? "premium" : "",  true);
                    Analytics.INSTANCE.send(adapter, AnalyticsEvent.REQUEST_SUCCESSFUL, adapter.getAdLocation());
                    DelegateManager.INSTANCE.notifyOnMediationTypeLoad(adapter.getType());
                } else if (!enabled) {
                    fetch(activity, mediations.indexOf(adapter) + 1);
                }
            }
        });
    }

    public void pause() {
        // Only providers that report isLoaded are paused; resume uses the same filter.
        for (MEDIATION mediation : this.mediations) {
            if (mediation.isLoaded())
                mediation.pause();
        }
    }

    public void resume() {
        for (MEDIATION mediation : this.mediations) {
            if (mediation.isLoaded())
                mediation.resume();
        }
    }

    public boolean isLoaded() {
        // True as soon as any single provider reports loaded.
        for (MEDIATION mediation : this.mediations) {
            if (mediation.isLoaded())
                return true;

        }
        return false;
    }

    protected boolean contains(@NonNull MediationType type) {
        for (MEDIATION mediation : this.mediations) {
            if (mediation.getType() == type)
                return true;
        }

        return false;
    }

    public List<MEDIATION> getItems() {
        // Returns the adapter's own list rather than a copy, so a caller's changes affect later
        // loads and shows.
        return mediations;
    }


    public void sendFakeLoadEvent(@NonNull Provider customProvider, @NonNull Activity activity, @NonNull String adLocation) {
        // Reports REQUEST_SUCCESSFUL or REQUEST_FAILED according to isLoaded. The extras come from
        // an AdConfig always built with NETWORK_CUSTOM and the INTERSTITIAL type, so they hold the
        // campaign hash and the config's "ef_value" as ecpm.
        Logger.INSTANCE.d("Load:", customProvider.getType(), MediationNames.convertMediationIntToStringName(customProvider.getName()), customProvider.isPremium() ? " premium" : "", customProvider.isLoaded());
        AdConfig config = NoGarmeDexMediation.INSTANCE.getAdConfig(activity, customProvider.getConfig(), NoGarmeDexMediation.NETWORK_CUSTOM, MediationType.INTERSTITIAL, 0F);
        Analytics.INSTANCE.send(customProvider, customProvider.isLoaded() ? AnalyticsEvent.REQUEST_SUCCESSFUL : AnalyticsEvent.REQUEST_FAILED, adLocation, NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(config, customProvider.getConfig()));
    }
}
