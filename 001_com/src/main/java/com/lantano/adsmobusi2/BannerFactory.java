/*
 * Builds the view for a banner. When markup is present it builds a centred, wrap-content-wide view
 * through the shared createView; otherwise it returns the empty placeholder. The height takes the
 * orientated dimensions from Utils, clamps the height input to 90, and scales it to the device
 * pixel width. The result is capped at that many dp converted to pixels.
 */
package com.lantano.adsmobusi2;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

final class BannerFactory extends AdsFactory {

    private static final int BANNER_MAX_HEIGHT_PX = 90;


    private BannerFactory() {}


    @NonNull
    static View getBanner(@NonNull Context context, @NonNull AdInfo adInfo, @Nullable AdsListener listener) {

        return adInfo.isLoaded() ? webBanner(context, adInfo, listener) : emptyAd(context);
    }

    @NonNull
    private static View webBanner(@NonNull Context context, @NonNull AdInfo adInfo, @Nullable AdsListener listener) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(calculateBannerWidth(),
                calculateBannerHeight(context, Utils.getScreenOrientatedWidth(), Utils.getScreenOrientatedHeight()));
        params.gravity = Gravity.CENTER;

        return createView(context, adInfo, params, listener);
    }


    private static int calculateBannerWidth() {

        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Non-positive width or height returns 0. For example, width 320 and height 50 on a
     * 1080-pixel-wide screen at density 3 give 1080*50/320 = 168 by integer division. The cap is
     * 50 dp, or 150 px, so the method returns 150.
     */
    private static int calculateBannerHeight(Context context, int width, int height) {

        int bannerHeight = 0;

        if (width > 0 && height > 0) {

            Resources resources = context.getResources();
            if (height > BANNER_MAX_HEIGHT_PX) height = BANNER_MAX_HEIGHT_PX;

            int deviceScreenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
            float maxHeightInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, resources.getDisplayMetrics());

            bannerHeight = (deviceScreenWidthPx * height) / width;

            if (bannerHeight > maxHeightInPx) bannerHeight = (int) maxHeightInPx;
        }

        return bannerHeight;
    }
}
