package com.cynorel.asadorgordo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import panel.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        panel = new PanelServer().start();
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    @Test
    public void showsDescriptionAndImageFromThePanel() throws Exception {
        final ActivityAboutUs activity = Robolectric.setupActivity(ActivityAboutUs.class);
        final ImageView image = (ImageView) activity.findViewById(R.id.aau_iv_image);
        assertTrue(Host.waitFor(10000, () -> image.getDrawable() != null));
        assertEquals("Asador familiar: carnes y verduras a la brasa de encina desde 1987.",
                ((TextView) activity.findViewById(R.id.aau_tv_about_restaurant)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aau_ll_main).getVisibility());
        assertTrue(panel.requests.contains("http://www.panel.example/PanelAdmin/App/local.png"));
    }
}
