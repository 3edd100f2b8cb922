/*
 * Checks the start screen: each section button starts its own activity, and the
 * openLastNotification extra opens the dialog with the push kept in TinyDB.
 */
package com.cynorel.asadorgordo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cynorel.asadorgordo.helper.Constants;
import com.cynorel.asadorgordo.helper.TinyDB;
import com.cynorel.asadorgordo.helper.TinyDbKeys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends Host {

    @Test
    public void eachButtonOpensItsSection() {
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        int[] buttons = {R.id.am_bt_menu, R.id.am_bt_gallery, R.id.am_bt_address, R.id.am_bt_about_us};
        Class<?>[] screens = {ActivityCategory.class, ActivityGallery.class, ActivityAddress.class,
                ActivityAboutUs.class};
        // Buttons and screens pair by index; getNextStartedActivity removes what it returns, so
        // each assertion sees only its own click's intent.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.am_bt_facebook).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Constants.My_FACEBOOK_URL, facebook.getDataString());
    }

    @Test
    public void openLastNotificationExtraShowsTheLastPush() {
        // Stored under the key that the dialog reads the last push from.
        new TinyDB(app).putString(TinyDbKeys.LAST_PUSH_NOTIF,
                "{\"success\":1,\"push_title\":\"Oferta\",\"push_desc\":\"2x1 hoy\",\"push_image\":\"\"}");
        // setup runs onCreate with no saved state, so the extra opens the dialog at once.
        Robolectric.buildActivity(ActivityMain.class, new Intent(app, ActivityMain.class)
                .putExtra("openLastNotification", true)).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog shows push_title from the stored JSON.
        assertEquals("Oferta", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.fln_iv_notifTitle)).getText().toString());
    }
}
