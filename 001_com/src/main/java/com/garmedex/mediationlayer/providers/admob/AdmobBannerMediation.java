/*
 * Wraps an AdMob AdView as a banner provider for the mediation layer. setUp stores the consent
 * flag and points providerManager at the shared AdmobMediation before handing the config to the
 * superclass. load then initialises the SDK with the configured app id, builds a new view, picks
 * its size and requests an ad. The view's listener turns SDK callbacks into AdEvents and keeps the
 * loaded flag that isLoaded reports, which also lets a later refresh be reported as presented.
 * pause and resume are passed to the view once it exists.
 */
package com.garmedex.mediationlayer.providers.admob;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Admob Banner implementation to mediation
 */
public final class AdmobBannerMediation extends BannerProvider implements BannerInterface {

    /**
     * Replaced by every call to load and null before the first one. getViewAd returns it, and
     * pause and resume skip it while it is null.
     */
    private AdView adView;
    /**
     * Set only in onAdLoaded after checkAttempts passes, and cleared when a load fails.
     */
    private boolean loaded = false;
    /**
     * True after onAdOpened and false after onAdClosed.
     */
    private boolean isVisible;
    private boolean consentUser = false;

    @Override
    public void setUp(@NonNull Config params, boolean user, MediationEventsHandler handler) {
        // Both fields are assigned before super.setUp, so they are already in place whatever that
        // call does with them.
        this.consentUser = user;
        this.providerManager = AdmobMediation.getInstance();
        super.setUp(params, user, handler);
    }

    @Nullable
    @Override
    protected ViewGroup getViewAd() {
        return adView;
    }

    @NonNull
    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        // Banners add no provider-specific analytics pairs, and a new empty list is returned on
        // each call.
        return new ArrayList<>();
    }

    @Override
    public void load(@NonNull Activity activity) {
        // String.valueOf turns a missing config entry into the text "null" instead of throwing, so
        // the SDK is then initialised with that text.
        final String appId = String.valueOf(getConfig().get(AdmobMediation.APP_ID));
        AdmobMediation.getInstance().init(activity, appId);
        final String keyId = String.valueOf(getConfig().get(AdmobMediation.KEY_ID));
        adView = new AdView(activity);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                isVisible = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                // The default branch comes first but still only catches codes other than 1, 2 and
                // 3. For example, code 0 sends Error and code 3 sends NoAd.
                switch (errorCode) {
                    default:

                        sendAdEvent(AdEvent.Error);

                        break;
                    case 1:

                        sendAdEvent(AdEvent.InvalidRequest);

                        break;
                    case 2:
                        sendAdEvent(AdEvent.ConnectionError);

                        break;
                    case 3:
                        sendAdEvent(AdEvent.NoAd);

                        break;
                }
            }

            @Override
            public void onAdLeftApplication() {

                sendAdEvent(AdEvent.LeftApplication);

            }

            @Override
            public void onAdOpened() {
                isVisible = true;
            }

            @Override
            public void onAdLoaded() {
                // When checkAttempts fails, nothing is sent and loaded keeps its value.
                if (checkAttempts()) {

                    sendAdEvent(AdEvent.Loaded);
                    // A refreshed banner counts as presented
                    if (loaded) {
                        sendAdEvent(AdEvent.Presented);
                    }
                    // This is set after the Presented check, so a load that sees loaded still
                    // false sends only Loaded. The first load, and the first one after a failure,
                    // send only Loaded, and each load after a success sends Loaded and then
                    // Presented.
                    loaded = true;
                }
            }
        });
        adView.setAdUnitId(keyId);
        // The BANNER setting picks a fixed size by device, LEADERBOARD on tablets and BANNER
        // otherwise. Any other configured size falls back to SMART_BANNER.
        switch (GarmeDexMediationObject.BANNER_SIZE) {
            case BANNER:
                if (isTablet(activity)) {
                    adView.setAdSize(AdSize.LEADERBOARD);
                } else {
                    adView.setAdSize(AdSize.BANNER);
                }
                break;
            default:
                adView.setAdSize(AdSize.SMART_BANNER);
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("FBACDEE8B34E692E807CF18588CB2138").build();
        // Loading runs asynchronously, and results arrive only through the listener set above.
        adView.loadAd(adRequest);
    }

    @Override
    public boolean hasDependencies() {
        return AdmobMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_ADMOB;
    }

}
