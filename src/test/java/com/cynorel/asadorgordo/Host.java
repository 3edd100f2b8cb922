/*
 * Base of every test: before each one it starts a PanelServer and empties the image caches, and
 * after each one it stops the server. servePanel swaps the data the server gives, and deliverPush
 * drives a push through the receiver and the service it starts. waitFor and settle let background
 * work finish by running the main looper between short sleeps.
 */
package com.cynorel.asadorgordo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import panel.PanelServer;

/**
 * The host's part that the tests and the start runner share: the panel stand-in running for each
 * run, GCM's delivery of a push, and letting fetches, image loads and posted work end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    /**
     * The Robolectric application, used for system services, strings and intents.
     */
    Application app;
    /**
     * The running server; its requests list records every URL asked for, which tests check for
     * fetches and image loads.
     */
    PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        app = RuntimeEnvironment.getApplication();
        panel = new PanelServer().start();
        // Images that an earlier run loaded would not be asked for again.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    @After
    public void stopPanel() {
        // Stops whichever server is current, including one started by servePanel.
        panel.stop();
    }

    /** Has the panel stand-in serve this data instead. */
    void servePanel(String data) throws Exception {
        // The old server is stopped first so the new one can take its place.
        panel.stop();
        File file = File.createTempFile("panel", ".json");
        // The file is removed when the JVM exits, not when the test ends.
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        panel = new PanelServer(file).start();
    }

    /**
     * Broadcasts the message as GCM would, runs the service the receiver starts, and gives the
     * notification that the service posts.
     */
    Notification deliverPush(String json) throws Exception {
        // The push JSON travels in the message extra.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("message", json), null);
        // Running the main looper delivers the broadcast, and the receiver's startWakefulService
        // is recorded as a started service.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and given one start command.
        Robolectric.buildService(GcmIntentService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // The service waits 25 s before it posts.
        waitFor(40000, () -> notifications.size() > 0);
        // Null when nothing was posted within the wait.
        return notifications.size() > 0 ? notifications.getAllNotifications().get(0) : null;
    }

    /** Runs the main looper until the condition holds, for the given time at most. */
    static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Example: a wait of 10000 ms with 50 ms sleeps gives at most about 200 checks; each check
        // follows an idle, so work posted to the main thread is seen.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper for the given time, so background work started now can end. */
    static void settle(long millis) throws Exception {
        // A condition that never holds makes waitFor use the whole time.
        waitFor(millis, () -> false);
    }
}
