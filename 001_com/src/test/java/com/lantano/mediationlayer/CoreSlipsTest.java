package com.lantano.mediationlayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantano.adsmobusi2.AdsVideoActivity;
import com.lantano.mediationlayer.test.views.LantanoMediationTestActivityView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

        LantanoMediation.INSTANCE.showVideo(activity, "off");
        events.await("error VIDEO off");
        assertNull(shadowOf(activity).getNextStartedActivity());

        LantanoMediation.INSTANCE.showVideo(activity, "on");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdsVideoActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(AdsVideoActivity.class, intent).setup();
        events.await("show VIDEO Lantano Promotion on");
    }

    @Test
    public void testScreenWithAutoFetchLetsEveryListenerHearInit() throws Exception {
        Harness.config("slip-screen", false, "\"video\":[{\"name\":1010,\"hash\":\"h\",\"hashcmpg\":\"cross-v\"}]", "");
        Activity app = Harness.activity();
        Harness.Events before = new Harness.Events();
        LantanoMediation.INSTANCE.addListener(before);
        LantanoMediation.INSTANCE.initTest(app, "slip-screen", false, true);
        Activity screen = Robolectric.buildActivity(LantanoMediationTestActivityView.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Harness.Events after = new Harness.Events();
        LantanoMediation.INSTANCE.addListener(after);

        screen.findViewById(com.lantano.mediationlayer.R.id.init).performClick();
        before.await("init true");
        after.await("init true");
        Harness.await("the screen initialized", () -> screen.findViewById(com.lantano.mediationlayer.R.id.init).getVisibility() == View.GONE
                && screen.findViewById(com.lantano.mediationlayer.R.id.fetch_all).getVisibility() == View.VISIBLE);
        after.await("load VIDEO");
    }

    @Test
    public void unknownAppIdEndsInitAndEveryShowReportsAnError() {
        Activity activity = Harness.activity();
        Harness.Events events = Harness.init(activity, "nobody-knows-me");
        assertEquals("init true", events.lines.get(0));
        assertTrue(LantanoMediation.INSTANCE.isInitialized());

        LantanoMediation.INSTANCE.showBanner(activity, "b");
        LantanoMediation.INSTANCE.showInterstitial(activity, "i");
        LantanoMediation.INSTANCE.showVideo(activity, "v");
        LantanoMediation.INSTANCE.showRewardedVideo(activity, "r");
        events.await("error BANNER b");
        events.await("error INTERSTITIAL i");
        events.await("error VIDEO v");
        events.await("error REWARDED_VIDEO r");
        assertFalse(LantanoMediation.INSTANCE.isAdTypeLoaded(MediationType.BANNER));
    }
}
