package com.lantano.adsmobusi2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

final class Utils {
    //real dimensions for banners
    private static final int BANNER_WIDTH_NORMAL = 320;
    private static final int BANNER_HEIGHT_NORMAL = 50;
    private static final int BANNER_WIDTH_LARGE = 728;
    private static final int BANNER_HEIGHT_LARGE = 90;

    /**
     * Private constructor
     */
    private Utils() {
    }


    /**
     * Intent to open a String url as an activity
     *
     * @param context Activity context
     * @param url     String url
     */
    static void makeClick(@NonNull final Context context, @NonNull final AdInfo adInfo,
                          @NonNull final String url, @Nullable final AdsListener adsListener) {
        try {
            // An empty URL does nothing: no browser is opened and no click is reported.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The stock browser is tried first; if it is not installed, the package is cleared and
            // the system picks any handler.
            intent.setPackage("com.android.browser");

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent.setPackage(null);
                context.startActivity(intent);
            }

            AdsLogger.INSTANCE.d(StringsConstants.DEBUG.CLICK, adInfo.getType());
            // The click is reported only after an activity started; any failure, including no
            // handler at all, is swallowed and reports nothing.
            DelegateManager.INSTANCE.notifyOnClick(adsListener, adInfo.getType());
        } catch (Exception e) {
            //Nothing to do
        }
    }

    /**
     * Launch an HTTP request for each pixel of the ad.
     *
     * @param adInfo {@link AdInfo} instance.
     */
    static void sendPixels(@NonNull final AdInfo adInfo) {
        if (adInfo == null || adInfo.getPixels().length <= 0) {
            return;
        }
        // Pixels fire one after another on the calling thread, each blocking until its response
        // code arrives.
        for (final String url : adInfo.getPixels()) {
            Network.sendPixel(url);
        }
    }

    /**
     * Get the banner width that fits the screen width
     */
    static int getScreenOrientatedWidth() {
        return isScreenWidthLarge() ? BANNER_WIDTH_LARGE : BANNER_WIDTH_NORMAL;
    }

    /**
     * Get the banner height that fits the screen width
     */
    static int getScreenOrientatedHeight() {
        return isScreenWidthLarge() ? BANNER_HEIGHT_LARGE : BANNER_HEIGHT_NORMAL;
    }

    private static boolean isScreenWidthLarge() {
        // Width of the whole display in dp; a screen at least 728 dp wide gets the 728x90 banner,
        // otherwise 320x50.
        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels / metrics.density >= BANNER_WIDTH_LARGE;
    }

}
