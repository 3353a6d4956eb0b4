/*
 * Builds the views that ad factories return: a hidden placeholder when there is no ad, or a
 * FrameLayout holding a WebView that renders the ad's HTML.
 */
package com.lantano.adsmobusi2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Base of the ad factories: shows the ad's html in a WebView whose link clicks open the link
 * through {@link Utils#makeClick}.
 */
abstract class AdsFactory {

    @NonNull
    static View emptyAd(@NonNull Context context) {
        final View view = new View(context);
        // GONE rather than INVISIBLE, so the placeholder takes no room in its parent's layout.
        view.setVisibility(View.GONE);
        return view;
    }

    @NonNull
    static View createView(@NonNull final Context context, @NonNull final AdInfo adInfo,
                           @NonNull FrameLayout.LayoutParams params, @Nullable final AdsListener listener) {
        final FrameLayout container = new FrameLayout(context);
        final WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.makeClick(context, adInfo, url, listener);
                // Returning true keeps the WebView from loading the URL itself, so the click is
                // handled only by makeClick with this ad and listener.
                return true;
            }
        });
        webView.loadDataWithBaseURL(null, adInfo.getHtml(), "text/html", "UTF-8", null);
        container.addView(webView, params);
        return container;
    }
}
