/*
 * A FrameLayout that fetches a banner on a worker thread and swaps in one child view for it. load
 * checks and stores the config, calls Network.getAds on a new thread and always reports the load
 * result from that thread. When markup arrives, show moves to the UI thread. There it replaces the
 * old child with a view built by BannerFactory, then reports the show and sends the pixels.
 */
package com.lantano.adsmobusi2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

public final class AdsBanner extends FrameLayout implements LantanoAds {

    private View banner;
    /**
     * The default config comes from the context-free factory, so it carries no user-agent pair
     * until setAdConfig or load(config) replaces it.
     */
    private AdConfig config = AdConfig.createBanner();
    /**
     * This empty placeholder keeps isLoaded false until a fetch returns markup.
     */
    private AdInfo adInfo = new AdInfo.Builder().build();
    private AdsListener listener;

    public AdsBanner(@NonNull Context context) {

        this(context, null);
    }

    public AdsBanner(@NonNull Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public AdsBanner(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {

        // At construction adInfo is still empty and listener is null, so this builds the empty
        // placeholder. The view is not added to the layout here.
        banner = BannerFactory.getBanner(getContext(), adInfo, listener);
    }


    @Override
    public void setAdConfig(@NonNull AdConfig config) {

        this.config = config;
    }

    @Override
    public void load() {

        load(this.config);
    }

    @Override
    public void load(@NonNull final AdConfig config) {

        // A config that fails the banner check is dropped without any callback.
        if (PreConditions.checkAdConfig(config, AdType.BANNER)) {

            this.config = config;

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The worker thread writes this field, and show's UI-thread runnable reads
                        // it later.
                        adInfo = Network.getAds(config);

                        // The view is only rebuilt when the response has markup; an empty response
                        // leaves the current child in place.
                        if (adInfo.isLoaded()) show();

                    } catch (IllegalArgumentException | IOException ignore) {
                        // A failed load leaves no ad, so the listener hears the failure.
                        adInfo = new AdInfo.Builder().build();
                    }

                    AdsLogger.INSTANCE.d(StringsConstants.DEBUG.LOAD, config.getType(), adInfo.isLoaded());
                    // The load is reported once per accepted load, on the worker thread. The
                    // result is true only when the markup is non-empty.
                    DelegateManager.INSTANCE.notifyOnLoad(listener, config.getType(), adInfo.isLoaded());
                }
            }).start();
        }
    }

    private void show() {

        // The cast assumes this view sits directly in an Activity. View changes are posted with
        // runOnUiThread because they must run on the UI thread.
        if (PreConditions.checkActivity((Activity) getContext())) {

            ((Activity) getContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {
                        // The previous banner is removed before the new one is added, so the
                        // layout holds at most one ad view.
                        removeView(banner);
                        banner = BannerFactory.getBanner(getContext(), adInfo, listener);
                        addView(banner);
                        banner.setVisibility(View.VISIBLE);

                        AdsLogger.INSTANCE.d(StringsConstants.DEBUG.SHOW, adInfo.getType());
                        DelegateManager.INSTANCE.notifyOnShow(listener, adInfo.getType());

                        // The pixels go out after the show notification, on their own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.sendPixels(adInfo);
                            }
                        }).start();

                    } catch (Exception ignore) {}
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {

        return adInfo.isLoaded();
    }

    @Override
    public void setListener(@NonNull AdsListener listener) {

        this.listener = listener;
    }
}
