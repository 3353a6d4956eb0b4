/*
 * Covers edge cases of the core mediation flow, with a config written for each test. It checks
 * that inactive placements block only their own shows and that listeners added before and after
 * the test screen both hear init. It also covers an app id with no config, mixed-mode waterfalls
 * with failing entries, when onInit fires relative to adapter setup, and campaign placements.
 * Every test starts from the reset state that Harness.start gives, and setUp writes the creative
 * that the cross-v video entries point at.
 */
package com.lantano.mediationlayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantano.adsmobusi2.AdsVideoActivity;
import com.lantano.mediationlayer.delegates.LantanoMediationListener;
import com.lantano.mediationlayer.mediation.adcolony.AdColonyMediation;
import com.lantano.mediationlayer.test.views.LantanoMediationTestActivityView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreSlipsTest {

    @Before
    public void setUp() throws Exception {
        Harness.start();
        Harness.creative("cross-v", 3, "vast.xml");
    }

    @Test
    public void inactiveVideoPlacementStopsItsShowsOnly() throws Exception {
        Harness.config("slip-video", false, "\"video\":[{\"name\":1010,\"hash\":\"h\",\"hashcmpg\":\"cross-v\"}]",
                "{\"name\":\"off\",\"active\":false,\"assetType\":\"3\",\"campaigns\":[]},"
                        + "{\"name\":\"on\",\"active\":true,\"assetType\":\"3\",\"campaigns\":[]}");
        Activity activity = Harness.activity();
        Harness.Events events = Harness.init(activity, "slip-video");
        events.await("load VIDEO");

        // The inactive placement must fail with an error and start no activity, while the active
        // one in the same config still shows.
        LantanoMediation.INSTANCE.showVideo(activity, "off");
        events.await("error VIDEO off");
        assertNull(shadowOf(activity).getNextStartedActivity());

        LantanoMediation.INSTANCE.showVideo(activity, "on");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdsVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities, so the video activity is created here from
        // the recorded intent; the show event is awaited only after that.
        Robolectric.buildActivity(AdsVideoActivity.class, intent).setup();
        events.await("show VIDEO Lantano Promotion on");
    }

    @Test
    public void testScreenWithAutoFetchLetsEveryListenerHearInit() throws Exception {
        Harness.config("slip-screen", false, "\"video\":[{\"name\":1010,\"hash\":\"h\",\"hashcmpg\":\"cross-v\"}]", "");
        Activity app = Harness.activity();
        Harness.Events before = new Harness.Events();
        // One listener is added before initTest and one after the test screen exists, so both ways
        // of registering must receive the init that the screen triggers.
        LantanoMediation.INSTANCE.addListener(before);
        LantanoMediation.INSTANCE.initTest(app, "slip-screen", false, true);
        Activity screen = Robolectric.buildActivity(LantanoMediationTestActivityView.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Harness.Events after = new Harness.Events();
        LantanoMediation.INSTANCE.addListener(after);

        screen.findViewById(com.lantano.mediationlayer.R.id.init).performClick();
        before.await("init true");
        after.await("init true");
        // After init the screen hides its init button and shows fetch-all; both views are checked
        // together on each looper step.
        Harness.await("the screen initialized", () -> screen.findViewById(com.lantano.mediationlayer.R.id.init).getVisibility() == View.GONE
                && screen.findViewById(com.lantano.mediationlayer.R.id.fetch_all).getVisibility() == View.VISIBLE);
        // No fetch button is clicked, yet a video load must still reach the listener added after
        // the screen.
        after.await("load VIDEO");
    }

    @Test
    public void unknownAppIdEndsInitAndEveryShowReportsAnError() {
        Activity activity = Harness.activity();
        // No config is written for this app id, yet init still reports true as the very first
        // recorded line.
        Harness.Events events = Harness.init(activity, "nobody-knows-me");
        assertEquals("init true", events.lines.get(0));
        assertTrue(LantanoMediation.INSTANCE.isInitialized());

        LantanoMediation.INSTANCE.showBanner(activity, "b");
        LantanoMediation.INSTANCE.showInterstitial(activity, "i");
        LantanoMediation.INSTANCE.showVideo(activity, "v");
        LantanoMediation.INSTANCE.showRewardedVideo(activity, "r");
        // Each show must report an error carrying its own type and placement name; awaiting all
        // four accepts the callbacks in any order.
        events.await("error BANNER b");
        events.await("error INTERSTITIAL i");
        events.await("error VIDEO v");
        events.await("error REWARDED_VIDEO r");
        assertFalse(LantanoMediation.INSTANCE.isAdTypeLoaded(MediationType.BANNER));
    }
    @Test
    public void inactiveRewardedPlacementStopsItsShowsOnly() throws Exception {
        Harness.config("slip-rewarded", false, "\"rewardedVideo\":[{\"name\":1003,\"appId\":\"ac-app\",\"id\":\"rz\"}]",
                "{\"name\":\"off\",\"active\":false,\"assetType\":\"4\",\"campaigns\":[]},"
                        + "{\"name\":\"on\",\"active\":true,\"assetType\":\"4\",\"campaigns\":[]}");
        Activity activity = Harness.activity();
        Harness.Events events = Harness.init(activity, "slip-rewarded");
        events.await("load REWARDED_VIDEO");

        LantanoMediation.INSTANCE.showRewardedVideo(activity, "off");
        events.await("error REWARDED_VIDEO off");
        LantanoMediation.INSTANCE.showRewardedVideo(activity, "on");
        events.await("reward REWARDED_VIDEO AdColony on");
        // has matches by prefix, so any show for the inactive placement would fail this check.
        assertFalse(events.has("show REWARDED_VIDEO AdColony off"));
    }

    @Test
    public void mixedModeFailureInTheSecondRangeLoadsNothingTwice() throws Exception {
        // Mixed mode with one inter-video list of three entries; the first two have empty ids, and
        // the test waits for a 102 event from each of those two providers before counting.
        Harness.config("slip-mixed", true, "\"inter-video\":[{\"name\":1003,\"appId\":\"ac-app\",\"id\":\"\"},"
                + "{\"name\":1009,\"placementId\":\"\"},{\"name\":1002,\"id\":\"ca-inter\"}]", "");
        Activity activity = Harness.activity();
        Harness.Events events = Harness.init(activity, "slip-mixed");
        events.await("load INTERSTITIAL");
        Harness.awaitEvent("appId", "slip-mixed", "provider", "1003", "event", "102");
        Harness.awaitEvent("appId", "slip-mixed", "provider", "1009", "event", "102");
        // A one-second wall-clock pause, during which await keeps advancing the looper, gives any
        // delayed repeat load time to happen before the events are counted.
        final long settled = System.currentTimeMillis() + 1000;
        Harness.await("settling", () -> System.currentTimeMillis() > settled);

        int facebookLoads = 0;
        int admobLoads = 0;
        // Counts only this app's events: every event from provider 1009, and only the 101 events
        // from 1002; each count must come to exactly one.
        for (java.util.Map<String, String> event : Harness.backend.events()) {
            if (!"slip-mixed".equals(event.get("appId"))) continue;
            if ("1009".equals(event.get("provider"))) facebookLoads++;
            if ("1002".equals(event.get("provider")) && "101".equals(event.get("event"))) admobLoads++;
        }
        assertEquals(1, facebookLoads);
        assertEquals(1, admobLoads);
        // In mixed mode a video show is served by the loaded interstitial, so the show is reported
        // under INTERSTITIAL.
        LantanoMediation.INSTANCE.showVideo(activity, "mixed");
        events.await("show INTERSTITIAL Admob mixed");
    }

    @Test
    public void listenersHearInitOnceTheAdaptersAreInitialized() throws Exception {
        Harness.config("slip-init", false, "\"video\":[{\"name\":1003,\"appId\":\"ac-app\",\"id\":\"vz\"}]", "");
        AdColonyMediation.INSTANCE.reset();
        // Reads AdColonyMediation's private dispatched field by reflection; the local is named
        // configured but holds that field.
        final Field configured = AdColonyMediation.class.getDeclaredField("dispatched");
        configured.setAccessible(true);
        final List<Object> heard = new ArrayList<>();
        LantanoMediation.INSTANCE.addListener(new LantanoMediationListener() {
            @Override
            public void onInit(boolean initialized) {
                try {
                    heard.add(configured.get(AdColonyMediation.INSTANCE));
                } catch (IllegalAccessException e) {
                    heard.add(e);
                }
            }
        });
        Harness.init(Harness.activity(), "slip-init");
        // The listener records the field on every onInit call, so [true] means exactly one call,
        // made when the field was already true.
        assertEquals("[true]", heard.toString());
    }

    @Test
    public void campaignPlacementFindsItsCampaignAnywhereInTheList() throws Exception {
        // The matching campaign is the third of three entries, after one with an empty suffix and
        // one for another campaign, so the show only succeeds if the search goes past the first
        // entries.
        Harness.config("slip-campaign", false, "\"video\":[{\"name\":1011,\"hash\":\"h\",\"hashcmpg\":\"cross-v\"}]",
                "{\"name\":\"promo\",\"active\":true,\"assetType\":\"3\",\"campaigns\":[\"3_\",\"1_other\",\"2_cross-v\"]}");
        Activity activity = Harness.activity();
        Harness.Events events = Harness.init(activity, "slip-campaign");
        events.await("load VIDEO");

        LantanoMediation.INSTANCE.showVideo(activity, "promo");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdsVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(events.has("error VIDEO promo"));
    }

    @Test
    public void campaignWhoseLoadFailsReportsTheShowError() throws Exception {
        // No creative is written under absent, so the test waits for provider 1011's 102 event
        // before it shows.
        Harness.config("slip-campaign-fail", false, "\"video\":[{\"name\":1011,\"hash\":\"h\",\"hashcmpg\":\"absent\"}]",
                "{\"name\":\"promo\",\"active\":true,\"assetType\":\"3\",\"campaigns\":[\"2_absent\"]}");
        Activity activity = Harness.activity();
        Harness.Events events = Harness.init(activity, "slip-campaign-fail");
        Harness.awaitEvent("appId", "slip-campaign-fail", "provider", "1011", "event", "102");

        LantanoMediation.INSTANCE.showVideo(activity, "promo");
        events.await("error VIDEO promo");
        // The failed campaign must end in an error without starting the video activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
