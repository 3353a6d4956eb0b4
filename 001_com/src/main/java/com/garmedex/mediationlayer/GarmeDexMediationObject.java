/*
 * Holds the single shared state behind the public GarmeDexMediation calls: the stored Activity,
 * the three format adapters, the consent object and the remote mediation config. init records the
 * Activity and app id and registers a consent callback. Once consent is settled,
 * getRemoteMediations fetches the config on a new thread, falling back to a stored copy, sets up
 * the requested adapters, sets initialized and notifies listeners. Show, hide and fetch calls are
 * gated on PreConditions.checkInitialized. When an ad is not ready and autoFetch is on, they
 * re-run that adapter's init to load it. Banner work is moved to the UI thread, while interstitial
 * and rewarded shows run on the caller's thread.
 */
package com.garmedex.mediationlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmedex.mediationlayer.adlocations.AdLocationDataCreator;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.analytics.AnalyticsUtils;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.models.Mediations;
import com.garmedex.mediationlayer.mediationadapters.models.Rnd;
import com.garmedex.mediationlayer.network.Request;
import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.base.BannerSize;
import com.garmedex.mediationlayer.providers.base.ClazzesMediation;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.extras.InterstitialProviderNoOp;
import com.garmedex.mediationlayer.test.views.GarmeDexMediationTestActivityView;
import com.garmedex.mediationlayer.utils.Logger;
import com.garmedex.mediationlayer.utils.MediationSharedPreferences;
import com.garmedex.mediationlayer.utils.PreConditions;
import com.garmedex.mediationlayer.utils.UserConsent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Internal class that holds all the logic of the GarmeDexMediation API, this is used by {@link GarmeDexMediation}
 */
public enum GarmeDexMediationObject {

    /**
     * The single enum constant keeps the Activity from init for the life of the process; the lint
     * suppression covers that stored reference.
     */
    @SuppressLint("StaticFieldLeak") INSTANCE;

    /**
     * With autoFetch on, a show that finds no ready ad triggers internalFetch, unless
     * setAutoFetch(false) is called.
     */
    private static final boolean DEFAULT_AUTOFETCH = true;
    /**
     * Sent with the placements, the mediation request and the error report, so the server sees
     * which SDK build made each call.
     */
    private static final String VERSION = "v2.9.5";
    /**
     * Written by the GarmeDexMediation showBanner overloads right before they delegate here. Some
     * overloads write only one of this pair, so the other keeps its previous value.
     */
    public static BannerSize BANNER_SIZE = BannerSize.SMART_BANNER;
    public static BannerPosition BANNER_POSITION = BannerPosition.BOTTOM;

    /**
     * Must match GarmeDexMediation.getVersionCode().
     */
    private static final String VERSIONCODE = String.valueOf(209005);

    /**
     * Set by init while initialized is false; requestWf, setUserConsent(boolean),
     * getMediationActivity and the posted adapter init runnables all read it, so they expect init
     * to have run first.
     */
    private Activity activity;
    private boolean gdprApply = true;
    private MediationEventsHandler mediationEventsHandler;
    /**
     * Starts empty and is replaced by the background request. initTest passes whatever object is
     * current at that moment.
     */
    private Mediations remoteMediations = new Mediations();

    private final BannerMediationAdapter bannerMediationAdapter = new BannerMediationAdapter();
    private final InterstitialMediationAdapter interstitialMediationAdapter = new InterstitialMediationAdapter();
    private final RewardedMediationAdapter rewardedMediationAdapter = new RewardedMediationAdapter();

    private final AdLocationDataCreator placementsData = new AdLocationDataCreator();

    /**
     * Fixed order: banner, interstitial, rewarded. pause, resume and setUserConsent walk all
     * three, whichever formats init asked for.
     */
    private final MediationAdapter[] mediationAdapters = new MediationAdapter[]{this.bannerMediationAdapter, this.interstitialMediationAdapter, this.rewardedMediationAdapter};

    /**
     * volatile because the request thread writes it while callers on other threads read it. It
     * becomes true only after setUpMediationAdapters has returned.
     */
    private volatile boolean initialized = false;
    private boolean autoFetch = DEFAULT_AUTOFETCH;
    private UserConsent userConsentObj=new UserConsent();

    public void init(@NonNull final Activity activity, @NonNull final String appId, @NonNull final GarmeDexMediation.AD_FORMAT... loadAdFormats) {
        // Until the background request succeeds, every call takes this branch, storing the new
        // Activity and registering a new consent delegate. After success, calls only set up
        // formats that are not set up yet.
        if (!initialized) {
            PreConditions.check(activity);
            this.activity = activity;
            PreConditions.checkAppId(appId);

            Analytics.INSTANCE.init(activity.getApplicationContext(), appId);
            AnalyticsUtils.INSTANCE.init(activity, GarmeDexMediationObject.INSTANCE, loadAdFormats);
            placementsData.sendPlacements(appId,VERSION);

            // The config request does not start here. It starts when UserConsent calls
            // consentSetted, or directly through requestWf.
            userConsentObj.setDelegate(new UserConsent.ConsentDelegate() {
                @Override
                public void consentSetted(final Boolean userConsent) {
                    getRemoteMediations(activity, appId, loadAdFormats);
                }
            });

        } else {
            // Example: init(a, id, BANNER) and then, after success, init(a, id, INTERSTITIAL) sets
            // up only the interstitial adapter, because each format is guarded by its adapter's
            // initialized flag.
            setUpMediationAdapters(loadAdFormats);
        }

    }

    // Requests the waterfalls (wf), asking the user for consent first while it is still pending
    public void requestWf(GarmeDexMediation.AD_FORMAT... loadAdFormats){
        // The dialog is shown only when consent is not yet set in this session and the stored
        // info_consent value is "3". Its result then arrives through the delegate registered in
        // init.
        if (!this.userConsentObj.isConsentSetted() && MediationSharedPreferences.getStringValue("info_consent", this.activity).equals("3")) {
            userConsentObj.showDialogUserConsent(this.activity);
        } else {
            // Any other stored value counts as settled: "1" grants consent and every other value
            // denies it. The config is then requested at once with the app id that Analytics kept
            // from init.
            userConsentObj.setConsentSetted(true);
            userConsentObj.setUserConsent(MediationSharedPreferences.getStringValue("info_consent", this.activity).equals("1"), this.activity);
            getRemoteMediations(this.activity, Analytics.INSTANCE.getAppId(), loadAdFormats);
        }
    }

    public void showBanner(@NonNull final GarmeDexMediationBannerView garmeDexMediationBannerView, @Nullable final String garmedexAppPlacement) {
        if (PreConditions.checkInitialized(initialized)) {
            PreConditions.check(garmeDexMediationBannerView);
            // post runs the show on the view's UI thread queue, so this method may be called from
            // any thread.
            garmeDexMediationBannerView.post(new Runnable() {
                @Override
                public void run() {
                    String adLocation = PreConditions.checkAdLocation(garmedexAppPlacement);
                    if (!bannerMediationAdapter.show(garmeDexMediationBannerView, adLocation)) {
                        if (autoFetch) {
                            // The cast requires the banner view to have been created with an
                            // Activity context.
                            internalFetch(bannerMediationAdapter, MediationType.BANNER, (Activity) garmeDexMediationBannerView.getContext());
                        }
                    }
                }
            });
        }

    }

    public void showBanner(@NonNull final Activity activity, @Nullable final String garmedexAppPlacement) {
        if (PreConditions.checkInitialized(initialized)) {
            PreConditions.check(activity);
            // runOnUiThread runs at once when already on the UI thread and queues the runnable
            // otherwise.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adLocation = PreConditions.checkAdLocation(garmedexAppPlacement);
                    if (!bannerMediationAdapter.show(activity, adLocation)) {
                        if (autoFetch) {
                            internalFetch(bannerMediationAdapter, MediationType.BANNER, activity);
                        }
                    }
                }
            });
        }
    }

    public void hideBanner(@NonNull final GarmeDexMediationBannerView garmeDexMediationBannerView) {
        if (PreConditions.checkInitialized(initialized)) {
            PreConditions.check(garmeDexMediationBannerView);
            garmeDexMediationBannerView.post(new Runnable() {
                @Override
                public void run() {
                    bannerMediationAdapter.hide(garmeDexMediationBannerView);
                }
            });
        }
    }

    public void hideBanner(@NonNull final Activity activity) {
        if (PreConditions.checkInitialized(initialized)) {
            PreConditions.check(activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerMediationAdapter.hide(activity);
                }
            });
        }
    }

    public void showInterstitial(@NonNull final Activity activity, @Nullable final String garmedexAppPlacement) {
        if (PreConditions.checkInitialized(initialized)) {
            PreConditions.check(activity);
            // No thread hop here, unlike banners: the adapter's show runs on the calling thread.
            String adLocation = PreConditions.checkAdLocation(garmedexAppPlacement);
            if (!interstitialMediationAdapter.show(activity, adLocation)) {
                if (autoFetch) {
                    internalFetch(interstitialMediationAdapter, MediationType.INTERSTITIAL, activity);
                }
            }
        }
    }

    public void showRewardedVideo(@NonNull final Activity activity, @Nullable final String garmedexAppPlacement) {
        if (PreConditions.checkInitialized(initialized)) {
            PreConditions.check(activity);
            String adLocation = PreConditions.checkAdLocation(garmedexAppPlacement);
            if (!rewardedMediationAdapter.show(activity, adLocation)) {
                if (autoFetch) {
                    internalFetch(rewardedMediationAdapter, MediationType.REWARDED_VIDEO, activity);
                }
            }
        }
    }

    public void pause() {
        for (MediationAdapter mediationAdapter : mediationAdapters) {
            mediationAdapter.pause();
        }
    }

    public void resume() {
        for (MediationAdapter mediationAdapter : mediationAdapters) {
            mediationAdapter.resume();
        }
    }

    /**
     * Only BANNER, INTERSTITIAL and REWARDED_VIDEO have a case. VIDEO, AUTO and UNKNOWN fall out
     * of the switch.
     */
    public boolean isAdTypeLoaded(@NonNull final MediationType mediationType) {
        if (PreConditions.checkInitialized(initialized)) {
            switch (mediationType) {
                case BANNER: {
                    return bannerMediationAdapter.isLoaded();
                }
                case INTERSTITIAL: {
                    return interstitialMediationAdapter.isLoaded();
                }
                case REWARDED_VIDEO: {
                    return rewardedMediationAdapter.isLoaded();
                }
            }
        }
        // Reached when not initialized or when the type has no case. fetch re-checks initialized,
        // so before init this returns false with no load. For VIDEO after init, fetch's switch
        // loads nothing either.
        fetch(getMediationActivity(), mediationType);
        return false;
    }

    /**
     * Unlike the show paths, this loads without looking at autoFetch.
     */
    private void fetch(@NonNull final Activity activity, @NonNull final MediationType type) {
        if (PreConditions.checkInitialized(initialized)) {
            switch (type) {
                case BANNER: {
                    internalFetch(bannerMediationAdapter, MediationType.BANNER, activity);
                }
                break;
                case INTERSTITIAL: {
                    internalFetch(interstitialMediationAdapter, MediationType.INTERSTITIAL, activity);
                }
                break;
                case REWARDED_VIDEO: {
                    internalFetch(rewardedMediationAdapter, MediationType.REWARDED_VIDEO, activity);
                }
                default:
                    break;
            }
        }
    }

    /**
     * Hands the current config and all three adapters to the test screen. The initialized flag is
     * not checked.
     */
    public void initTest(@NonNull final Activity activity, @NonNull final String appId) {
        GarmeDexMediationTestActivityView.start(activity, appId, true, false, remoteMediations, bannerMediationAdapter, interstitialMediationAdapter, rewardedMediationAdapter);
    }

    public void setLogging(final boolean logging) {
        Logger.INSTANCE.setLogging(logging);
    }

    public void setAutoFetch(boolean autoFetch) {
        this.autoFetch = autoFetch;
    }

    @NonNull
    public String getVersionCode() {
        return VERSIONCODE;
    }

    @NonNull
    public String getVersion() {
        return VERSION;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void addListener(@NonNull final GarmeDexMediationListener mediationListener) {
        DelegateManager.INSTANCE.addListener(mediationListener);
    }

    public void removeListener(@NonNull final GarmeDexMediationListener mediationListener) {
        DelegateManager.INSTANCE.removeListener(mediationListener);
    }

    public void clearListener() {
        DelegateManager.INSTANCE.clearListener();
    }

    /**
     * Placements are accepted only while initialized is false; after that the list is logged and
     * dropped.
     */
    public void setBannerAdPlacements(ArrayList<String> bannerPlacements) {
        if (!initialized) {
            placementsData.setBannerAdPlacements(bannerPlacements);
        }else{
            Logger.INSTANCE.D("GarmeDexMediation is already initialized, add the placements before");
        }
    }

    public void setInterstitialAdPlacements(ArrayList<String> interstitialPlacements) {
        if (!initialized) {
            placementsData.setInterstitialAdPlacements(interstitialPlacements);
        }else{
            Logger.INSTANCE.D("GarmeDexMediation is already initialized, add the placements before");
        }
    }

    public void setRewardedAdPlacements(ArrayList<String> rewardedPlacements) {
        if (!initialized) {
            placementsData.setRewardedAdPlacements(rewardedPlacements);
        }else{
            Logger.INSTANCE.D("GarmeDexMediation is already initialized, add the placements before");
        }
    }

    /**
     * Uses the Activity stored by init, so it needs init to have been called.
     */
    public void setUserConsent(final boolean userConsent) {
        setUserConsent(activity, userConsent);
    }

    /**
     * Marks consent as set, so requestWf will not show the dialog again, and stores the choice. It
     * then pushes the choice to every provider in all three adapters.
     */
    public void setUserConsent(final Activity activity, final boolean userConsent) {
        this.userConsentObj.setConsentSetted(true);
        this.userConsentObj.setUserConsent(userConsent,activity);
        for (MediationAdapter mediationAdapter: mediationAdapters) {
            for (Object item: mediationAdapter.getItems()) {
                // Every item in getItems is cast to Provider, so the adapters must hold only
                // Provider objects.
                Provider provider = (Provider) item;
                provider.getProviderManager().setUserConsent(userConsent);
            }
        }
    }

    public boolean getUserConsent() {
        return this.userConsentObj.isUserConsent();
    }

    public boolean isGdprApply() {
        return gdprApply;
    }

    public void setGdprApply(boolean gdprApply) {
        this.gdprApply = gdprApply;
    }

    public Activity getMediationActivity() {
        return activity;
    }

    private void getRemoteMediations(@NonNull final Activity activity, @NonNull final String appId, GarmeDexMediation.AD_FORMAT... loadAdFormats) {

        // Runs on a new thread so the network call stays off the caller's thread.
        new Thread(new Runnable() {
            public void run() {

                try {
                    // Success path: the fresh config replaces remoteMediations before the adapters
                    // are set up from it.
                    remoteMediations = Request.getMediations(appId, VERSION, "", activity);
                    setUpMediationAdapters(loadAdFormats);
                    initialized = true;
                } catch (IOException e) {
                    try {
                        // The error report carries the Android API level as text, for example
                        // "30".
                        Request.postError(appId, VERSION, Build.VERSION.SDK_INT+"");
                        // Fallback: a previously stored config is used, so the SDK can still start
                        // when the request fails.
                        remoteMediations = Request.getMediationsStored(activity);
                        setUpMediationAdapters(loadAdFormats);
                        initialized = true;
                    }
                    catch (IOException ei) {
                        // Both sources failed, so the adapters are not set up and initialized
                        // stays false.
                        initialized = false;
                        ei.printStackTrace();
                    }
                }
                Logger.INSTANCE.D("Init:", initialized);
                // Listeners receive the outcome after either path, with true or false.
                DelegateManager.INSTANCE.notifyOnInit(initialized);
            }
        }).start();
    }

    /**
     * Runs on the background thread, one startup thread at a time. Adapter init is posted to the
     * main looper because providers create their views there.
     */
    private synchronized void setUpMediationAdapters(final GarmeDexMediation.AD_FORMAT... loadAdFormats) {
        // These four config values are shared by every format set up in this call.
        final Rnd rnd = remoteMediations.getRnd();
        final boolean directMode = remoteMediations.isDirectMode();
        final int loops = remoteMediations.getLoops();
        final boolean waterFalls = remoteMediations.getWaterFalls();

        // Only the first run creates the shared events handler and sends START. Later runs reuse
        // the same handler for newly added formats.
        if (mediationEventsHandler == null) {
            Analytics.INSTANCE.send(new InterstitialProviderNoOp(), AnalyticsEvent.START);
            // When the stored "executed" value is 3, an INIT event is sent and the value is set to
            // 1. The next run therefore does not send INIT again unless something stores 3 once
            // more.
            if (MediationSharedPreferences.getIntValue("executed", GarmeDexMediationObject.INSTANCE.getMediationActivity())==3) {
                Analytics.INSTANCE.send(new InterstitialProviderNoOp(), AnalyticsEvent.INIT);
                MediationSharedPreferences.storeInt("executed", 1, GarmeDexMediationObject.INSTANCE.getMediationActivity());
            }
            mediationEventsHandler = new MediationEventsHandler(bannerMediationAdapter, interstitialMediationAdapter, rewardedMediationAdapter);
        }

        // A format is set up only when it was requested and its adapter has not been set up yet.
        // This lets later init calls add formats without redoing earlier ones.
        if (Arrays.asList(loadAdFormats).contains(GarmeDexMediation.AD_FORMAT.INTERSTITIAL) && !interstitialMediationAdapter.initialized) {
            interstitialMediationAdapter.setUp(ClazzesMediation.getInterVideoClazzes(), remoteMediations.getMediationInterstitials(),
                    rnd.getInterVideoRnd(), directMode, loops, waterFalls, mediationEventsHandler);
            // setUp runs on this thread, while init is posted to the main looper. It runs later
            // with whatever Activity the field holds at that time.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    interstitialMediationAdapter.init(activity);
                }
            });
        }
        if (Arrays.asList(loadAdFormats).contains(GarmeDexMediation.AD_FORMAT.REWARDED_VIDEO) && !rewardedMediationAdapter.initialized) {
            rewardedMediationAdapter.setUp(ClazzesMediation.getRewardedClazzes(), remoteMediations.getMediationRewardedVideos(),
                    rnd.getRewardedRnd(), directMode, loops, waterFalls, mediationEventsHandler);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    rewardedMediationAdapter.init(activity);
                }
            });
        }

        if (Arrays.asList(loadAdFormats).contains(GarmeDexMediation.AD_FORMAT.BANNER) && !bannerMediationAdapter.initialized) {
            bannerMediationAdapter.setUp(ClazzesMediation.getBannerClazzes(), remoteMediations.getMediationBanners(),
                    rnd.getBannerRnd(), directMode, loops, waterFalls, mediationEventsHandler);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bannerMediationAdapter.init(activity);
                }
            });
        }
    }

    /**
     * Fetching means re-running the adapter's init with the given Activity; there is no separate
     * load call.
     */
    private void internalFetch(@NonNull final MediationAdapter mediationAdapter, @NonNull final MediationType mediationType, @NonNull final Activity activity) {
        Logger.INSTANCE.d("Fetching " + mediationType);
        mediationAdapter.init(activity);
    }
}
