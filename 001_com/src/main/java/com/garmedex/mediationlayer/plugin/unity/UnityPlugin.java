package com.garmedex.mediationlayer.plugin.unity;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmedex.mediationlayer.GarmeDexMediation;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.mediationadapters.models.Info;
import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.base.BannerSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnityPlugin {
    private static Activity unityActivity;
    private static UnityPluginListener unityPluginListenerStatic;

    /**
     * Every callback hops onto unityActivity's UI thread before reaching Unity, so init must have
     * set unityActivity first, or the call fails with a NullPointerException when a listener is
     * set.
     */
    private static final GarmeDexMediationListener GARMEDEX_MEDIATION_LISTENER = new GarmeDexMediationListener() {
        @Override
        public void onInit(final boolean status) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPluginListenerStatic.onInit(status);
                    }
                });
            }
        }

        @Override
        public void onMediationTypeLoad(@NonNull final MediationType mediationType) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unity receives the enum ordinal, so reordering MediationType changes the
                        // values the C# side sees.
                        unityPluginListenerStatic.onMediationTypeLoad(mediationType.ordinal());
                    }
                });
            }
        }

        @Override
        public void onError(@NonNull final String errorMsg, @NonNull final MediationType mediationType, @NonNull final String tag) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPluginListenerStatic.onError(errorMsg, mediationType.ordinal(), tag);
                    }
                });
            }
        }

        @Override
        public void onClose(@NonNull final MediationType mediationType, @NonNull final String className, @Nullable final String tag) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPluginListenerStatic.onClose(mediationType.ordinal(), className, tag);
                    }
                });
            }
        }

        @Override
        public void onClick(@NonNull final MediationType mediationType, @NonNull final String className, @Nullable final String tag) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPluginListenerStatic.onClick(mediationType.ordinal(), className, tag);
                    }
                });
            }
        }

        @Override
        public void onShow(@NonNull final MediationType mediationType, @NonNull final String className, @NonNull final String adNetworkUid, @NonNull final Info info) {
            // A missing width or height is sent as 0; a value that is not an Integer throws inside
            // the try, and then the onShow event is dropped without notice.
            if (unityPluginListenerStatic != null) {
                try {
                    HashMap<String, Object> map = info.getInfo();
                    int width = 0;
                    int height = 0;

                    if (map.containsKey("width")) {
                        width = (int) map.get("width");
                    }

                    if (map.containsKey("height")) {
                        height = (int) map.get("height");
                    }
                    final int finalWidth = width;
                    final int finalHeight = height;

                    unityActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unityPluginListenerStatic.onShow(mediationType.ordinal(), className, adNetworkUid, finalWidth, finalHeight);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onReward(@NonNull final MediationType mediationType, @NonNull final String className, @NonNull final String adNetworkUid) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPluginListenerStatic.onReward(mediationType.ordinal(), className, adNetworkUid);
                    }
                });
            }
        }
    };

    interface UnityPluginListener {
        void onInit(boolean status);

        void onMediationTypeLoad(int mediationType);

        void onError(@NonNull String errorMsg, int mediationType, @NonNull String tag);

        void onClose(int mediationType, @NonNull String className, @Nullable String tag);

        void onClick(int mediationType, @NonNull String className, @Nullable String tag);

        void onShow(int mediationType, @NonNull String className, @NonNull String adNetworkUid, int width, int height);

        void onReward(int mediationType, @NonNull String className, @NonNull String adNetworkUid);
    }


    /**
     * Inits Mediation Layer.
     *
     * @param activity current Activity
     * @param appKey   your Mediation Layer app id
     */
    public static void init(@NonNull Activity activity, @NonNull String appKey) {
        // This overload registers no listener. The activity is stored only after init returns, so
        // callbacks fired during init would hit a null activity.
        GarmeDexMediation.init(activity, appKey);
        unityActivity = activity;
    }

    /**
     * Inits Mediation Layer.
     *
     * @param activity current Activity
     * @param appKey   your Mediation Layer app id
     * @param listener our Unity Plugin Listener
     * @param formats  names of the ad formats to initialize
     */
    public static void init(@NonNull Activity activity, @NonNull String appKey, @NonNull UnityPluginListener listener, String[] formats) {

        List<GarmeDexMediation.AD_FORMAT> mediationFormatList = new ArrayList<>();

        // Unrecognised format names are skipped without notice; an empty or fully unknown array
        // passes an empty format array to init.
        for (String format : formats) {
            if (GarmeDexMediation.AD_FORMAT.REWARDED_VIDEO.toString().equalsIgnoreCase(format)) {
                mediationFormatList.add(GarmeDexMediation.AD_FORMAT.REWARDED_VIDEO);
            } else if (GarmeDexMediation.AD_FORMAT.INTERSTITIAL.toString().equalsIgnoreCase(format)) {
                mediationFormatList.add(GarmeDexMediation.AD_FORMAT.INTERSTITIAL);
            } else if (GarmeDexMediation.AD_FORMAT.BANNER.toString().equalsIgnoreCase(format)) {
                mediationFormatList.add(GarmeDexMediation.AD_FORMAT.BANNER);
            }
        }

        // The listener and activity are set, and any earlier listeners cleared, before init, so
        // callbacks fired during init can reach Unity.
        unityPluginListenerStatic = listener;

        unityActivity = activity;
        GarmeDexMediation.clearListener();
        GarmeDexMediation.addListener(GARMEDEX_MEDIATION_LISTENER);
        GarmeDexMediation.init(activity, appKey, mediationFormatList.toArray(new GarmeDexMediation.AD_FORMAT[mediationFormatList.size()]));
    }

    /**
     * Inits Mediation Layer for tests.
     *
     * @param activity current Activity
     * @param appKey   your Mediation Layer app id
     */
    public static void initTest(@NonNull Activity activity, @NonNull String appKey) {
        GarmeDexMediation.initTest(activity, appKey);
    }

    /**
     * Shows banner in default position and default size.
     *
     * @param activity current Activity
     * @param tag      to identify wherever you shows ad from
     */
    public static void showBanner(@NonNull Activity activity, @NonNull String tag) {
        GarmeDexMediation.showBanner(activity, tag);
    }

    /**
     * Shows banner on a specific position and size.
     *
     * @param activity current Activity
     * @param tag      to identify wherever you shows ad from
     * @param position ordinal of the BannerPosition
     * @param size     ordinal of the BannerSize
     */
    public static void showBanner(@NonNull Activity activity, @NonNull String tag, int position, int size) {
        // Both values are ordinals from Unity; an out-of-range value throws
        // ArrayIndexOutOfBoundsException before anything is shown. The new size and position are
        // stored globally and stay in effect for later banners.
        GarmeDexMediationObject.BANNER_SIZE = BannerSize.values()[size];
        GarmeDexMediationObject.BANNER_POSITION = BannerPosition.values()[position];
        GarmeDexMediation.showBanner(activity, tag);
    }

    /**
     * Hides the current banner (only if exists).
     *
     * @param activity current Activity
     */
    public static void hideBanner(@NonNull Activity activity) {
        GarmeDexMediation.hideBanner(activity);
    }

    /**
     * Shows interstitial (only if ready).
     *
     * @param activity current Activity
     * @param tag      to identify wherever you shows ad from
     */
    public static void showInterstitial(@NonNull Activity activity, @Nullable String tag) {
        GarmeDexMediation.showInterstitial(activity, tag);
    }

    /**
     * [NOT USED] Does nothing. Use interstitial instead.
     *
     * @param activity current Activity
     * @param tag      to identify wherever you shows ad from
     */
    public static void showVideo(@NonNull Activity activity, @Nullable String tag) {

    }

    /**
     * Shows rewarded video (only if ready).
     *
     * @param activity current Activity
     * @param tag      to identify wherever you shows ad from
     */
    public static void showRewardedVideo(@NonNull Activity activity, @Nullable String tag) {
        GarmeDexMediation.showRewardedVideo(activity, tag);
    }

    /**
     * Pauses the mediation layer.
     *
     */
    public static void pause() {
        GarmeDexMediation.pause();
    }

    /**
     * Resumes the mediation layer.
     *
     */
    public static void resume() {
        GarmeDexMediation.resume();
    }

    /**
     * Checks if ad type is loaded and is ready to be showed.
     * @param mediationTypeInt Mediation Type that we want to check
     * @return true if it is loaded, false otherwise
     */
    public static boolean isAdTypeLoaded(int mediationTypeInt) {
        // Negative values are not checked and throw ArrayIndexOutOfBoundsException; values that
        // are too large return false.
        return (mediationTypeInt < MediationType.values().length && GarmeDexMediation.isAdTypeLoaded(MediationType.values()[mediationTypeInt]));
    }

    /**
     * Sets logging on/off.
     *
     * @param enabled true to enable logging in console
     */
    public static void setLogging(boolean enabled) {
        GarmeDexMediation.setLogging(enabled);
    }

    /**
     * Sets user consent (to be used for GDPR).
     *
     * @param isConsent user's consent
     */
    public static void setUserConsent(boolean isConsent) {
        // Uses the activity saved by init, which is null if init has not run yet.
        setUserConsent(unityActivity, isConsent);
    }

    /**
     * Sets user consent (to be used for GDPR).
     *
     * @param activity  current Activity
     * @param isConsent user's consent
     */
    public static void setUserConsent(Activity activity, boolean isConsent) {
        GarmeDexMediation.setUserConsent(activity, isConsent);
    }

    /**
     * Sets auto fetch data from video & interstitial: TRUE or FALSE.
     *
     * @param autofetch auto fetch data from video & interstitial
     */
    public static void setAutoFetch(boolean autofetch) {
        GarmeDexMediation.setAutoFetch(autofetch);
    }

    /**
     * Sets the Mediation Layer Unity Plugin listener.
     *
     * @param listener listener to be set
     */
    public static void setListener(@NonNull UnityPluginListener listener) {
        unityPluginListenerStatic = listener;
        // Clearing first keeps this bridge as the only registered listener, so repeated calls do
        // not stack duplicate callbacks.
        GarmeDexMediation.clearListener();
        GarmeDexMediation.addListener(GARMEDEX_MEDIATION_LISTENER);
    }

    /**
     * Sets banner ad placements as ArrayList<String>.
     *
     * @param placements banner placements
     */
    public static void setBannerAdPlacements(ArrayList<String> placements) {
        GarmeDexMediation.setBannerAdPlacements(placements);
    }

    /**
     * Sets interstitial ad placements as ArrayList<String>.
     *
     * @param placements interstitial placements
     */
    public static void setInterstitialAdPlacements(ArrayList<String> placements) {
        GarmeDexMediation.setInterstitialAdPlacements(placements);
    }

    /**
     * Sets rewarded ad placements as ArrayList<String>.
     *
     * @param placements rewarded placements
     */
    public static void setRewardedAdPlacements(ArrayList<String> placements) {
        GarmeDexMediation.setRewardedAdPlacements(placements);
    }
}
