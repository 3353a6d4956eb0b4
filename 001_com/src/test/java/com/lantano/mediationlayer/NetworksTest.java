/*
 * Each test writes a config for one app id, runs the full init through Harness, and then drives
 * ads through helper methods that wait for load, show and close and check their order. Network
 * names in the expected lines, such as Admob or Vungle, are the names the mediation reports in its
 * callbacks. Further tests cover a banner hidden from a Unity player activity, reuse of the banner
 * container, the waterfall moving on after a provider's 102 event, one network's placement
 * mismatch, and the test screen's list of available networks with their versions.
 */
package com.lantano.mediationlayer;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantano.mediationlayer.test.views.LantanoMediationTestActivityView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each ad network through LantanoMediation with a config served by the backend stand-in: its
 * types load, show and close (with the reward for rewarded videos) carrying the placement.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Harness.start();
        activity = Harness.activity();
    }

    /**
     * Every app id gets its own config, so tests do not share a waterfall even though the backend
     * lives on across tests.
     */
    private Harness.Events init(String appId, String data) throws Exception {
        Harness.config(appId, false, data, "");
        return Harness.init(activity, appId);
    }

    private void showAndClose(Harness.Events events, MediationType type, String network, String placement) {
        events.await("load " + type);
        // INTERSTITIAL and VIDEO have their own show calls; the default branch serves
        // REWARDED_VIDEO.
        switch (type) {
            case INTERSTITIAL:
                LantanoMediation.INSTANCE.showInterstitial(activity, placement);
                break;
            case VIDEO:
                LantanoMediation.INSTANCE.showVideo(activity, placement);
                break;
            default:
                LantanoMediation.INSTANCE.showRewardedVideo(activity, placement);
        }
        // Type, network and placement must all match, e.g. VIDEO AdColony level1, so a show from
        // another network or placement does not count.
        String which = type + " " + network + " " + placement;
        events.await("show " + which);
        events.await("close " + which);
        if (type == MediationType.REWARDED_VIDEO) {
            events.await("reward " + which);
            // indexOf needs the exact line; both lines are present after the awaits, so this
            // checks that the close came before the reward.
            assertTrue(events.lines.indexOf("close " + which) < events.lines.indexOf("reward " + which));
        } else {
            // Non-rewarded types must never report a reward for this placement.
            assertFalse(events.has("reward " + which));
        }
    }

    /**
     * A second show right after the first, before the used-up ad is reloaded, reports no ad.
     */
    private void secondShowFindsNoAd(Harness.Events events, String network) {
        events.await("load INTERSTITIAL");
        LantanoMediation.INSTANCE.showInterstitial(activity, "first");
        // The two calls run back to back with no looper step between them, and the second must end
        // in an error for its own placement.
        LantanoMediation.INSTANCE.showInterstitial(activity, "second");
        events.await("error INTERSTITIAL second");
        // The close is matched by network prefix alone, so the first show's close is what ends the
        // helper.
        events.await("close INTERSTITIAL " + network);
    }

    private void bannerShows(Harness.Events events, String network, Class<? extends View> adView) {
        events.await("load BANNER");
        LantanoMediation.INSTANCE.showBanner(activity, "top");
        events.await("show BANNER " + network + " top");
        LantanoMediationBannerView bannerView = OwnAdsTest.find(activity.getWindow().getDecorView(), LantanoMediationBannerView.class);
        // The network's own view class must sit inside the banner container found above.
        assertNotNull(OwnAdsTest.find(bannerView, adView));
    }

    @Test
    public void bannerHiddenFromAUnityGameIsPaused() throws Exception {
        // The game here is a UnityPlayerActivity rather than a plain Activity.
        Activity game = Robolectric.buildActivity(com.unity3d.player.UnityPlayerActivity.class).setup().get();
        Harness.config("net-unity-banner", false, "\"banner\":[{\"name\":1002,\"id\":\"ca-banner\"}]", "");
        Harness.Events events = Harness.init(game, "net-unity-banner");
        events.await("load BANNER");
        LantanoMediation.INSTANCE.showBanner(game, "top");
        events.await("show BANNER Admob top");
        LantanoMediation.INSTANCE.hideBanner(game);
        // A condition that is already true still runs one 50 ms looper step, letting the hide's
        // posted work run.
        Harness.await("hidden", () -> true);

        // Reads the private adView field of the Admob banner item and the paused field of the
        // AdView class; item 0 is the only banner entry in this config.
        java.lang.reflect.Field adView = com.lantano.mediationlayer.mediation.admob.AdmobBannerMediation.class.getDeclaredField("adView");
        adView.setAccessible(true);
        java.lang.reflect.Field paused = com.google.android.gms.ads.AdView.class.getDeclaredField("paused");
        paused.setAccessible(true);
        java.lang.reflect.Field adapterField = LantanoMediation.class.getDeclaredField("bannerMediationAdapter");
        adapterField.setAccessible(true);
        Object admob = ((com.lantano.mediationlayer.adapters.base.MediationAdapter<?>) adapterField.get(LantanoMediation.INSTANCE)).getItems().get(0);
        assertTrue((Boolean) paused.get(adView.get(admob)));
    }

    @Test
    public void bannerContainerEmptiedByItsViewIsReusedByTheNextShow() throws Exception {
        Harness.Events events = init("net-banner-again", "\"banner\":[{\"name\":1002,\"id\":\"ca-banner\"}]");
        bannerShows(events, "Admob", com.google.android.gms.ads.AdView.class);
        LantanoMediationBannerView container = OwnAdsTest.find(activity.getWindow().getDecorView(), LantanoMediationBannerView.class);
        LantanoMediation.INSTANCE.hideBanner(container);
        // hideBanner is given the container view here, and the wait ends once the container holds
        // no children.
        Harness.await("emptied", () -> container.getChildCount() == 0);

        LantanoMediation.INSTANCE.showBanner(activity, "again");
        events.await("show BANNER Admob again");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int containers = 0;
        // Counts containers directly under the content view; exactly one means the second show
        // reused the emptied container rather than adding another.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LantanoMediationBannerView) containers++;
        }
        assertEquals(1, containers);
    }

    @Test
    public void adColonyVideoAndRewarded() throws Exception {
        // confirmationDialog is set on the rewarded entry only, and the helper still expects show,
        // close and reward.
        Harness.Events events = init("net-adcolony", "\"video\":[{\"name\":1003,\"appId\":\"ac-app\",\"id\":\"vz\"}],"
                + "\"rewardedVideo\":[{\"name\":1003,\"appId\":\"ac-app\",\"id\":\"rz\",\"confirmationDialog\":\"1\"}]");
        showAndClose(events, MediationType.VIDEO, "AdColony", "level1");
        showAndClose(events, MediationType.REWARDED_VIDEO, "AdColony", "coins");
    }

    @Test
    public void admobBannerAndInterstitial() throws Exception {
        Harness.Events events = init("net-admob", "\"banner\":[{\"name\":1002,\"id\":\"ca-banner\"}],"
                + "\"interstitial\":[{\"name\":1002,\"id\":\"ca-inter\"}]");
        bannerShows(events, "Admob", com.google.android.gms.ads.AdView.class);
        showAndClose(events, MediationType.INTERSTITIAL, "Admob", "pause");
        secondShowFindsNoAd(events, "Admob");
    }

    @Test
    public void applovinVideoAndRewarded() throws Exception {
        Harness.Events events = init("net-applovin", "\"video\":[{\"name\":1008,\"bundle\":\"al-key\"}],"
                + "\"rewardedVideo\":[{\"name\":1008,\"bundle\":\"al-key\"}]");
        showAndClose(events, MediationType.VIDEO, "Applovin", "level2");
        showAndClose(events, MediationType.REWARDED_VIDEO, "Applovin", "gems");
    }

    @Test
    public void chartboostVideoAndRewarded() throws Exception {
        Harness.Events events = init("net-chartboost", "\"video\":[{\"name\":1007,\"appId\":\"cb\",\"appSignature\":\"sig\"}],"
                + "\"rewardedVideo\":[{\"name\":1007,\"appId\":\"cb\",\"appSignature\":\"sig\"}]");
        showAndClose(events, MediationType.VIDEO, "Chartboost", "level3");
        showAndClose(events, MediationType.REWARDED_VIDEO, "Chartboost", "lives");
    }

    @Test
    public void facebookBannerAndInterstitial() throws Exception {
        Harness.Events events = init("net-facebook", "\"banner\":[{\"name\":1009,\"placementId\":\"fb-banner\"}],"
                + "\"interstitial\":[{\"name\":1009,\"placementId\":\"fb-inter\"}]");
        bannerShows(events, "Facebook", com.facebook.ads.AdView.class);
        showAndClose(events, MediationType.INTERSTITIAL, "Facebook", "menu");
    }

    @Test
    public void ironSourceInterstitialAndRewarded() throws Exception {
        Harness.Events events = init("net-ironsource", "\"interstitial\":[{\"name\":1017,\"appId\":\"is-key\"}],"
                + "\"rewardedVideo\":[{\"name\":1017,\"appId\":\"is-key\"}]");
        showAndClose(events, MediationType.INTERSTITIAL, "Ironsource", "stage");
        // Waits until an interstitial is loaded again after the first one was shown and closed,
        // before the rewarded video is shown.
        Harness.await("the next interstitial", () -> LantanoMediation.INSTANCE.isAdTypeLoaded(MediationType.INTERSTITIAL));
        showAndClose(events, MediationType.REWARDED_VIDEO, "Ironsource", "chest");
        // An event from provider 1017 must reach the backend carrying the placement chest in its
        // tag field, along with type 4 and event 103.
        Harness.awaitEvent("appId", "net-ironsource", "provider", "1017", "type", "4", "event", "103", "tag", "chest");
    }

    @Test
    public void unityAdsVideoAndRewarded() throws Exception {
        Harness.Events events = init("net-unity", "\"video\":[{\"name\":1004,\"id\":\"game\",\"placementId\":\"video\"}],"
                + "\"rewardedVideo\":[{\"name\":1004,\"id\":\"game\",\"placementId\":\"rewardedVideo\"}]");
        showAndClose(events, MediationType.VIDEO, "UnityAds", "level4");
        showAndClose(events, MediationType.REWARDED_VIDEO, "UnityAds", "skin");
    }

    @Test
    public void unityAdsLoadsOnlyItsOwnPlacement() throws Exception {
        // The rewarded entry names the placement nowhere, unlike the video entry, and the rewarded
        // type must stay unloaded once provider 1004's type 4 event 102 arrives.
        init("net-unity-own", "\"video\":[{\"name\":1004,\"id\":\"game\",\"placementId\":\"video\"}],"
                + "\"rewardedVideo\":[{\"name\":1004,\"id\":\"game\",\"placementId\":\"nowhere\"}]");
        Harness.awaitEvent("appId", "net-unity-own", "provider", "1004", "type", "4", "event", "102");
        assertFalse(LantanoMediation.INSTANCE.isAdTypeLoaded(MediationType.REWARDED_VIDEO));
    }

    @Test
    public void vungleVideoAndRewarded() throws Exception {
        Harness.Events events = init("net-vungle", "\"video\":[{\"name\":1005,\"appId\":\"vg\",\"placementId\":\"VID-1\"}],"
                + "\"rewardedVideo\":[{\"name\":1005,\"appId\":\"vg\",\"placementId\":\"REW-1\"}]");
        showAndClose(events, MediationType.VIDEO, "Vungle", "level5");
        showAndClose(events, MediationType.REWARDED_VIDEO, "Vungle", "boost");
    }

    @Test
    public void startAppBannerInterstitialAndRewarded() throws Exception {
        String startApp = "[{\"name\":1013,\"appId\":\"sa-app\"}]";
        Harness.Events events = init("net-startapp", "\"banner\":" + startApp + ",\"interstitial\":" + startApp
                + ",\"rewardedVideo\":" + startApp);
        bannerShows(events, "StartApp", com.startapp.android.publish.ads.banner.Banner.class);
        showAndClose(events, MediationType.INTERSTITIAL, "StartApp", "exit");
        secondShowFindsNoAd(events, "StartApp");
        showAndClose(events, MediationType.REWARDED_VIDEO, "StartApp", "keys");
    }

    @Test
    public void noFillHandsTheWaterfallOnToTheNextNetwork() throws Exception {
        // The first entry has an empty id; once its 102 event arrives, the second entry, Applovin,
        // must show and close the video.
        Harness.Events events = init("net-nofill", "\"video\":[{\"name\":1003,\"appId\":\"ac-app\",\"id\":\"\"},"
                + "{\"name\":1008,\"bundle\":\"al-key\"}]");
        Harness.awaitEvent("appId", "net-nofill", "provider", "1003", "event", "102");
        showAndClose(events, MediationType.VIDEO, "Applovin", "after-adcolony");
    }

    @Test
    public void testScreenListsTheNetworksAsAvailableWithTheirVersions() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionName = "11.0.4";
        // Installs a com.google.android.gms package with version 11.0.4, which the expected map
        // lists as the Admob version.
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        // The screen is created from the recorded intent; no config is written for net-screen and
        // no init runs before the list is read.
        LantanoMediation.INSTANCE.initTest(activity, "net-screen", false);
        Activity screen = Robolectric.buildActivity(LantanoMediationTestActivityView.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        ListView list = screen.findViewById(com.lantano.mediationlayer.R.id.list);
        int yes = screen.getResources().getColor(com.lantano.mediationlayer.R.color.color_yes);
        Map<String, String> available = new HashMap<>();
        // Each row is built through the adapter's getView, and a network counts as available only
        // when the background color of its available view equals color_yes; its version text is
        // then recorded under its name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(com.lantano.mediationlayer.R.id.name)).getText().toString();
            if (((ColorDrawable) row.findViewById(com.lantano.mediationlayer.R.id.available).getBackground()).getColor() == yes) {
                available.put(name, ((TextView) row.findViewById(com.lantano.mediationlayer.R.id.version)).getText().toString());
            }
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("Lantano", "3.0.0");
        expected.put("Lantano Promotion", "3.0.0");
        expected.put("Lantano Custom", "3.0.0");
        expected.put("Admob", "11.0.4");
        expected.put("AdColony", "3.1.2");
        expected.put("Applovin", "7.3.0");
        expected.put("Chartboost", "7.0.0");
        expected.put("Facebook", "4.24.0");
        expected.put("Ironsource", "6.7.6");
        expected.put("UnityAds", "2.1.0");
        expected.put("Vungle", "VungleDroid/5.1.0");
        expected.put("StartApp", "3.6.8");
        // The whole map must match, so a network shown as unavailable, an extra available one, or
        // a different version each fails the test.
        assertEquals(expected, available);
    }
}
