/*
 * Robolectric tests of the test screen. The first calls initTest without init and builds the
 * started LantanoMediationTestActivityView from its intent. It then checks the title, one row per
 * mediation name all marked unavailable, the not-initialized console line and a visible Init
 * button. The second gives ItemTestAdapter two hand-built items and checks that a row recycled for
 * an item without dashboard info loses the colour set for the previous item.
 */
package com.lantano.mediationlayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.test.adapters.ItemTestAdapter;
import com.lantano.mediationlayer.test.models.ItemTest;
import com.lantano.mediationlayer.test.models.ItemTestBuilder;
import com.lantano.mediationlayer.test.views.LantanoMediationTestActivityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    @Test
    public void initTestOpensTheScreenBeforeInit() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        LantanoMediation.INSTANCE.initTest(app, "some-app", false);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LantanoMediationTestActivityView.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LantanoMediationTestActivityView.class, started).setup().get();
        // The screen writes its title, list and console through runOnUiThread; idling the main
        // looper runs those posted updates before the checks.
        shadowOf(getMainLooper()).idle();

        assertEquals("LantanoMediation version v1.14.3",
                ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ListView list = screen.findViewById(R.id.list);
        // The list holds one row per mediation name, each with the color_no availability colour,
        // since nothing is initialized.
        assertEquals(MediationNames.getMediationNames().length, list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(screen.getResources().getColor(R.color.color_no),
                    ((ColorDrawable) row.findViewById(R.id.available).getBackground()).getColor());
        }
        assertTrue(((TextView) screen.findViewById(R.id.console)).getText().toString()
                .contains("LantanoMediation hasn't been initialized yet"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.init).getVisibility());
    }

    @Test
    public void rowsComeFromTheGivenListAndARecycledRowDropsTheDashboardColour() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ItemTest checked = new ItemTestBuilder().setName(1002).setHumanReadableName("Admob").setVersion("1")
                .setHasDashboardInfo(true).createItemTest();
        checked.setInit(true);
        ItemTest unchecked = new ItemTestBuilder().setName(1003).setHumanReadableName("AdColony").setVersion("1")
                .createItemTest();
        // A null click listener is enough here, because getView is called directly and no row is
        // tapped.
        ItemTestAdapter adapter = new ItemTestAdapter(screen, Arrays.asList(checked, unchecked), null);
        assertEquals(2, adapter.getCount());

        ListView parent = new ListView(screen);
        View row = adapter.getView(0, null, parent);
        assertEquals(screen.getResources().getColor(R.color.color_yes),
                ((ColorDrawable) row.findViewById(R.id.dashboardInfo).getBackground()).getColor());
        // Passing the first row back as convertView makes the adapter reuse it for the second
        // item.
        row = adapter.getView(1, row, parent);
        assertNull(row.findViewById(R.id.dashboardInfo).getBackground());
    }
}
