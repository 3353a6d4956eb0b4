/*
 * Shows a StartApp banner inside a RelativeLayout that the banner mediation layer reads through
 * getViewAd. setUp must run before init, because init passes the app id read from the config to
 * the shared StartAppMediation, which starts the SDK only on its first call until reset. init
 * builds the Banner with a listener that records the load result, reports it once to the mediation
 * listener and Analytics, then drops that listener. Clicks go to the delegates and Analytics.
 * retry clears the shared start flag, so the SDK is started again before the banner is rebuilt.
 */
package com.lantano.mediationlayer.mediation.startapp;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lantano.mediationlayer.adapters.base.MediationAdapter;
import com.lantano.mediationlayer.adapters.interfaces.BannerInterface;
import com.lantano.mediationlayer.adapters.models.Config;
import com.lantano.mediationlayer.analytics.Analytics;
import com.lantano.mediationlayer.analytics.AnalyticsEvent;
import com.lantano.mediationlayer.delegates.base.DelegateManager;
import com.lantano.mediationlayer.mediation.BannerMediation;
import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.utils.Logger;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

import java.util.ArrayList;
import java.util.List;

public final class StartAppBannerMediation extends BannerMediation implements BannerInterface {

    private String appId;
    private RelativeLayout adContainer;
    /**
     * Changed only by the banner listener callbacks. init does not clear it, so a rebuilt
     * container keeps the previous value until the new banner reports.
     */
    private boolean loaded = false;

    @Override
    public int getName() {
        return MediationNames.MEDIATION_STARTAPP;
    }

    @Override
    public boolean isLoaded() {
        // Both are needed: adContainer exists from init onward, while loaded turns true only after
        // the banner reports a received ad.
        return (adContainer != null) && loaded;
    }

    @Override
    public void setUp(@NonNull Config config) {
        super.setUp(config);
        // String.valueOf turns a null value into the text "null" rather than a null reference, so
        // init always receives a non-null string.
        appId = String.valueOf(config.get(StartAppMediation.KEY_APP_ID));
    }

    /**
     * View used to show an ad and added to the Banner layout.
     *
     * @return ad view
     */
    @Nullable @Override protected ViewGroup getViewAd() {
        return adContainer;
    }

    /**
     * Optional parameters to be sent to Analytics to register the ad.
     *
     * @return pairs of params and their values to be sent to Analytics
     */
    @NonNull @Override protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return new ArrayList<>();
    }

    @Override
    public boolean hasDependencies() {
        return StartAppMediation.INSTANCE.hasDependencies();
    }

    @Override
    public void init(@NonNull final Activity activity, @NonNull final MediationAdapter.MediationAdapterListener mediationListener) {
        /** Set listener **/
        setMediationListener(mediationListener);

        /** Init StartApp **/
        StartAppMediation.INSTANCE.init(activity, appId);

        // The Banner is built here but is added to adContainer only at the end of this method.
        final Banner banner = new Banner(activity,
                new BannerListener() {
                    @Override
                    public void onReceiveAd(View view) {
                        // Set before notifying, so isLoaded already reflects the result when
                        // notifyMediationLoad runs.
                        loaded = true;

                        /** Notify load state **/
                        notifyMediationLoad(loaded);

                        /** Send Analytics **/
                        if(hasMediationListener()) {
                            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), (isPremium()) ? " premium" : "", loaded);
                            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_SUCCESSFUL, getExtra());
                        }

                        /** Remove listener **/
                        removeMediationListener();
                    }

                    @Override
                    public void onFailedToReceiveAd(View view) {
                        // Mirrors onReceiveAd with loaded false and a REQUEST_FAILED event, and
                        // also drops the listener afterward.
                        loaded = false;

                        /** Notify load state **/
                        notifyMediationLoad(loaded);

                        /** Send Analytics **/
                        if(hasMediationListener()) {
                            Logger.INSTANCE.d("Load:", getType(), getHumanReadableName(), (isPremium()) ? " premium" : "", loaded);
                            Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.REQUEST_FAILED, getExtra());
                        }

                        /** Remove listener **/
                        removeMediationListener();
                    }

                    @Override
                    public void onClick(View view) {
                        // Click reporting does not depend on the mediation listener, so it still
                        // works after the listener was removed by a load result.
                        DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getExtra());
                        Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getExtra());
                    }
                });

        final Resources resources = activity.getResources();
        // Pixel height: applyDimension multiplies the chosen dp value by the screen density, so 50
        // dp at density 2.0 gives 100.0. The large height is chosen only when the screen width in
        // pixels is strictly above SCREEN_WIDTH_LARGE.
        final float heightAd =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        (resources.getDisplayMetrics().widthPixels > SCREEN_WIDTH_LARGE) ? BANNER_HEIGHT_LARGE : BANNER_HEIGHT_NORMAL,
                        resources.getDisplayMetrics());

        // Each init replaces the container, so a view returned by an earlier getViewAd call does
        // not hold the new banner.
        adContainer = new RelativeLayout(activity);
        // The banner spans the full screen width in pixels, centred horizontally. The int cast
        // truncates the height, so 66.5 becomes 66.
        final RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(resources.getDisplayMetrics().widthPixels, (int) heightAd);
        bannerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adContainer.addView(banner, bannerLp);
    }

    @Override
    public void retry(@NonNull final Activity activity, @NonNull final MediationAdapter.MediationAdapterListener mediationListener) {
        // Clearing the shared flag makes StartAppMediation run disableSplash and StartAppSDK.init
        // again on the next init; the other StartApp mediations share that flag.
        StartAppMediation.INSTANCE.reset();
        init(activity, mediationListener);
    }
}
