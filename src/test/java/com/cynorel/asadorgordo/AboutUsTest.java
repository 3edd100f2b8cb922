/*
 * Checks the about-us screen against the panel server, and through it the failure paths shared by
 * screens that fetch: no network, an answer without the expected data, and no usable answer. Each
 * test starts the activity with Robolectric, then polls the main looper with waitFor until
 * background work lands.
 */
package com.cynorel.asadorgordo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynorel.asadorgordo.helper.JSONParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * About us, and the error paths that every fetching screen shares.
 */
public class AboutUsTest extends Host {

    @Test
    public void showsDescriptionAndImageFromThePanel() throws Exception {
        ActivityAboutUs activity = Robolectric.setupActivity(ActivityAboutUs.class);
        final ImageView image = (ImageView) activity.findViewById(R.id.aau_iv_image);
        // Waiting on the drawable covers both the fetch and the image load before anything is
        // checked.
        assertTrue(waitFor(10000, () -> image.getDrawable() != null));
        assertEquals("Asador familiar: carnes y verduras a la brasa de encina desde 1987.",
                ((TextView) activity.findViewById(R.id.aau_tv_about_restaurant)).getText().toString());
        assertEquals("Martes a domingo, 13:00-16:30 y 20:00-23:30",
                ((TextView) activity.findViewById(R.id.aau_tv_opening_times)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aau_ll_main).getVisibility());
        // The image is requested by the name found in the data, joined to the App base path.
        assertTrue(panel.requests.contains("http://www.panel.example/PanelAdmin/App/local.png"));
    }

    @Test
    public void offlineShowsNoConnectionAndAsksNothing() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ActivityAboutUs activity = Robolectric.setupActivity(ActivityAboutUs.class);
        // Gives any fetch that was started time to reach the server, so the empty request list is
        // meaningful.
        settle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_connection_ll).getVisibility());
        assertTrue(panel.requests.isEmpty());
    }

    @Test
    public void serverErrorShowsItsDescription() throws Exception {
        // An empty object lacks the store key, so reading it throws, and the exception's message
        // is shown as the toast.
        servePanel("{}");
        ActivityAboutUs activity = Robolectric.setupActivity(ActivityAboutUs.class);
        assertTrue(waitFor(10000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("No value for store", ShadowToast.getTextOfLatestToast());
        // The content stays hidden when the data can't be read.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.aau_ll_main).getVisibility());
    }

    @Test
    public void noAnswerOrNoJsonIsNotAbleToConnect() throws Exception {
        JSONParser parser = new JSONParser();
        // An image body fails JSON parsing, so the parser gives null.
        assertNull(parser.getJSONFromUrl("http://www.panel.example/PanelAdmin/App/local.png"));
        // A name the server does not serve gets no 200 answer, and so gives null.
        assertNull(parser.getJSONFromUrl("http://www.panel.example/PanelAdmin/App/missing.png"));
        // With the server stopped the connection itself fails, and the screen reports that with
        // the not_able_to_connect text.
        panel.stop();
        Robolectric.setupActivity(ActivityAboutUs.class);
        assertTrue(waitFor(10000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(app.getString(R.string.not_able_to_connect), ShadowToast.getTextOfLatestToast());
    }
}
