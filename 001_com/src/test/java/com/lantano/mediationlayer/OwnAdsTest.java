/*
 * Robolectric tests that drive LantanoMediation against own-ads networks set up through Harness.
 * Before each test Harness is started and three creatives are registered. Each test then stores a
 * backend config under an app id, initializes the mediation on an activity with that id and waits
 * for the load event lines. The show tests go on to call a show method, check the views or the
 * started activity, and wait for the matching event lines, backend events and impression pixels.
 */
package com.lantano.mediationlayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lantano.adsmobusi2.AdsInterstitialActivity;
import com.lantano.adsmobusi2.AdsVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OwnAdsTest {

    private static final String GENERAL_BANNER = "\"banner\":[{\"name\":1001,\"bundle\":\"app.banner\",\"spp_id\":\"7\"}]";

    /**
     * Harness.start() runs before the creatives are registered; the bundle and hashcmpg values in
     * the configs below refer to these keys.
     */
    @Before
    public void setUp() throws Exception {
        Harness.start();
        // The impression pixel awaited later is this key and this number joined by a dash:
        // app.banner-1, and cross1-2 for the next creative.
        Harness.creative("app.banner", 1, "<a href=\"http://shop.example/item\">Buy</a>");
        Harness.creative("cross1", 2, "<p>cross interstitial</p>");
        Harness.creative("custom1", 3, "vast.xml");
    }

    @Test
    public void initLoadsEachTypeFromTheBackendConfig() throws Exception {
        Harness.config("own-init", false, GENERAL_BANNER
                + ",\"interstitial\":[{\"name\":1010,\"hash\":\"h\",\"hashcmpg\":\"cross1\"}]"
                + ",\"video\":[{\"name\":1011,\"hash\":\"h\",\"hashcmpg\":\"custom1\"}]", "");
        Harness.Events events = Harness.init(Harness.activity(), "own-init");

        // The init result is already among the event lines when init returns, while each load
        // arrives later and has to be awaited.
        assertTrue(events.has("init true"));
        events.await("load BANNER");
        events.await("load INTERSTITIAL");
        events.await("load VIDEO");
        assertTrue(LantanoMediation.INSTANCE.isInitialized());
        assertTrue(LantanoMediation.INSTANCE.isAdTypeLoaded(MediationType.VIDEO));
        // The config has no rewarded-video entry, so that type stays unloaded.
        assertFalse(LantanoMediation.INSTANCE.isAdTypeLoaded(MediationType.REWARDED_VIDEO));
        // Waits for provider 1001 to be reported to the backend with event code 101 for this app
        // id.
        Harness.awaitEvent("appId", "own-init", "provider", "1001", "event", "101");
    }

    @Test
    public void emptyAppIdIsRefused() {
        // An empty app id throws IllegalArgumentException and leaves the mediation uninitialized.
        try {
            LantanoMediation.INSTANCE.init(Harness.activity(), "");
            fail();
        } catch (IllegalArgumentException expected) {
            assertFalse(LantanoMediation.INSTANCE.isInitialized());
        }
    }

    /**
     * The qualifiers fix a 360x640 dp screen at xxhdpi, where one dp is three pixels; the banner
     * height check below depends on that.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bannerShowsInTheActivityAndReportsItsClick() throws Exception {
        Harness.config("own-banner", false, GENERAL_BANNER, "");
        Activity activity = Harness.activity();
        Harness.Events events = Harness.init(activity, "own-banner");
        events.await("load BANNER");

        LantanoMediation.INSTANCE.showBanner(activity, "menu");
        events.await("show BANNER Lantano menu");
        LantanoMediationBannerView bannerView = find(activity.getWindow().getDecorView(), LantanoMediationBannerView.class);
        assertNotNull(bannerView);
        Harness.awaitEvent("appId", "own-banner", "event", "103", "tag", "menu");
        Harness.await("impression pixel", () -> Harness.ownAds.pixels().contains("app.banner-1"));

        // At xxhdpi, 50 dp is 50 × 3 = 150 pixels, which is the height expected below.
        WebView ad = find(bannerView, WebView.class);
        // a phone 360 dp wide gets the 320x50 banner: its full width in pixels, at most 50 dp high
        assertEquals(150, ad.getLayoutParams().height);
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("Buy"));
        // Passing the link to the WebViewClient acts as a tap on it. The test then expects a click
        // event, an activity started with that URL as its data, and event 104 reported to the
        // backend.
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://shop.example/item");
        events.await("click BANNER Lantano menu");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://shop.example/item", browser.getDataString());
        Harness.awaitEvent("appId", "own-banner", "event", "104");

        // After hideBanner the banner view must leave the window, which find shows by returning
        // null.
        LantanoMediation.INSTANCE.hideBanner(activity);
        Harness.await("banner removed", () -> find(activity.getWindow().getDecorView(), LantanoMediationBannerView.class) == null);
    }

    @Test
    public void interstitialNoFillMovesOnThenOpensAndCloses() throws Exception {
        // The first interstitial entry names bundle nobody, for which no creative was registered.
        // Provider 1001 therefore reports event 102, and loading goes on with the cross1 entry of
        // provider 1010.
        Harness.config("own-inter", false,
                "\"interstitial\":[{\"name\":1001,\"bundle\":\"nobody\",\"spp_id\":\"7\"},"
                        + "{\"name\":1010,\"hash\":\"h\",\"hashcmpg\":\"cross1\"}]", "");
        Activity activity = Harness.activity();
        Harness.Events events = Harness.init(activity, "own-inter");
        events.await("load INTERSTITIAL");
        Harness.awaitEvent("appId", "own-inter", "provider", "1001", "event", "102");

        // Showing starts the interstitial activity through an intent. Robolectric does not launch
        // it, so the test builds it from that intent and brings it to resumed with setup().
        LantanoMediation.INSTANCE.showInterstitial(activity, "level");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdsInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AdsInterstitialActivity> ad = Robolectric.buildActivity(AdsInterstitialActivity.class, intent).setup();
        events.await("show INTERSTITIAL Lantano Promotion level");
        Harness.await("impression pixel", () -> Harness.ownAds.pixels().contains("cross1-2"));
        Harness.awaitEvent("appId", "own-inter", "provider", "1010", "event", "103", "hashcmpg", "cross1");

        // The pixel count is kept before the lifecycle round trip, to check that pausing, stopping
        // and resuming the ad fires neither a second show event nor a second impression pixel.
        long pixels = Harness.ownAds.pixels().stream().filter("cross1-2"::equals).count();
        ad.pause().stop().restart().start().resume();
        // This is a deadline 500 ms ahead; Harness.await waits until it passes, which gives any
        // late duplicate event time to arrive.
        final long settled = System.currentTimeMillis() + 500;
        Harness.await("settling", () -> System.currentTimeMillis() > settled);
        assertEquals(1, java.util.Collections.frequency(events.lines, "show INTERSTITIAL Lantano Promotion level"));
        assertEquals(pixels, Harness.ownAds.pixels().stream().filter("cross1-2"::equals).count());
        // Tapping the close button finishes the activity; the close event is only awaited after
        // the activity is destroyed.
        ad.get().findViewById(com.lantano.adsmobusi2.R.id.close).performClick();
        assertTrue(ad.get().isFinishing());
        ad.pause().stop().destroy();
        events.await("close INTERSTITIAL Lantano Promotion level");
    }

    @Test
    public void videoOpensThePlayer() throws Exception {
        Harness.config("own-video", false, "\"video\":[{\"name\":1011,\"hash\":\"h\",\"hashcmpg\":\"custom1\"}]", "");
        Activity activity = Harness.activity();
        Harness.Events events = Harness.init(activity, "own-video");
        events.await("load VIDEO");

        // The video path mirrors the interstitial one: an intent to AdsVideoActivity, built here,
        // whose WebView page must load the VAST manager script.
        LantanoMediation.INSTANCE.showVideo(activity, "bonus");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdsVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AdsVideoActivity> ad = Robolectric.buildActivity(AdsVideoActivity.class, intent).setup();
        events.await("show VIDEO Lantano Custom bonus");
        WebView player = ad.get().findViewById(com.lantano.adsmobusi2.R.id.webView);
        assertTrue(shadowOf(player).getLastLoadData().data.contains("<script src=\"http://static.vastcdn.example/SMVast/SMIMAManager.js\">"));
        ad.pause().stop().destroy();
        events.await("close VIDEO Lantano Custom bonus");
    }

    /**
     * Breadth-first search from root, root included, that returns the first view of the given type
     * or null if the tree holds none; the banner removal check relies on that null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        List<View> queue = new ArrayList<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View view = queue.remove(0);
            if (type.isInstance(view)) return type.cast(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) queue.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }
}
