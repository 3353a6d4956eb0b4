package com.lantano.mediationlayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lantano.mediationlayer.adapters.BannerMediationAdapter;
import com.lantano.mediationlayer.adapters.InterstitialMediationAdapter;
import com.lantano.mediationlayer.adapters.RewardedMediationAdapter;
import com.lantano.mediationlayer.adapters.VideoMediationAdapter;
import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.models.Mediations;
import com.lantano.mediationlayer.adapters.models.Rnd;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.delegates.LantanoMediationListener;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.base.ClazzesMediation;
import com.lantano.mediationlayer.network.Request;
import com.lantano.mediationlayer.test.views.LantanoMediationTestActivityView;
import com.lantano.mediationlayer.utils.Logger;
import com.lantano.mediationlayer.utils.PreConditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Main class of the mediation layer that handle mediations and expose the entry points to the
 * user to interact with it
 */
@SuppressWarnings("unused")
public enum LantanoMediation {

    INSTANCE;

    /**
     * Mediation Layer version
     */
    private static final String VERSION = "v1.14.3";

    /**
     * Default autofetch setting
     */
    private static final boolean DEFAULT_AUTOFETCH = true;

    /**
     * Remote mediations object that contains the different mediations
     */
    private Mediations remoteMediations = new Mediations();

    /**
     * Mediation adapters
     */
    private final BannerMediationAdapter bannerMediationAdapter =
            new BannerMediationAdapter();
    private final InterstitialMediationAdapter interstitialMediationAdapter =
            new InterstitialMediationAdapter();
    private final RewardedMediationAdapter rewardedMediationAdapter =
            new RewardedMediationAdapter();
    private final VideoMediationAdapter videoMediationAdapter =
            new VideoMediationAdapter();
    private final MediationAdapter[] mediationAdapters = {
            bannerMediationAdapter, interstitialMediationAdapter, rewardedMediationAdapter,
            videoMediationAdapter };

    /**
     * LantanoMediation configuration variables
     */
    private volatile boolean initialized = false;
    private volatile boolean initializing = false;
    private boolean autoFetch;

    LantanoMediation() {
        initialized = false;
        autoFetch = DEFAULT_AUTOFETCH;
    }

    //////////////////////////////////////////////////
    // INIT AND PRIVATE INIT METHODS
    //////////////////////////////////////////////////

    /**
     * Initialize LantanoMediation Mediation layer
     *
     * @param activity Activity
     * @param appId App Id
     */
    public void init(@NonNull final Activity activity, @NonNull final String appId) {

        // A second call after a successful init, or while the first request is still running,
        // only logs.
        if (!initialized && !initializing) {

            // Check activity
            PreConditions.check(activity);

            // Check app id and mandatory mediation
            PreConditions.checkAppId(appId);
            // These checks run before Analytics or the network request, so a bad activity, app id
            // or missing mandatory mediation stops init before anything starts.
            PreConditions.checkMandatoryMediation();

            // A second init while this one's request runs is turned away.
            initializing = true;

            // Initialize Analytics
            Analytics.INSTANCE.init(activity.getApplicationContext(), appId);

            // Initialize remote mediations
            getRemoteMediations(activity, appId);

        } else {
            Logger.INSTANCE.D("LantanoMediation is already initialized");
        }

    }

    /**
     * Get remote mediations and then initialize them
     *
     * @param activity Activity
     */
    private void getRemoteMediations(
            @NonNull final Activity activity,
            @NonNull final String appId) {

        // Remote mediations are requested on a background thread so the network call never runs on
        // the caller's thread. Listeners learn the outcome through notifyOnInit, not through the
        // return of init.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // When isMock() is true, the bundled fixture text is passed in. Otherwise an
                    // empty string is passed.
                    remoteMediations = Request.getMediations(appId, VERSION,
                            isMock() ? mockResponse(activity) : "");
                    // setUpRemoteMediations runs before the adapters are initialised on the main
                    // thread, so each adapter already has its classes, mediations and placement
                    // when init runs.
                    setUpRemoteMediations();

                    // Adapter init touches the activity, so it is posted to the main looper rather
                    // than run on this worker thread.
                    // The flag becomes true, and listeners hear success, only once
                    // initRemoteMediations has run there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            initRemoteMediations(activity);
                            initialized = true;
                            initializing = false;
                            Logger.INSTANCE.D("Init:", initialized);
                            DelegateManager.INSTANCE.notifyOnInit(initialized);
                        }
                    });
                    return;

                } catch (IOException e) {
                    // Only an IOException from the request or set-up is caught here. Any other
                    // exception ends the thread before notifyOnInit is reached.
                    initialized = false;

                }

                // On failure listeners receive false from this thread.
                initializing = false;
                Logger.INSTANCE.D("Init:", initialized);
                DelegateManager.INSTANCE.notifyOnInit(initialized);
            }
        }).start();

    }

    /**
     * This is hard-wired to false, so the fixture path in mockResponse is only taken if this is
     * changed.
     */
    static boolean isMock() {
        return false;
    }

    /**
     * This reads assets/response.fixture line by line and joins the lines without separators. For
     * example, the lines "{" and "}" become "{}".
     */
    static String mockResponse(Activity activity)  {
        BufferedReader streamReader = null;
        try {

            InputStream stream = activity.getAssets().open("response.fixture");
            streamReader = new BufferedReader(new InputStreamReader(stream));

            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;
            while ((inputStr = streamReader.readLine()) != null)
                responseStrBuilder.append(inputStr);

            return responseStrBuilder.toString();

        } catch(IOException e) {
            // A missing or unreadable fixture is turned into an unchecked exception, so it is not
            // caught by the IOException handler in getRemoteMediations.
            throw new IllegalStateException("Missing assets/response.fixture");
        } finally {
            // The reader is closed in finally so the asset stream is released on both success and
            // failure. A failure while closing is swallowed so it cannot mask the returned text.
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    // Ignored, nothing to do if closing fails
                }
            }
        }
    }

    /**
     * Set up current remote mediation
     */
    private void setUpRemoteMediations() {

        // In mixed mode, the interstitial adapter is configured with the combined interstitial and
        // video classes and the inter-video random values instead of the interstitial-only ones.
        boolean isMixed = remoteMediations.isMixed();
        Rnd rnd = remoteMediations.getRnd();

        // Placements are looked up by MediationType ordinal, so the list order must match the enum
        // declaration order.
        bannerMediationAdapter.setUp(ClazzesMediation.getBannerClazzes(),
                remoteMediations.getMediationBanners(),
                rnd.getBannerRnd(),
                remoteMediations.getPlacements().get(MediationType.BANNER.ordinal()));

        // The choice of classes and random values below follows isMixed. The placement index stays
        // INTERSTITIAL in both modes.
        interstitialMediationAdapter.setUp(
                isMixed ?
                        ClazzesMediation.getInterVideoClazzes() :
                        ClazzesMediation.getInterstitialClazzes(),
                remoteMediations.getMediationInterstitials(),
                isMixed ? rnd.getInterVideoRnd() : rnd.getInterstitialRnd(),
                remoteMediations.getPlacements().get(MediationType.INTERSTITIAL.ordinal()));

        rewardedMediationAdapter.setUp(ClazzesMediation.getRewardedClazzes(),
                remoteMediations.getMediationRewardedVideos(),
                rnd.getRewardedRnd(),
                remoteMediations.getPlacements().get(MediationType.REWARDED_VIDEO.ordinal()));

        videoMediationAdapter.setUp(ClazzesMediation.getVideoClazzes(),
                remoteMediations.getMediationVideos(),
                rnd.getVideoRnd(),
                remoteMediations.getPlacements().get(MediationType.VIDEO.ordinal()));

    }

    /**
     * Initialize every mediation adapter
     */
    private void initRemoteMediations(@NonNull final Activity activity) {

        for (MediationAdapter mediationAdapter: mediationAdapters) {
            mediationAdapter.init(activity);
        }
    }

    /**
     * Internal Fetch
     *
     * @param mediationAdapter Mediation adapter
     * @param mediationType Mediation type
     */
    private void internalFetch(@NonNull final MediationAdapter mediationAdapter,
                               @NonNull final MediationType mediationType,
                               @NonNull final Activity activity) {
        // internalFetch only logs and delegates to the adapter's retry. Any loading and backoff
        // behaviour lives in the adapter.
        Logger.INSTANCE.d("Fetching " + mediationType);
        mediationAdapter.retry(activity);
    }

    //////////////////////////////////////////////////
    // MEDIATION LAYER OPERATIONS
    //////////////////////////////////////////////////

    /**
     * Show banner in a given banner view, otherwise fetch a new one when auto fetch is enabled
     *
     * @param lantanoMediationBannerView LantanoMediationBannerView in which appear the given banner
     * @param extra Extra info for Analytics purpose
     */
    public void showBanner(@NonNull final LantanoMediationBannerView lantanoMediationBannerView,
                           @Nullable final String extra) {

        // Every public operation is guarded by the initialized flag. Before the async init
        // finishes, calls do nothing and isAdTypeLoaded returns false.
        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(lantanoMediationBannerView);

            // The show call is posted to the view's message queue so it runs on the UI thread
            // regardless of which thread called showBanner.
            lantanoMediationBannerView.post(new Runnable() {
                @Override
                public void run() {

                    final String finalExtra = PreConditions.checkExtra(extra);

                    // Auto fetch only starts when show reports that nothing was shown.
                    if (!bannerMediationAdapter.show(lantanoMediationBannerView, finalExtra)
                            && autoFetch) {
                        // The view's context is cast to Activity. This requires the banner view to
                        // have been created with an Activity context, or the cast throws.
                        internalFetch(bannerMediationAdapter, MediationType.BANNER,
                                (Activity) lantanoMediationBannerView.getContext());

                    }
                }
            });
        }
    }

    /**
     * Show banner on top of a given activity, otherwise fetch a new one when auto fetch is enabled
     *
     * @param activity Activity
     * @param extra Extra info for Analytics purpose
     */
    public void showBanner(@NonNull final Activity activity,
                           @Nullable final String extra) {

        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(activity);

            // This activity overload uses runOnUiThread instead of View.post, with the same
            // show-then-fetch rule.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final String finalExtra = PreConditions.checkExtra(extra);

                    if (!bannerMediationAdapter.show(activity, finalExtra) && autoFetch) {
                        internalFetch(bannerMediationAdapter, MediationType.BANNER, activity);

                    }
                }
            });
        }
    }

    /**
     * Hide banner in the given LantanoMediationViewBanner
     *
     * @param lantanoMediationBannerView LantanoMediationBannerView
     */
    public void hideBanner(@NonNull final LantanoMediationBannerView lantanoMediationBannerView) {

        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(lantanoMediationBannerView);

            // Hiding is posted as well, so it is queued after any show already posted to the same
            // view.
            lantanoMediationBannerView.post(new Runnable() {
                @Override
                public void run() {
                    bannerMediationAdapter.hide(lantanoMediationBannerView);

                }
            });
        }
    }

    /**
     * Hide banner on the top of the given activity
     *
     * @param activity Activity
     */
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

    /**
     * Show interstitial if available, otherwise fetch a new one when auto fetch is enabled
     *
     * @param activity Activity
     * @param extra Extra info for Analytics purpose
     */
    public void showInterstitial(@NonNull final Activity activity, @Nullable String extra) {

        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(activity);

            extra = PreConditions.checkExtra(extra);

            // Unlike the banner methods, interstitial, video and rewarded shows run on the calling
            // thread without posting to the UI thread.
            if (!interstitialMediationAdapter.show(activity, extra) && autoFetch) {
                internalFetch(interstitialMediationAdapter, MediationType.INTERSTITIAL, activity);

            }
        }
    }

    /**
     * Show video if available, otherwise fetch a new one when auto fetch is enabled
     *
     * @param activity Activity
     * @param extra Extra info for Analytics purpose
     */
    public void showVideo(@NonNull final Activity activity, @Nullable String extra) {

        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(activity);

            extra = PreConditions.checkExtra(extra);

            // In mixed mode, video requests are served by the interstitial adapter, which was set
            // up with the inter-video classes.
            if (remoteMediations.isMixed()) {
                // extra has already passed checkExtra here, and showInterstitial checks it again.
                showInterstitial(activity, extra);

            } else {
                if (!videoMediationAdapter.show(activity, extra) && autoFetch) {
                    internalFetch(videoMediationAdapter, MediationType.VIDEO, activity);

                }
            }
        }
    }

    /**
     * Show rewarded video if available, otherwise fetch a new one when auto fetch is enabled
     *
     * @param activity Activity
     * @param extra Extra info for Analytics purpose
     */
    public void showRewardedVideo(@NonNull final Activity activity, @Nullable String extra) {

        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(activity);

            extra = PreConditions.checkExtra(extra);

            if (!rewardedMediationAdapter.show(activity, extra) && autoFetch) {
                internalFetch(rewardedMediationAdapter, MediationType.REWARDED_VIDEO, activity);

            }
        }
    }

    //////////////////////////////////////////////////
    // LIFECYCLE OPERATIONS
    //////////////////////////////////////////////////

    public void pause() {

        // pause and resume are not gated by initialized. They are forwarded to every adapter in
        // the same fixed order as mediationAdapters.
        for (MediationAdapter mediationAdapter: mediationAdapters) {
            mediationAdapter.pause();
        }
    }

    public void resume() {

        for (MediationAdapter mediationAdapter: mediationAdapters) {
            mediationAdapter.resume();
        }
    }

    //////////////////////////////////////////////////
    // AD TYPE LOADED STATUS
    //////////////////////////////////////////////////

    /**
     * Return if there is any ad of the given mediation type loaded
     *
     * @param mediationType MediationType
     *
     * @return boolean
     */
    public boolean isAdTypeLoaded(@NonNull MediationType mediationType) {

        if (PreConditions.checkInitialized(initialized)) {

            // A type with no case returns false rather than throwing.
            switch (mediationType) {
                case BANNER:
                    return bannerMediationAdapter.isLoaded();

                case INTERSTITIAL:
                    return interstitialMediationAdapter.isLoaded();

                case REWARDED_VIDEO:
                    return rewardedMediationAdapter.isLoaded();

                case VIDEO:
                    return videoMediationAdapter.isLoaded();

                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    //////////////////////////////////////////////////
    // FETCH OPERATIONS
    //////////////////////////////////////////////////

    /**
     * Start fetching process of every type of mediation
     * @param activity Activity
     */
    public void fetch(@NonNull Activity activity) {
        // Each per-type fetch repeats the initialized check. The order here is banner,
        // interstitial, rewarded, then video.
        if (PreConditions.checkInitialized(initialized)) {
            fetch(activity, MediationType.BANNER);
            fetch(activity, MediationType.INTERSTITIAL);
            fetch(activity, MediationType.REWARDED_VIDEO);
            fetch(activity, MediationType.VIDEO);
        }
    }

    /**
     * Start fetching process of the given mediation type
     *
     * @param activity Activity
     * @param mediationType MediationType
     */
    public void fetch(@NonNull Activity activity,
                      @NonNull MediationType mediationType) {

        if (PreConditions.checkInitialized(initialized)) {

            // The video fetch always uses the video adapter, even in mixed mode, where showVideo
            // uses the interstitial adapter.
            switch (mediationType) {
                case BANNER:
                    internalFetch(bannerMediationAdapter, MediationType.BANNER, activity);
                    break;

                case INTERSTITIAL:
                    internalFetch(interstitialMediationAdapter, MediationType.INTERSTITIAL, activity);
                    break;

                case VIDEO:
                    internalFetch(videoMediationAdapter, MediationType.VIDEO, activity);
                    break;

                case REWARDED_VIDEO:
                    internalFetch(rewardedMediationAdapter, MediationType.REWARDED_VIDEO, activity);
                    break;
            }
        }
    }

    //////////////////////////////////////////////////
    // TEST METHODS
    //////////////////////////////////////////////////

    /**
     * Init built in test with auto start enabled and auto fetch disabled
     *
     * @param activity Activity from which the test will be opened
     * @param appId Application ID
     */
    public void initTest(@NonNull Activity activity,
                         @NonNull String appId) {
        // The test view receives the current remoteMediations reference. Before init completes,
        // that is the empty default Mediations object.
        LantanoMediationTestActivityView.start(activity, appId, true, false,
                remoteMediations,
                bannerMediationAdapter,
                interstitialMediationAdapter,
                videoMediationAdapter,
                rewardedMediationAdapter);
    }

    /**
     * Init built in test with auto fetch disabled
     *
     * @param activity Activity from which the test will be opened
     * @param appId Application ID
     * @param autoStart Auto start
     */
    public void initTest(@NonNull Activity activity,
                         @NonNull String appId,
                         boolean autoStart) {
        LantanoMediationTestActivityView.start(activity, appId, autoStart, false,
                remoteMediations,
                bannerMediationAdapter,
                interstitialMediationAdapter,
                videoMediationAdapter,
                rewardedMediationAdapter);
    }

    /**
     * Init built in test
     *
     * @param activity Activity from which the test will be opened
     * @param appId Application ID
     * @param autoStart Auto start
     * @param autoFetch Auto fetch
     */
    public void initTest(@NonNull Activity activity,
                         @NonNull String appId,
                         boolean autoStart,
                         boolean autoFetch) {
        LantanoMediationTestActivityView.start(activity, appId, autoStart, autoFetch,
                remoteMediations,
                bannerMediationAdapter,
                interstitialMediationAdapter,
                videoMediationAdapter,
                rewardedMediationAdapter);
    }

    //////////////////////////////////////////////////
    // SET UP MEDIATION LAYER LOGGING
    //////////////////////////////////////////////////

    /**
     * Set up Mediation Layer Logging
     *
     * @param logging boolean
     */
    public void setLogging(boolean logging) {
        Logger.INSTANCE.setLogging(logging);
    }

    //////////////////////////////////////////////////
    // SETTINGS
    //////////////////////////////////////////////////

    /**
     * Set auto fetch setting of the Mediation Layer
     *
     * @param autoFetch boolean
     */
    public void setAutoFetch(boolean autoFetch) {
        // This only changes the flag read by the show methods. Explicit fetch calls ignore it.
        this.autoFetch = autoFetch;
    }

    //////////////////////////////////////////////////
    // GETTERS
    //////////////////////////////////////////////////

    /**
     * Mediation Layer Version
     *
     * @return String, Mediation Layer version
     */
    public @NonNull String getVersion() {
        return VERSION;
    }

    /**
     * LantanoMediation Mediation layer initialization status.
     * This method is very useful in async mediation layer initialization
     *
     * @return boolean, initialization status
     */
    public boolean isInitialized() {
        // The value is written from the init worker thread, so a false result may mean that init
        // is still in progress.
        return initialized;
    }

    //////////////////////////////////////////////////
    // DELEGATE
    //////////////////////////////////////////////////

    /**
     * Add LantanoMediationListener to LantanoMediation Mediation layer.
     *
     * @param listener LantanoMediationListener
     */
    public void addListener(@NonNull LantanoMediationListener listener) {
        DelegateManager.INSTANCE.addListener(listener);
    }

    /**
     * Remove LantanoMediationListener from LantanoMediation Mediation layer.
     * Must be the same instance inserted using the addListener method.
     *
     * @param listener LantanoMediationListener
     */
    public void removeListener(@NonNull LantanoMediationListener listener) {
        DelegateManager.INSTANCE.removeListener(listener);
    }

    /**
     * Clear all the LantanoMediationListener added to the LantanoMediation Mediation layer
     */
    public void clearListener() {
        DelegateManager.INSTANCE.clearListener();
    }
}
