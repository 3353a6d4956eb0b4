/*
 * Loads and shows AdMob rewarded videos for the mediation layer. load records the consent status,
 * initialises the SDK with the configured app id and hands over to loadRewarded. loadRewarded
 * clears the reward flag and, if checkAttempts passes, attaches a listener to the SDK's rewarded
 * video object and requests an ad. The listener keeps loaded in step with load results, and on
 * close it sends Reward or Closed depending on whether onRewarded fired. show uses up the loaded
 * ad. When the ad opens, check and getData search the foreground activity's WebViews for the ad's
 * destination link and report Presented.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.utils.AdEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * to implemente the Admob Rewarded into the Mediation
 */
public final class AdmobRewardedMediation extends RewardedProvider implements GeneralInterface {

    /**
     * True from onRewardedVideoAdLoaded until show or a failed load. onRewardedVideoAdClosed
     * leaves it unchanged.
     */
    private boolean loaded = false;
    /**
     * Obtained again on every attempt that passes checkAttempts. Until then it is null, which
     * keeps isLoaded false.
     */
    private RewardedVideoAd rewardedVideoAd;
    private AdRequest adRequest;
    private boolean consentUser = false;

    @Override
    public void setUp(@NonNull Config params, boolean consentUser, MediationEventsHandler events) {
        this.consentUser = consentUser;
        this.providerManager = AdmobMediation.getInstance();
        super.setUp(params, consentUser, events);
    }

    @Override
    public boolean hasDependencies() {
        return AdmobMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return (rewardedVideoAd != null && loaded);
    }

    @Override
    public void load(@NonNull Activity activity) {
        // The consent status is written before the SDK is initialised, from the flag setUp stored.
        if (consentUser) {
            ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);
        } else {
            ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        }
        final String appId = String.valueOf(getConfig().get(AdmobMediation.APP_ID));
        AdmobMediation.getInstance().init(activity, appId);
        this.loadRewarded(activity);
    }

    private void loadRewarded(@NonNull Activity activity) {
        // userRewarded is reset before the attempt check, so even a skipped attempt forgets a
        // reward from an earlier ad.
        userRewarded = false;
        //Setup all things
        if (checkAttempts()) {
            final String keyId = String.valueOf(getConfig().get(AdmobMediation.KEY_ID));
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            // Setting this listener replaces whatever listener an earlier load attached to the
            // same object.
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    loaded = true;

                    sendAdEvent(AdEvent.Loaded);
                }

                @Override
                public void onRewardedVideoAdOpened() {

                    check();
                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                    // For example, if onRewarded fired during playback, closing sends Reward only.
                    // Closing before it fires sends Closed only.
                    if (userRewarded) {

                        sendAdEvent(AdEvent.Reward);

                    } else {

                        sendAdEvent(AdEvent.Closed);

                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // This only records the reward. The event goes out when the ad closes.
                    userRewarded = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                    sendAdEvent(AdEvent.LeftApplication);

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    loaded = false;
                    // Codes 1, 2 and 3 map to InvalidRequest, ConnectionError and NoAd, and any
                    // other code, such as 0, maps to Error.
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
                public void onRewardedVideoCompleted() {

                }

            });
            AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("FBACDEE8B34E692E807CF18588CB2138");
            // Without consent the request asks for non-personalized ads.
            if (!consentUser) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            adRequest = builder.build();
            // The ad unit id is passed with each loadAd call instead of being stored on the ad
            // object.
            rewardedVideoAd.loadAd(keyId, adRequest);
        }
    }

    @Override
    public boolean show(@NonNull Activity activity, @NonNull String location) {
        setAdLocation(location);
        if (isLoaded()) {
            // show clears loaded, so a second show before the next load returns false.
            rewardedVideoAd.show();
            // The shown ad is used up until a new load reports.
            loaded = false;
            return true;
        }
        return false;
    }

    // Looks for the ad WebView in the foreground activity and reports its destination link
    private void check() {
        // The search runs 1000 ms after the ad opens, on the looper of the thread that created
        // this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {

                    // The search goes two levels below the content view before scanning children.
                    // A null activity or an unexpected child type throws, and the catch sends
                    // plain Presented.
                    ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
                    ViewGroup windowLayout = (ViewGroup) viewGroup.getChildAt(0);
                    ViewGroup container = (ViewGroup) windowLayout.getChildAt(0);
                    // This loop does not stop at the first match. Every WebView child starts its
                    // own lookup and can send its own Presented, and with no WebView nothing is
                    // sent.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        View child = container.getChildAt(i);
                        if (child instanceof WebView) {
                            final WebView web = (WebView) child;
                            getData(web, "(function() { return document.querySelector(\"#google_image_div a\").getAttribute(\"href\"); })();", false);

                        }
                    }

                } catch (Exception e) {

                    sendAdEvent(AdEvent.Presented);
                }
            }
        }, 1000);
    }

    /**
     * secondAttempt marks the fallback query on the iframe's ad data, which runs only after the
     * href lookup returns nothing.
     */
    private void getData(final WebView web, String script, final boolean secondAttempt) {
        // Below KITKAT evaluateJavascript is unavailable and this method sends nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // Results come back as JSON text, so a JavaScript null is the string "null"
                    // and a link arrives quoted. If the first query gives "null" or a Java null,
                    // the fallback runs once. If the fallback gives either again, plain Presented
                    // is sent. Any other value goes out unchanged.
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
    public Activity getActivity() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, NoSuchFieldException {
        // This is reflection on ActivityThread: currentActivityThread gives the running instance,
        // and mActivities maps each activity to its record. A missing class, method or field is
        // raised as one of the declared exceptions.
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);

        Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
        if (activities == null)
            return null;

        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            // The first record whose paused field is false wins, in map order. The method returns
            // null when the map is null or every record is paused.
            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                return (Activity) activityField.get(activityRecord);
            }
        }

        return null;
    }

    @Override
    public int getName() {
        return MediationNames.MEDIATION_ADMOB;
    }

}
