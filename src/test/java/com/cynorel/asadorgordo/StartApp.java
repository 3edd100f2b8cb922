/*
 * Drives the app one screen at a time from system properties: run builds the first intent, open
 * starts it, and each step goes through tap, settle, every activity the tap started, then print.
 * The activity field holds the last activity opened inside the app, and root, tap and print read
 * it, so open must succeed before any of them runs. Intents aimed outside the app pile up in
 * sentOutside until the next print shows and clears them, and screen counts prints to number both
 * the headings and the PNG files.
 */
package com.cynorel.asadorgordo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The README's start command: the host's part only. It starts the panel stand-in and launches
 * ActivityMain on a phone-sized screen. Each step of -Dtaps (comma-separated) taps the view that
 * shows that text, or whose id has that name, or the list row at that number, or types into a
 * field given as id=text; it follows what the tap opens and prints the screen, also written to
 * target/screen-N.png. -Dpush=JSON first delivers a GCM message and opens what its notification
 * opens. Its name is no test name, so the test command skips it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends Host {

    /**
     * Last activity that open started; intents to other packages leave it unchanged.
     */
    Activity activity;
    int screen;
    /**
     * Text of the intents sent outside the app since the last print.
     */
    String sentOutside = "";

    @Test
    public void run() throws Exception {
        Intent start = new Intent(app, ActivityMain.class);
        if (System.getProperty("push") != null) {
            System.out.println("Push entregado; GcmIntentService espera 25 s antes de avisar");
            Notification notification = deliverPush(System.getProperty("push"));
            // A null result means no notification was posted; the run then starts ActivityMain
            // with the plain intent.
            if (notification == null) {
                System.out.println("No se ha publicado ninguna notificación");
            } else {
                System.out.println("Notificación: " + notification.extras.get(Notification.EXTRA_TITLE)
                        + " | texto: " + notification.extras.get(Notification.EXTRA_TEXT)
                        + " | subtexto: " + notification.extras.get(Notification.EXTRA_SUB_TEXT)
                        + (notification.extras.get(Notification.EXTRA_PICTURE) != null ? " | con imagen" : ""));
                // Opens what the notification opens, as tapping it would.
                start = shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        open(start);
        print("inicio");
        // An absent taps property gives one empty step that the isEmpty check skips; -Dtaps=" A,
        // 3" gives the steps "A" and "3".
        for (String step : System.getProperty("taps", "").split(",")) {
            if (!step.trim().isEmpty()) {
                tap(step.trim());
                settle(500);
                Intent next;
                // Every activity the step started is opened in order, so the last one becomes the
                // activity that print shows.
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    open(next);
                }
                print(step.trim());
            }
        }
    }

    /** Starts an activity of the app as the system would; prints an intent sent outside it. */
    @SuppressWarnings("unchecked")
    void open(Intent intent) throws Exception {
        // An intent with no component, or one for another package, is never started; it is only
        // recorded for the next print.
        if (intent.getComponent() == null
                || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            sentOutside += "Intent hacia fuera: " + intent.getAction() + " " + intent.getData()
                    + (intent.getComponent() != null ? " " + intent.getComponent().getPackageName() : "")
                    + (intent.getExtras() != null ? " " + intent.getExtras() : "") + "\n";
            return;
        }
        // The intent's class is loaded and taken through Robolectric's setup (create, start,
        // resume, visible) with the intent attached, so extras such as openLastNotification reach
        // it.
        activity = Robolectric.buildActivity((Class<? extends Activity>)
                Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        settle(2500);
    }

    /**
     * Reads a step in three forms, in this order: name=text types into the EditText with that id
     * name, digits click that row of the first shown list, anything else is an id name or a shown
     * text. Since digits are tested before ids and texts, "3" always means a row; since equals
     * must be above 0, "=x" is looked up whole as an id or text.
     */
    void tap(String step) {
        View root = root();
        int equals = step.indexOf('=');
        if (equals > 0) {
            ((EditText) byId(root, step.substring(0, equals))).setText(step.substring(equals + 1));
            return;
        }
        if (step.matches("\\d+")) {
            AdapterView<?> list = (AdapterView<?>) find(root, null);
            int row = Integer.parseInt(step);
            // The adapter builds the row view afresh rather than reading it from the screen, so a
            // row scrolled out of view can still be clicked.
            list.performItemClick(list.getAdapter().getView(row, null, list), row,
                    list.getItemIdAtPosition(row));
            return;
        }
        // An id name wins over a text; byId runs twice when it matches.
        View view = byId(root, step) != null ? byId(root, step) : find(root, step);
        if (view == null) {
            throw new IllegalArgumentException("No hay nada que pulsar con «" + step + "»");
        }
        // A text inside a list row taps that row; elsewhere the nearest clickable view is tapped.
        for (View v = view; ; v = (View) v.getParent()) {
            // Checked before clickability, so a clickable row view still goes through
            // performItemClick with its position.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int row = list.getPositionForView(v);
                list.performItemClick(v, row, list.getItemIdAtPosition(row));
                return;
            }
            // The walk stops at the first clickable ancestor, or at the top view whose parent is
            // not a View, which is clicked even when not clickable.
            if (v.isClickable() || !(v.getParent() instanceof View)) {
                v.performClick();
                return;
            }
        }
    }

    View byId(View root, String name) {
        // getIdentifier gives 0 for a name that is no id, and the step then falls back to find by
        // text.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /** The shown view with that text, or with no text given the first list. */
    View find(View view, String text) {
        // A hidden view ends the search of its whole subtree, so views in a gone or invisible
        // layout are never matched.
        if (!view.isShown()) {
            return null;
        }
        // Depth-first, first match wins: with no text the first AdapterView in child order is
        // returned, otherwise a TextView whose whole text equals the step (Buttons count, being
        // TextViews).
        if (text == null ? view instanceof AdapterView
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown dialog's window, else the activity's. */
    View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already closed, hence the isShowing check before its
        // window is used.
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow())
                .getDecorView();
    }

    void print(String step) throws Exception {
        screen++;
        View root = root();
        // The support action bar's title is used when there is one; any other activity falls back
        // to getTitle.
        CharSequence title = activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        // The root differing from the activity's decor view means a dialog is covering the screen.
        System.out.println("== Pantalla " + screen + " (" + step + "): "
                + activity.getClass().getSimpleName() + (root != activity.getWindow().getDecorView()
                ? " con un diálogo" : "") + (activity.isFinishing() ? ", cerrándose" : ""));
        System.out.println("Título: " + title);
        printViews(root);
        System.out.print(sentOutside);
        sentOutside = "";
        // Reset after printing so one toast is reported on one screen only.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // The root is drawn as laid out for the configured qualifiers: 360x640 dp at xhdpi (2x)
        // gives a 720x1280 bitmap for the activity, smaller for a dialog; a root of zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist; screen starts at 1, so the first file is
        // screen-1.png.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Prints non-empty texts and images that have a drawable, depth-first, skipping hidden
     * subtrees; an image shows its drawable's intrinsic size, which is -1 for drawables without
     * one, such as a ColorDrawable.
     */
    void printViews(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  [imagen " + ((ImageView) view).getDrawable().getIntrinsicWidth()
                    + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
