/*
 * Checks the address screen and the contact form. The first test waits for the address to load,
 * checks the map marker and camera, then clicks navigation, phone and message and pops each
 * started intent in turn. The second changes one field of the panel data to show that a malformed
 * coordinate is reported as a connection failure. The contact form test fills and sends the form
 * three times to walk its checks in order.
 */
package com.cynorel.asadorgordo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import panel.PanelServer;

/**
 * The address with its map, dial and navigation, and the contact form.
 */
public class AddressTest extends Host {

    @Test
    public void addressMapDialNavigationAndMessage() throws Exception {
        ActivityAddress activity = Robolectric.setupActivity(ActivityAddress.class);
        final View panelView = activity.findViewById(R.id.aal_rl_addr);
        // The address block becomes visible only after the data is parsed, so this waits out the
        // fetch.
        assertTrue(waitFor(10000, () -> panelView.getVisibility() == View.VISIBLE));
        assertEquals("Calle Mayor 12, 28013 Madrid",
                ((TextView) activity.findViewById(R.id.aa_tv_restaurant_add)).getText().toString());
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.alb_maps)).getMap();
        assertEquals(1, map.markers.size());
        Marker marker = map.markers.get(0);
        // Latitude and longitude come from the store coordinate split at its comma; the 1e-9
        // tolerance allows only floating-point noise.
        assertEquals(40.4154, marker.getPosition().latitude, 1e-9);
        assertEquals(-3.7074, marker.getPosition().longitude, 1e-9);
        assertEquals("Asador", marker.getTitle());
        assertEquals(-3.7074, map.cameraPosition.target.longitude, 1e-9);
        // The camera is centred on the store's longitude at zoom 15.
        assertEquals(15f, map.cameraPosition.zoom, 0f);

        activity.findViewById(R.id.aa_bt_startNavigation).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent.
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        // The navigation intent carries a geo query with the same coordinate and the marker title
        // as label, and targets the maps app package.
        assertEquals("geo:0,0?q=40.4154,-3.7074(Asador)&z=11", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getComponent().getPackageName());
        activity.findViewById(R.id.aa_ll_phone_number).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:915550123", dial.getDataString());
        activity.findViewById(R.id.aa_ll_send_message).performClick();
        assertEquals(ActivityContactForm.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A long press only explains the button with a toast.
        activity.findViewById(R.id.aa_bt_startNavigation).performLongClick();
        assertEquals(app.getString(R.string.start_navigation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coordinateWithoutCommaIsNotAbleToConnect() throws Exception {
        // Starts from the server's normal data file, so only the coordinate differs.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(PanelServer.DATA)),
                StandardCharsets.UTF_8));
        // A single number has no comma, so no longitude can be read.
        data.getJSONObject("store").put("store_coordinate", "40.4154");
        servePanel(data.toString());
        ActivityAddress activity = Robolectric.setupActivity(ActivityAddress.class);
        assertTrue(waitFor(10000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(app.getString(R.string.not_able_to_connect), ShadowToast.getTextOfLatestToast());
        // The address block stays hidden, as on other load failures.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.aal_rl_addr).getVisibility());
    }

    /**
     * Types the three given fields plus a fixed message and presses send, so every call goes
     * through the form's checks.
     */
    void fill(ActivityContactForm form, String name, String phone, String email) {
        ((EditText) form.findViewById(R.id.acf_et_name)).setText(name);
        ((EditText) form.findViewById(R.id.acf_et_contact_number)).setText(phone);
        ((EditText) form.findViewById(R.id.acf_et_email)).setText(email);
        ((EditText) form.findViewById(R.id.acf_et_message)).setText("Hola");
        form.findViewById(R.id.acf_bt_send).performClick();
    }

    @Test
    public void contactFormChecksFieldsThenBuildsTheMail() {
        ActivityContactForm form = Robolectric.setupActivity(ActivityContactForm.class);
        // An empty phone number fails the name-and-contact check first.
        fill(form, "Ana", "", "ana@correo.example");
        assertEquals(app.getString(R.string.name_contact_validation), ShadowToast.getTextOfLatestToast());
        // An email with no dot after the @ fails the email check.
        fill(form, "Ana", "600111222", "ana@correo");
        assertEquals(app.getString(R.string.email_validation), ShadowToast.getTextOfLatestToast());
        // Neither failed send started an activity.
        assertNull(shadowOf(form).getNextStartedActivity());

        fill(form, "Ana", "600111222", "ana@correo.example");
        Intent mail = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // The subject stays plain while the body is percent-encoded, with each field on its own
        // line after its label.
        assertEquals("mailto:reservas@asador.example?subject=Mensaje desde la app&body="
                + "%0ANombre%3A%20Ana%0ATel%C3%A9fono%3A%20600111222%0AEmail%3A%20ana%40correo.example"
                + "%0AMensaje%3A%20Hola",
                mail.getDataString());
    }
}
