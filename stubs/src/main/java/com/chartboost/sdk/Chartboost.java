package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;
import com.lantano.stubs.MainThread;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK (an ad service, not rebuilt): once started with an app id and signature, a
 * location caches an interstitial or a rewarded video; a show reports displayed, then (with the
 * reward for a rewarded video) closed and dismissed, to the one delegate set.
 */
public final class Chartboost {

    private static final int REWARD = 1;

    private static boolean started;
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    private Chartboost() {
    }

    public static String getSDKVersion() {
        return "7.0.0";
    }

    /**
     * Only marks the stub as started, judged by MainThread.filled on both strings, whereas
     * Chartboost contacts its servers to start a session.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        started = MainThread.filled(appId) && MainThread.filled(appSignature);
    }

    /**
     * These lifecycle calls do nothing in this stub, unlike Chartboost, which tracks the activity
     * through them.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void cacheInterstitial(final String location) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    interstitials.add(location);
                    if (delegate != null) delegate.didCacheInterstitial(location);
                } else if (delegate != null) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (!interstitials.remove(location)) return;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.didDisplayInterstitial(location);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.didCloseInterstitial(location);
                    delegate.didDismissInterstitial(location);
                }
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    rewardedVideos.add(location);
                    if (delegate != null) delegate.didCacheRewardedVideo(location);
                } else if (delegate != null) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        if (!rewardedVideos.remove(location)) return;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.didDisplayRewardedVideo(location);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    // The reward is always the fixed REWARD value here, not an amount set for the
                    // location.
                    delegate.didCompleteRewardedVideo(location, REWARD);
                    delegate.didCloseRewardedVideo(location);
                    delegate.didDismissRewardedVideo(location);
                }
            }
        });
    }
}
