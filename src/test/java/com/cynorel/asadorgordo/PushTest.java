/*
 * Checks under Robolectric that a GCM push in the PUSH format is saved under LAST_PUSH_NOTIF and
 * posted as a notification, and that ActivityMain's last-notification button shows what was saved.
 * Each test fills the template's image slot, empty for a text-only push or a file name for a
 * picture push. The tests check the Notification that deliverPush returns, the TinyDB entry, the
 * launched dialog and fragment, and the latest toast.
 */
package com.cynorel.asadorgordo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynorel.asadorgordo.helper.TinyDB;
import com.cynorel.asadorgordo.helper.TinyDbKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Receiving a push, and the last-notification dialog.
 */
public class PushTest extends Host {

    /**
     * Template of a push payload whose %s is the push_image value, so String.format(PUSH, "")
     * gives an empty image and so a text-only push.
     */
    static final String PUSH = "{\"success\":1,\"push_title\":\"Oferta\",\"push_desc\":\"2x1 hoy\","
            + "\"push_image\":\"%s\"}";

    @Test
    public void textPushIsStoredAndNotifiedOpeningTheLastNotification() throws Exception {
        Notification notification = deliverPush(String.format(PUSH, ""));
        assertNotNull(notification);
        // The stored entry is the push's own JSON, so push_title parses straight back out of it.
        assertEquals("Oferta", new JSONObject(new TinyDB(app).getString(TinyDbKeys.LAST_PUSH_NOTIF))
                .getString("push_title"));
        assertEquals("Oferta", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2x1 hoy", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent unwraps the PendingIntent a tap would fire; it must target ActivityMain
        // with openLastNotification set.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("openLastNotification", false));
    }

    @Test
    public void picturePushIsNotifiedOnceItsImageHasLoaded() throws Exception {
        // Here the image is expected to load: the notification then carries EXTRA_PICTURE, and the
        // description is read from EXTRA_SUB_TEXT rather than EXTRA_TEXT.
        Notification notification = deliverPush(String.format(PUSH, "chuleton.png"));
        assertNotNull(notification);
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("2x1 hoy", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
    }

    @Test
    public void picturePushWhoseImageFailsIsNotifiedWithoutIt() throws Exception {
        // An image that does not load must not stop the notification: title and sub-text still
        // arrive.
        Notification notification = deliverPush(String.format(PUSH, "missing.png"));
        assertNotNull(notification);
        assertEquals("Oferta", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2x1 hoy", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
    }

    @Test
    public void dialogShowsTheStoredPushAndItsImageFullScreen() throws Exception {
        // Seeds a saved picture push before the activity starts, so the button has something to
        // show.
        new TinyDB(app).putString(TinyDbKeys.LAST_PUSH_NOTIF, String.format(PUSH, "chuleton.png"));
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        activity.findViewById(R.id.am_bt_last_notification).performClick();
        // Idling the main looper runs the work the click posted, so the dialog exists before
        // getLatestDialog reads it.
        shadowOf(activity.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Oferta", ((TextView) dialog.findViewById(R.id.fln_iv_notifTitle)).getText().toString());
        assertEquals("2x1 hoy", ((TextView) dialog.findViewById(R.id.fln_iv_notifDesc)).getText().toString());
        final ImageView image = (ImageView) dialog.findViewById(R.id.fln_iv_notifImage);
        // The image has no click listener at once, so the test polls for it, giving waitFor 10000
        // before the tap below relies on it.
        assertTrue(waitFor(10000, image::hasOnClickListeners));

        // Tapping the image must add a FragmentImageView tagged fragmentImageView while the dialog
        // stays showing.
        image.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag("fragmentImageView") instanceof FragmentImageView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nothingStoredToastsNoNotifications() {
        // Nothing is seeded under LAST_PUSH_NOTIF here, so the button must toast no_notifications.
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        activity.findViewById(R.id.am_bt_last_notification).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_notifications), ShadowToast.getTextOfLatestToast());
    }
}
