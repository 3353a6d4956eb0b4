/*
 * Loads and shows AdMob interstitials for the mediation layer and reports what happens to them as
 * AdEvents. load reads the config and consent flag that setUp stored. It then initialises the SDK,
 * records the consent status, builds a new InterstitialAd with a listener and requests an ad,
 * asking for non-personalized ads when there is no consent. show displays the ad only while
 * isLoaded holds. When the ad opens, check waits a second and finds the ad's WebView in the
 * foreground activity through ActivityThread reflection. getData then runs scripts in that WebView
 * and reports Presented, with the ad's destination link when one is found and without it
 * otherwise.
 */
package com.garmedex.mediationlayer.providers.admob;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * to implemente the Admob Interstitial into the Mediation
 */
public final class AdmobInterstitialMediation extends InterstitialProvider implements
        GeneralInterface {

    /**
     * Replaced by each load and null before the first one, which keeps isLoaded false and makes
     * show return false.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set true by onAdLoaded, and cleared at the start of load, on a failed load and on close.
     * show does not clear it, so isLoaded stays true while the ad is on screen until onAdClosed.
     */
    private boolean loaded = false;
    /**
     * Kept from the most recent load. Only load writes or reads it.
     */
    private AdRequest adRequest;
    private boolean consentUser = false;

    @Override
    public void setUp(@NonNull Config params, boolean consentUser, MediationEventsHandler events) {
        // The flag decides both the consent status and the npa extra on every later load.
        this.consentUser = consentUser;
        this.providerManager = AdmobMediation.getInstance();
        super.setUp(params, consentUser, events);
    }

    @Override
    public void load(@NonNull Activity activity) {
        final String appId = String.valueOf(getConfig().get(AdmobMediation.APP_ID));
        AdmobMediation.getInstance().init(activity, appId);
        String keyId = String.valueOf(getConfig().get(AdmobMediation.KEY_ID));
        // The consent status is rewritten on each load from the flag setUp stored: PERSONALIZED
        // when it is true and NON_PERSONALIZED when it is false.
        if (consentUser) {
            ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);
        } else {
            ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        }
        // The new request has no ad until it reports, whatever an earlier one loaded.
        loaded = false;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loaded = false;
                sendAdEvent(AdEvent.Closed);

            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                // Error codes map as in the other formats: 1 to InvalidRequest, 2 to
                // ConnectionError, 3 to NoAd, and any other code, such as 0, to Error.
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
                // Presented is not sent here. check sends it one second later, after the link
                // lookup has finished or failed.
                check();
            }


            @Override
            public void onAdLoaded() {
                // This is set before Loaded is sent, so a handler reacting to that event already
                // sees isLoaded as true.
                loaded = true;

                sendAdEvent(AdEvent.Loaded);
            }
        });
        interstitialAd.setAdUnitId(keyId);
        AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("FBACDEE8B34E692E807CF18588CB2138");
        // Without consent the request asks for non-personalized ads.
        if (!consentUser) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
    }

    // Looks for the ad WebView in the foreground activity and reports its destination link
    private void check() {
        // The search runs 1000 ms after onAdOpened, on the looper of the thread that created this
        // Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {

                    // The search goes two levels below the content view: its first child, then
                    // that child's first child, whose direct children are scanned. getActivity may
                    // return null. A null activity, a missing child or a child that isn't a
                    // ViewGroup throws here, and the catch then sends plain Presented.
                    ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
                    ViewGroup windowLayout = (ViewGroup) viewGroup.getChildAt(0);
                    ViewGroup container = (ViewGroup) windowLayout.getChildAt(0);
                    boolean found = false;
                    for (int i = 0; i < container.getChildCount() && !found; i++) {

                        View child = container.getChildAt(i);

                        // Only direct children of that container are searched, and the first
                        // WebView found starts the one lookup.
                        if (child instanceof WebView) {
                            found = true;
                            final WebView web = (WebView) child;
                            getData(web, "(function() { return document.querySelector(\"#google_image_div a\").getAttribute(\"href\"); })();", false);
                        }
                    }
                    // With no WebView there is no link to report, only the presentation.
                    if (!found) sendAdEvent(AdEvent.Presented);

                } catch (Exception e) {

                    sendAdEvent(AdEvent.Presented);
                }
            }
        }, 1000);
    }


    /**
     * secondAttempt marks the fallback query. The first query reads the href of the image ad's
     * link, and the fallback reads the iframe's ad data.
     */
    private void getData(final WebView web, String script, final boolean secondAttempt) {
        // evaluateJavascript exists only from KITKAT on. Below that nothing is sent, so the opened
        // ad produces no Presented event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // evaluateJavascript returns the result as JSON, so a JavaScript null arrives
                    // as the text "null" and a found link arrives as a quoted string. If the first
                    // query returns "null" or a Java null, the iframe query runs. If that query
                    // gives either again, plain Presented is sent. Any other value is passed on
                    // unchanged, quotes included.
                    if (value != null && value.equals("null")) {
                        if (secondAttempt) {

                            sendAdEvent(AdEvent.Presented);


                        } else {
                            getData(web, "(function() { return document.ad_iframe.adData.destination_url; })();", true);
                        }
                    } else {
                        if (value != null) {

                            sendAdEvent(AdEvent.Presented, value);

                        } else {
                            if (secondAttempt) {
                                sendAdEvent(AdEvent.Presented);
                            } else {
                                getData(web, "(function() { return document.ad_iframe.adData.destination_url; })();", true);
                            }
                        }
                    }
                }
            });
        }

    }

    // Finds the first non-paused activity through ActivityThread reflection
    private Activity getActivity() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, NoSuchFieldException {
        // currentActivityThread returns the running ActivityThread, and its private mActivities
        // map holds one record per activity. Any missing class, method or field is raised as one
        // of the declared exceptions, and check catches them all.
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);

        Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
        if (activities == null)
            return null;

        // The first record whose paused field is false is used, and map order decides when several
        // are not paused. The method returns null when every record is paused.
        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                return (Activity) activityField.get(activityRecord);
            }
        }
        return null;
    }

    @Override
    public boolean hasDependencies() {
        return AdmobMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Before the first load interstitialAd is null, so this stays false even though loaded
        // starts false as well.
        return (interstitialAd != null && loaded);
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String location) {
        // The location is recorded even when nothing is shown.
        setAdLocation(location);
        if (isLoaded()) {
            // The return value only says that show was called. Open, close and link events follow
            // through the listener.
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_ADMOB;
    }

}
