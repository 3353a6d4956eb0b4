/*
 * Banner container: new banners are inserted as the first child, and clearing removes all children
 * without requesting a new layout pass.
 */
package com.lantano.mediationlayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class LantanoMediationBannerView extends FrameLayout {

    public LantanoMediationBannerView(Context context) {
        this(context, null);
    }

    public LantanoMediationBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LantanoMediationBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void add(@NonNull final View banner) {
        addView(banner, 0);
    }

    public void clear() {
        removeAllViewsInLayout();
    }
}
