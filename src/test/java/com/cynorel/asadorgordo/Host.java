package com.cynorel.asadorgordo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * The host's part that the tests and the start runner share: letting fetches, image loads and
 * posted work end on the main looper.
 */
public class Host {

    /** Runs the main looper until the condition holds, for the given time at most. */
    public static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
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
    public static void settle(long millis) throws Exception {
        waitFor(millis, () -> false);
    }
}
