package com.lantano.mediationlayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantano.mediationlayer.mediation.base.MediationNames;
import com.lantano.mediationlayer.test.views.LantanoMediationTestActivityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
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
        shadowOf(getMainLooper()).idle();

        assertEquals("LantanoMediation version v1.14.3",
                ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ListView list = screen.findViewById(R.id.list);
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
}
