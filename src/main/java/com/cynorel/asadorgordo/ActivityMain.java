/*
 * Opens the app's sections from a start screen. onCreate wires every button to this activity's
 * onClick, which maps the tapped view's id to one of three things: an explicit activity, a view
 * intent for the URL in Constants.My_FACEBOOK_URL, or the last-notification dialog.
 * showLastNotification serves both that button and an intent carrying the openLastNotification
 * extra, so both paths show the same FragmentLastNotifDialog under one fragment tag.
 */
package com.cynorel.asadorgordo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cynorel.asadorgordo.helper.Constants;

/**
 * Start screen with a button per section. Started with the "openLastNotification" extra, as the
 * push notification does, it shows the last notification at once.
 */
public class ActivityMain extends ActionBarActivity implements View.OnClickListener {

    /**
     * Holds this activity so the click handler can build explicit intents; it is set in onCreate
     * and stays null until then.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.am_toolbar);
        setSupportActionBar(toolbar);

        // Each button must exist in activity_main, or findViewById returns null and this line
        // throws; all of the buttons route to the one onClick below.
        findViewById(R.id.am_bt_menu).setOnClickListener(this);
        findViewById(R.id.am_bt_gallery).setOnClickListener(this);
        findViewById(R.id.am_bt_address).setOnClickListener(this);
        findViewById(R.id.am_bt_about_us).setOnClickListener(this);
        findViewById(R.id.am_bt_facebook).setOnClickListener(this);
        findViewById(R.id.am_bt_last_notification).setOnClickListener(this);

        // On a re-creation the fragment manager restores a dialog that is already shown.
        if (savedInstanceState == null
                && getIntent().getBooleanExtra("openLastNotification", false)) {
            showLastNotification();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed in this switch fall through and do nothing.
        switch (v.getId()) {
            case R.id.am_bt_menu:
                startActivity(new Intent(context, ActivityCategory.class));
                break;
            case R.id.am_bt_gallery:
                startActivity(new Intent(context, ActivityGallery.class));
                break;
            case R.id.am_bt_address:
                startActivity(new Intent(context, ActivityAddress.class));
                break;
            case R.id.am_bt_about_us:
                startActivity(new Intent(context, ActivityAboutUs.class));
                break;
            case R.id.am_bt_facebook:
                // No target class is set, so the system picks whatever handles this URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.My_FACEBOOK_URL)));
                break;
            case R.id.am_bt_last_notification:
                showLastNotification();
                break;
        }
    }

    private void showLastNotification() {
        // Every call adds a new dialog fragment; the tag lets the fragment manager find it or
        // restore it later.
        new FragmentLastNotifDialog().show(getSupportFragmentManager(), "fragmentLastNotif");
    }
}
