/*
 * Marks where a banner appears in a layout. It is a FrameLayout whose add places an ad view at
 * child index 0, beneath any children already there, and whose clear removes every child without
 * requesting a new layout pass.
 */
package com.garmedex.mediationlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A view that defines where the Banner will be displayed.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class GarmeDexMediationBannerView extends FrameLayout {

    public GarmeDexMediationBannerView(Context context) {
        this(context, null);
    }

    public GarmeDexMediationBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GarmeDexMediationBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void add(@NonNull final View adView) {
        addView(adView, 0);
    }

    public void clear() {
        removeAllViewsInLayout();
    }

}
