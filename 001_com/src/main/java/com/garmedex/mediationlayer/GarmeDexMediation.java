package com.garmedex.mediationlayer;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.base.BannerSize;

import java.util.ArrayList;

/**
 * API for GarmeDex Mediation SDK
 */
public class GarmeDexMediation {

    /**
     * Default size used by the showBanner overloads that take no size. It is copied into
     * GarmeDexMediationObject on each such call, so changing it affects only later calls.
     */
    public static BannerSize BANNER_SIZE = BannerSize.SMART_BANNER;
    /**
     * Default position used by the view-based showBanner overloads that take no position. It is
     * copied into GarmeDexMediationObject on each such call.
     */
    public static BannerPosition BANNER_POSITION = BannerPosition.BOTTOM;

    /**
     * Ad formats that can be requested at init. Each one carries a lowercase string value.
     */
    public enum AD_FORMAT {

        /**
         * Rewarded Video ad format
         */
        REWARDED_VIDEO("rewardedVideo"),

        /**
         * Interstitial Ad format
         */
        INTERSTITIAL("interstitial"),

        /**
         * Banner Ad format
         */
        BANNER("banner");

        /**
         * Returns the string value, e.g. "rewardedVideo", not the constant name REWARDED_VIDEO.
         * Anything that matches on toString() depends on this.
         */
        public String toString() {
            return mValue;
        }

        private String mValue;

        AD_FORMAT(String value) {
            mValue = value;

        }
    }

    /**
     * Start to init the SDK. it will request the mediations, then you can use all of the different ads.
     * by default it loads all of the available Ad formats.
     *
     * @param activity must be a reference to an existing activity
     * @param appId    Application id from Admin.
     */
    public static void init(@NonNull final Activity activity, @NonNull final String appId) {
        // Requests all three formats. This is the same as calling the varargs overload with
        // BANNER, INTERSTITIAL and REWARDED_VIDEO.
        GarmeDexMediationObject.INSTANCE.init(activity, appId, AD_FORMAT.BANNER, AD_FORMAT.INTERSTITIAL, AD_FORMAT.REWARDED_VIDEO);
    }

    /**
     * Start to init the SDK. it will request the mediations, then you can use the Ads intrinsics to the GarmeDexMediation SDK.
     *
     * @param activity      must be a reference to an existing activity
     * @param appId         Application id from Admin.
     * @param loadAdFormats param with the Ad formats that you want to use.
     */
    public static void init(@NonNull final Activity activity, @NonNull final String appId, final AD_FORMAT... loadAdFormats) {
        // Only the formats listed here get an adapter set up. With an empty list, no adapter is
        // set up. Calling this again after init has finished sets up any formats that were not set
        // up before.
        GarmeDexMediationObject.INSTANCE.init(activity, appId, loadAdFormats);
    }

    /**
     * Shows a Banner ad
     *
     * @param adView      The view that is used to show the banner in the screen
     * @param garmedexAppPlacement placement if you want to segment your ads by placement, if you don't want to use it keep it null
     * @param bannerSize  The size of the banner
     */
    public static void showBanner(@NonNull final GarmeDexMediationBannerView adView, @Nullable final String garmedexAppPlacement, @NonNull BannerSize bannerSize) {
        // Size and position are passed through shared static fields, not as arguments. Here the
        // position falls back to this class's default, which overwrites any position left by an
        // earlier call.
        GarmeDexMediationObject.BANNER_SIZE = bannerSize;
        GarmeDexMediationObject.BANNER_POSITION = BANNER_POSITION;
        GarmeDexMediationObject.INSTANCE.showBanner(adView, garmedexAppPlacement);
    }

    /**
     * Shows a Banner ad
     *
     * @param adView      The view that is used to show the banner in the screen
     * @param garmedexAppPlacement placement if you want to segment your ads by placement, if you don't want to use it keep it null
     * @param position    The position of the banner
     */
    public static void showBanner(@NonNull final GarmeDexMediationBannerView adView, @Nullable final String garmedexAppPlacement, @NonNull BannerPosition position) {
        // The size falls back to this class's default. The previous size stored in
        // GarmeDexMediationObject is not kept.
        GarmeDexMediationObject.BANNER_SIZE = BANNER_SIZE;
        GarmeDexMediationObject.BANNER_POSITION = position;
        GarmeDexMediationObject.INSTANCE.showBanner(adView, garmedexAppPlacement);
    }

    /**
     * Shows a Banner ad
     *
     * @param adView      The view that is used to show the banner in the screen
     * @param garmedexAppPlacement placement if you want to segment your ads by placement, if you don't want to use it keep it null
     * @param position    The position of the banner
     * @param bannerSize  The size of the banner
     */
    public static void showBanner(@NonNull final GarmeDexMediationBannerView adView, @Nullable final String garmedexAppPlacement, @NonNull BannerPosition position, @NonNull BannerSize bannerSize) {
        // Both values are written before the show call, which reads them from the static fields.
        GarmeDexMediationObject.BANNER_SIZE = bannerSize;
        GarmeDexMediationObject.BANNER_POSITION = position;
        GarmeDexMediationObject.INSTANCE.showBanner(adView, garmedexAppPlacement);
    }

    /**
     * Returns the SDK version code
     *
     * @return a String with the SDK version code.
     */
    @NonNull
    public static String getVersionCode() {
        // Same literal as VERSIONCODE in GarmeDexMediationObject. Keep the two equal when updating.
        return String.valueOf(209005);
    }

    /**
     * Shows a Banner ad
     *
     * @param adView The view that is used to show the banner in the screen
     * @param garmedexAppPlacement     placement if you want to segment your ads by placement, if you don't want to use it keep it null
     */
    public static void showBanner(@NonNull final GarmeDexMediationBannerView adView, @Nullable final String garmedexAppPlacement) {
        // Resets both shared values to this class's defaults before showing.
        GarmeDexMediationObject.BANNER_SIZE = BANNER_SIZE;
        GarmeDexMediationObject.BANNER_POSITION = BANNER_POSITION;
        GarmeDexMediationObject.INSTANCE.showBanner(adView, garmedexAppPlacement);
    }

    /**
     * Shows a Banner ad, it is bottom centered on the screen.
     *
     * @param activity the corresponding activity
     * @param garmedexAppPlacement  placement if you want to segment your ads by placement, if you don't want to use it keep it null
     * @param bannerSize  The size of the banner
     */
    public static void showBanner(@NonNull final Activity activity, @Nullable final String garmedexAppPlacement, @NonNull BannerSize bannerSize) {
        // Only the size is written. The position stays at whatever value GarmeDexMediationObject
        // last held, not this class's default.
        GarmeDexMediationObject.BANNER_SIZE = bannerSize;
        showBanner(activity, garmedexAppPlacement);
    }

    /**
     * Shows a Banner ad on the screen.
     *
     * @param activity the corresponding activity
     * @param garmedexAppPlacement  placement if you want to segment your ads by placement, if you don't want to use it keep it null
     * @param bannerPosition    The position of the banner
     */
    public static void showBanner(@NonNull final Activity activity, @Nullable final String garmedexAppPlacement, @NonNull BannerPosition bannerPosition) {
        // Only the position is written. The size stays at the last value stored in
        // GarmeDexMediationObject.
        GarmeDexMediationObject.BANNER_POSITION = bannerPosition;
        showBanner(activity, garmedexAppPlacement);
    }

    /**
     * Shows a Banner ad on the screen.
     *
     * @param activity the corresponding activity
     * @param garmedexAppPlacement  placement if you want to segment your ads by placement, if you don't want to use it keep it null
     * @param bannerPosition    The position of the banner
     * @param bannerSize  The size of the banner
     */
    public static void showBanner(@NonNull final Activity activity, @Nullable final String garmedexAppPlacement, @NonNull BannerPosition bannerPosition, @NonNull BannerSize bannerSize) {
        // Both values are written before delegating to the two-argument activity overload.
        GarmeDexMediationObject.BANNER_SIZE = bannerSize;
        GarmeDexMediationObject.BANNER_POSITION = bannerPosition;
        showBanner(activity, garmedexAppPlacement);
    }

    /**
     * Shows a Banner ad, it is bottom centered on the screen.
     *
     * @param activity the corresponding activity
     * @param garmedexAppPlacement  placement if you want to segment your ads by placement, if you don't want to use it keep it null
     */
    public static void showBanner(@NonNull final Activity activity, @Nullable final String garmedexAppPlacement) {
        // Unlike the view-based overload, this one does not reset the size or position. It uses
        // the last values stored in GarmeDexMediationObject.
        GarmeDexMediationObject.INSTANCE.showBanner(activity, garmedexAppPlacement);
    }

    /**
     * Hides the Banner ad view in case there is one showing, the {@link GarmeDexMediationBannerView} is necessary to hide the Banner that
     * was show with this same {@link GarmeDexMediationBannerView}
     *
     * @param adView The view that is used to show the banner in the screen
     */
    public static void hideBanner(@NonNull final GarmeDexMediationBannerView adView) {
        // Must be the same view instance that was passed to showBanner.
        GarmeDexMediationObject.INSTANCE.hideBanner(adView);
    }

    /**
     * Hides the Banner ad view in case there is one showing.
     */
    public static void hideBanner(@NonNull final Activity activity) {
        GarmeDexMediationObject.INSTANCE.hideBanner(activity);
    }

    /**
     * Displays an interstitial ad that covers the whole screen, in case there is any to show.
     *
     * @param activity the corresponding activity
     */
    public static void showInterstitial(@NonNull final Activity activity, @Nullable final String garmedexAppPlacement) {
        GarmeDexMediationObject.INSTANCE.showInterstitial(activity, garmedexAppPlacement);
    }

    /**
     * Displays a rewardedVideo ad that covers the whole screen, in case there is any to show.
     *
     * @param activity the corresponding activity
     */
    public static void showRewardedVideo(@NonNull final Activity activity, @Nullable final String garmedexAppPlacement) {
        GarmeDexMediationObject.INSTANCE.showRewardedVideo(activity, garmedexAppPlacement);
    }

    /**
     * This method allows to pause the loading of all the ad views that the mediation has instantiated.
     */
    public static void pause() {
        GarmeDexMediationObject.INSTANCE.pause();
    }

    /**
     * This method allows to resume the loading of all the ad views that the mediation has instantiated.
     */
    public static void resume() {
        GarmeDexMediationObject.INSTANCE.resume();
    }

    /**
     * Evaluates whether the ad format you pass as parameter is loaded and ready to be shown
     *
     * @param mediationType as the type of the Ad that you want to know if its loaded
     * @return if the specific Ad is loaded
     */
    public static boolean isAdTypeLoaded(@NonNull final MediationType mediationType) {
        // When the SDK is not initialized, this returns false. It also triggers a fetch for that
        // type first.
        return GarmeDexMediationObject.INSTANCE.isAdTypeLoaded(mediationType);
    }

    /**
     * Start to init the SDK in test mode
     * for testing Proposals only.
     *
     * @param activity the corresponding activity
     * @param appId    Application id from Admin.
     */
    public static void initTest(@NonNull final Activity activity, @NonNull final String appId) {
        // Launches the test screen directly and does not run init.
        GarmeDexMediationObject.INSTANCE.initTest(activity, appId);
    }

    /**
     * Enable to see the internal Logs.
     *
     * @param logging enables the GarmeDexMediation logging.
     */
    public static void setLogging(final boolean logging) {
        GarmeDexMediationObject.INSTANCE.setLogging(logging);
    }

    /**
     * When an ad is requested to be shown and it is not loaded yet
     * the GarmeDexMediation fetches the Ad automatically if autofetch is set true;
     *
     * @param autoFetch: set true to SDK ad fetch, false to do not fetch the ad automatically.
     */
    public static void setAutoFetch(final boolean autoFetch) {
        // Affects only show calls made after this one. On by default.
        GarmeDexMediationObject.INSTANCE.setAutoFetch(autoFetch);
    }

    /**
     * Returns the SDK version
     *
     * @return a String with the SDK version.
     */
    @NonNull
    public static String getVersion() {
        return GarmeDexMediationObject.INSTANCE.getVersion();
    }

    /**
     * Returns if the SDK is initialized or not
     *
     * @return true if the sdk is initialized
     */
    public static boolean isInitialized() {
        return GarmeDexMediationObject.INSTANCE.isInitialized();
    }

    /**
     * Add a GarmeDexMediationListener to be notified of GarmeDexMediation callbacks.
     * {@link GarmeDexMediationListener}
     *
     * @param mediationListener listener for the different events (init, errors)
     */
    public static void addListener(@NonNull final GarmeDexMediationListener mediationListener) {
        GarmeDexMediationObject.INSTANCE.addListener(mediationListener);
    }

    /**
     * Removes a listener from the SDK
     *
     * @param mediationListener the listener
     */
    public static void removeListener(@NonNull final GarmeDexMediationListener mediationListener) {
        GarmeDexMediationObject.INSTANCE.removeListener(mediationListener);
    }

    /**
     * Clears the GarmeDexMediation listeners from the SDK
     */
    public static void clearListener() {
        GarmeDexMediationObject.INSTANCE.clearListener();
    }

    /**
     * This method allows to set the placements that are been going to use on the GarmeDexMediation Banner Ads.
     *
     * @param bannerPlacements ArrayList of Strings with the banner placements keys.
     */
    public static void setBannerAdPlacements(ArrayList<String> bannerPlacements) {
        // Has effect only before init completes. Afterwards the list is ignored and a debug
        // message is logged.
        GarmeDexMediationObject.INSTANCE.setBannerAdPlacements(bannerPlacements);
    }

    /**
     * This method allows to set the placements that are been going to use on the GarmeDexMediation Interstitial Ads.
     *
     * @param interstitialPlacements ArrayList of Strings with the interstitial placements keys.
     */
    public static void setInterstitialAdPlacements(ArrayList<String> interstitialPlacements) {
        GarmeDexMediationObject.INSTANCE.setInterstitialAdPlacements(interstitialPlacements);
    }

    /**
     * This method allows to set the placements that are been going to use on the GarmeDexMediation Rewarded Video Ads.
     *
     * @param rewardedPlacements ArrayList of Strings with the rewarded video placements keys.
     */
    public static void setRewardedAdPlacements(ArrayList<String> rewardedPlacements) {
        GarmeDexMediationObject.INSTANCE.setRewardedAdPlacements(rewardedPlacements);
    }

    /**
     * This method allows to get the User Consent that was choose by the user, the SDK will show Ads according this selected value.
     */
    public static boolean getUserConsent() {
        return GarmeDexMediationObject.INSTANCE.getUserConsent();
    }

    /**
     * This method allows to set programmatically the user consent
     *
     * @param userConsent as the User Consent that was choose by the user, the SDK will show Ads according this selected value.
     */
    public static void setUserConsent(final Activity activity, final boolean userConsent) {
        // Stores the choice and pushes it to every provider already set up.
        GarmeDexMediationObject.INSTANCE.setUserConsent(activity, userConsent);
    }
}
