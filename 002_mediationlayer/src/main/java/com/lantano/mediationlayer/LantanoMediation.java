/*
 * Singleton entry point that fetches the remote mediation setup, configures one adapter per ad
 * format and sends show, hide, fetch and lifecycle calls to those adapters. init checks its
 * arguments and starts a background request; the result is passed to each adapter's setUp on that
 * thread, then each adapter's init runs on the main looper before the initialized flag turns true
 * and listeners are told. Every public show, hide, fetch and load query first passes the flag to
 * PreConditions.checkInitialized, so these calls only act after that main-thread step has run.
 * Showing and hiding banners is moved onto the UI thread, while interstitial, video and rewarded
 * calls run on the caller's thread.
 */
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

public enum LantanoMediation {

    INSTANCE;

    /**
     * The current module version
     */
    private static final String VERSION = "v1.14.3";

    /**
     * With this on, any show call that finds nothing to show asks that adapter to retry for the
     * same activity.
     */
    private static final boolean DEFAULT_AUTOFETCH = true;

    /**
     * The remote mediations parsed into a model
     */
    private Mediations remoteMediations = new Mediations();

    private final BannerMediationAdapter bannerMediationAdapter = new BannerMediationAdapter();
    private final InterstitialMediationAdapter interstitialMediationAdapter = new InterstitialMediationAdapter();
    private final RewardedMediationAdapter rewardedMediationAdapter = new RewardedMediationAdapter();
    private final VideoMediationAdapter videoMediationAdapter = new VideoMediationAdapter();

    /**
     * The order here is the order in which init, pause and resume reach the adapters.
     */
    private final MediationAdapter[] mediationAdapters = {
            bannerMediationAdapter,
            interstitialMediationAdapter,
            rewardedMediationAdapter,
            videoMediationAdapter
    };

    /**
     * Written from the main and a background thread and read on the caller's thread.
     */
    private volatile boolean initialized = false;

    /**
     * Only read when a show call fails; the explicit fetch methods ignore it.
     */
    private boolean autoFetch = DEFAULT_AUTOFETCH;

    /**
     * Initialize the Mediation Framework.
     *
     * @param activity A valid activity as a Context
     * @param appId    The generated application id
     */
    public void init(@NonNull final Activity activity, @NonNull final String appId) {

        // The flag turns true only in the posted main-thread step, so a second call made before
        // that step runs passes this check and starts another request.
        if (!initialized) {
            PreConditions.check(activity);
            PreConditions.checkAppId(appId);
            PreConditions.checkMandatoryMediation();

            // The application context is passed rather than the activity, so analytics does not
            // hold on to the activity.
            Analytics.INSTANCE.init(activity.getApplicationContext(), appId);

            getRemoteMediations(activity, appId);
        } else {
            Logger.INSTANCE.D("LantanoMediation is already initialized");
        }
    }

    private void getRemoteMediations(@NonNull final Activity activity,
                                     @NonNull final String appId) {

        // The network request runs off the calling thread; init returns before the result is
        // known.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    remoteMediations =
                            Request.getMediations(appId,
                                    VERSION,
                                    isMock() ? mockResponse(activity) : "");

                    // Must run after remoteMediations is replaced, because it reads placements and
                    // random settings from the new model.
                    setUpRemoteMediations();

                    // Adapter init is posted to the main looper because it receives the activity;
                    // the flag becomes true, and listeners hear success, only once it has run.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            initRemoteMediations(activity);
                            initialized = true;
                            Logger.INSTANCE.D("Init:", initialized);
                            DelegateManager.INSTANCE.notifyOnInit(initialized);
                        }
                    });
                    // Returning here keeps the success path from also reaching the failure
                    // notification below.
                    return;

                } catch (IOException e) {
                    // Only an IOException from the request is handled here; the listeners then
                    // hear false.
                    initialized = false;
                }

                Logger.INSTANCE.D("Init:", initialized);
                // A failure is told on the background thread, a success on the main thread above.
                DelegateManager.INSTANCE.notifyOnInit(initialized);
            }
        }).start();
    }

    static boolean isMock() {
        return false;
    }

    /**
     * Reads assets/response.fixture line by line and joins the lines with no separators, so a
     * fixture of "{\"a\":" and "1}" becomes "{\"a\":1}"; if the read fails, the reader is closed
     * and an IllegalStateException is thrown.
     */
    static String mockResponse(Activity activity) {
        BufferedReader reader = null;
        try {
            InputStream inputStream = activity.getAssets().open("response.fixture");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException ignore) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        throw new IllegalStateException("Missing assets/response.fixture");
    }

    /**
     * Each adapter gets its candidate classes, its mediation list, its random setting and its
     * placement, taken from the placements list at that type's ordinal (BANNER 0, INTERSTITIAL 1,
     * VIDEO 2, REWARDED_VIDEO 3).
     */
    private void setUpRemoteMediations() {

        final boolean isMixed = remoteMediations.isMixed();
        final Rnd rnd = remoteMediations.getRnd();
        bannerMediationAdapter.setUp(ClazzesMediation.getBannerClazzes(),
                remoteMediations.getMediationBanners(),
                rnd.getBannerRnd(),
                remoteMediations.getPlacements().get(MediationType.BANNER.ordinal()));

        // In mixed mode the interstitial adapter is given the inter-video classes and random
        // setting, which is why showVideo sends mixed requests here.
        interstitialMediationAdapter.setUp(isMixed ? ClazzesMediation.getInterVideoClazzes() :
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
     * Runs on the main thread, posted from getRemoteMediations, because each adapter receives the
     * activity.
     */
    private void initRemoteMediations(@NonNull final Activity activity) {

        for (MediationAdapter mediationAdapter : mediationAdapters) {
            mediationAdapter.init(activity);
        }
    }

    /**
     * The type is used only for the log line; the adapter passed in decides what is retried.
     */
    private void internalFetch(@NonNull final MediationAdapter mediationAdapter,
                               @NonNull final MediationType mediationType,
                               @NonNull final Activity activity) {

        Logger.INSTANCE.d("Fetching " + mediationType);
        mediationAdapter.retry(activity);
    }

    public void showBanner(@NonNull final LantanoMediationBannerView lantanoMediationBannerView,
                           @Nullable final String extra) {

        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(lantanoMediationBannerView);

            // Posting to the view's queue runs the show on the UI thread once the view can handle
            // it, whichever thread the caller is on.
            lantanoMediationBannerView.post(new Runnable() {
                @Override
                public void run() {

                    final String finalExtra = PreConditions.checkExtra(extra);
                    if (!bannerMediationAdapter.show(lantanoMediationBannerView, finalExtra)
                            && autoFetch) {
                        internalFetch(bannerMediationAdapter,
                                MediationType.BANNER,
                                (Activity) lantanoMediationBannerView.getContext());
                    }
                }
            });
        }
    }

    public void showBanner(@NonNull final Activity activity,
                           @Nullable final String extra) {

        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(activity);

            // Same flow as the view overload, except the UI thread is reached through the
            // activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final String finalExtra = PreConditions.checkExtra(extra);
                    if (!bannerMediationAdapter.show(activity, finalExtra)
                            && autoFetch) {
                        internalFetch(bannerMediationAdapter, MediationType.BANNER, activity);
                    }
                }
            });
        }
    }

    public void hideBanner(@NonNull final LantanoMediationBannerView lantanoMediationBannerView) {

        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(lantanoMediationBannerView);

            lantanoMediationBannerView.post(new Runnable() {
                @Override
                public void run() {
                    bannerMediationAdapter.hide(lantanoMediationBannerView);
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

    /**
     * Unlike banners, this runs on the caller's thread with no posting.
     */
    public void showInterstitial(@NonNull final Activity activity,
                                 @Nullable String extra) {

        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(activity);
            extra = PreConditions.checkExtra(extra);

            if (!interstitialMediationAdapter.show(activity, extra) && autoFetch) {
                internalFetch(interstitialMediationAdapter, MediationType.INTERSTITIAL, activity);
            }
        }
    }

    public void showVideo(@NonNull final Activity activity,
                          @Nullable String extra) {

        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(activity);
            extra = PreConditions.checkExtra(extra);

            // The mixed flag is read from the current model; mixed setups send videos through the
            // interstitial adapter, and extra passes through checkExtra a second time there.
            if (remoteMediations.isMixed()) {
                showInterstitial(activity, extra);
            } else {
                if (!videoMediationAdapter.show(activity, extra) && autoFetch) {
                    internalFetch(videoMediationAdapter, MediationType.VIDEO, activity);
                }
            }
        }
    }

    public void showRewardedVideo(@NonNull final Activity activity,
                                  @Nullable String extra) {

        if (PreConditions.checkInitialized(initialized)) {

            PreConditions.check(activity);
            extra = PreConditions.checkExtra(extra);

            if (!rewardedMediationAdapter.show(activity, extra) && autoFetch) {
                internalFetch(rewardedMediationAdapter, MediationType.REWARDED_VIDEO, activity);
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
     * Returns false when not initialized and for UNKNOWN, which has no adapter.
     */
    public boolean isAdTypeLoaded(@NonNull final MediationType mediationType) {

        if (PreConditions.checkInitialized(initialized)) {
            switch (mediationType) {

                case BANNER:
                    return bannerMediationAdapter.isLoaded();

                case INTERSTITIAL:
                    return interstitialMediationAdapter.isLoaded();

                case VIDEO:
                    return videoMediationAdapter.isLoaded();

                case REWARDED_VIDEO:
                    return rewardedMediationAdapter.isLoaded();

                default:
            }
        }
        return false;
    }

    /**
     * Each per-type call checks the initialized flag again. The fetch happens whatever autoFetch
     * is set to.
     */
    public void fetch(@NonNull final Activity activity) {

        if (PreConditions.checkInitialized(initialized)) {
            fetch(activity, MediationType.BANNER);
            fetch(activity, MediationType.INTERSTITIAL);
            fetch(activity, MediationType.REWARDED_VIDEO);
            fetch(activity, MediationType.VIDEO);
        }
    }

    public void fetch(@NonNull final Activity activity,
                      @NonNull final MediationType mediationType) {

        if (PreConditions.checkInitialized(initialized)) {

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

                default:
            }
        }
    }

    /**
     * No initialized check is made, so the test screen receives whatever model and adapters exist
     * at call time. This overload starts automatically and does not fetch automatically.
     */
    public void initTest(@NonNull final Activity activity,
                         @NonNull final String appId) {

        LantanoMediationTestActivityView.start(activity,
                appId,
                true,
                false,
                remoteMediations,
                bannerMediationAdapter,
                interstitialMediationAdapter,
                videoMediationAdapter,
                rewardedMediationAdapter);
    }

    public void initTest(@NonNull final Activity activity,
                         @NonNull final String appId,
                         final boolean autoStart) {

        LantanoMediationTestActivityView.start(activity,
                appId,
                autoStart,
                false,
                remoteMediations,
                bannerMediationAdapter,
                interstitialMediationAdapter,
                videoMediationAdapter,
                rewardedMediationAdapter);
    }

    /**
     * The autoFetch argument only goes to the test screen; it does not change this instance's
     * autoFetch field.
     */
    public void initTest(@NonNull final Activity activity,
                         @NonNull final String appId,
                         final boolean autoStart,
                         final boolean autoFetch) {

        LantanoMediationTestActivityView.start(activity,
                appId,
                autoStart,
                autoFetch,
                remoteMediations,
                bannerMediationAdapter,
                interstitialMediationAdapter,
                videoMediationAdapter,
                rewardedMediationAdapter);
    }

    public void setLogging(boolean logging) {
        Logger.INSTANCE.setLogging(logging);
    }

    /**
     * Takes effect on the next failed show call, including banner shows already posted but not yet
     * run.
     */
    public void setAutoFetch(boolean autoFetch) {
        this.autoFetch = autoFetch;
    }

    @NonNull
    public String getVersion() {
        return VERSION;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void addListener(@NonNull final LantanoMediationListener listener) {
        DelegateManager.INSTANCE.addListener(listener);
    }

    public void removeListener(@NonNull final LantanoMediationListener listener) {
        DelegateManager.INSTANCE.removeListener(listener);
    }

    public void clearListener() {
        DelegateManager.INSTANCE.clearListener();
    }
}
