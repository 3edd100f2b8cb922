/*
 * Shows the restaurant's location: it fetches the contact record, places a marker and the camera
 * on an embedded map, shows the address, and offers navigation, dialing and a link to the contact
 * form. onCreate wires the listeners first and then either shows the no-connection layout or
 * starts AboutRest. onPostExecute stores store_name, store_contact_no and store_coordinate in
 * fields that the click listeners read later, so those actions depend on the request having
 * finished. The coordinate string is read as "latitude,longitude" and is split both for the map
 * and for the navigation intent.
 */
package com.cynorel.asadorgordo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynorel.asadorgordo.helper.ConnectionDetector;
import com.cynorel.asadorgordo.helper.JSONParser;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnykov.fab.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONObject;

public class ActivityAddress extends ActionBarActivity {

    /**
     * Created lazily in initializeMap; once it is non-null, later calls skip all setup.
     */
    GoogleMap googleMap;
    String webURL;
    /**
     * Filled from the API's data object in onPostExecute and null until then; the navigation
     * button checks store_coordinate for this.
     */
    String store_name, store_address, store_working_time, store_contact_no, store_about_us, store_coordinate;
    Context context;
    AboutRest aboutRest;
    TextView aa_tv_restaurant_add;
    ProgressWheel progressBar;
    LinearLayout aal_rl_addr, aa_ll_phone_number, aa_ll_send_message;

    FloatingActionButton aa_bt_startNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        Toolbar toolbar = (Toolbar) findViewById(R.id.aal_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        context = this;
        aa_ll_phone_number = (LinearLayout) findViewById(R.id.aa_ll_phone_number);
        aa_ll_send_message = (LinearLayout) findViewById(R.id.aa_ll_send_message);
        aa_tv_restaurant_add = (TextView) findViewById(R.id.aa_tv_restaurant_add);
        aal_rl_addr = (LinearLayout) findViewById(R.id.aal_rl_addr);
        progressBar = (ProgressWheel) findViewById(R.id.fpi_pb_progress);
        aa_bt_startNavigation = (FloatingActionButton) findViewById(R.id.aa_bt_startNavigation);


        // Below API 21 the button library draws its own shadow; from 21 on, platform elevation is
        // used, and setElevation only exists from that level. The value is in pixels, not dp.
        if (Build.VERSION.SDK_INT < 21) {
            aa_bt_startNavigation.setShadow(true);
        } else {
            aa_bt_startNavigation.setShadow(false);
            aa_bt_startNavigation.setElevation(5);
        }

        // The long press explains the button in a toast; returning true consumes the event.
        aa_bt_startNavigation.setOnLongClickListener(new FloatingActionButton.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(context, getString(R.string.start_navigation), Toast.LENGTH_LONG).show();
                return true;
            }
        });

        aa_bt_startNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the request has set a non-empty store_coordinate.
                if (store_coordinate != null) {
                    if (!store_coordinate.isEmpty()) {
                        String[] storeCordinate = store_coordinate.split(",");

                        String destination_lat = storeCordinate[0];
                        String destination_long = storeCordinate[1];

                        // For coordinate "12.5,-3.25" and name N this builds
                        // geo:0,0?q=12.5,-3.25(N)&z=11: a pin at the query point labelled with the
                        // name, at zoom 11. Uri.parse only wraps the name string, and its toString
                        // returns the text unchanged.
                        String uriToParse = "geo:0,0?q=" + destination_lat
                                + "," + destination_long + "(" + Uri.parse(store_name + ")") + "&z=11";
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(uriToParse));

                        // Pins the intent to the Google Maps app's activity instead of letting the
                        // system choose a handler.
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }
                }
            }
        });

        aa_ll_phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is involved; a missing dialer is logged instead of crashing.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + store_contact_no));
                    startActivity(callIntent);
                } catch (ActivityNotFoundException activityException) {
                    Log.e("Calling a Phone Number", "Call failed", activityException);
                }
            }
        });

        aa_ll_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message row opens the e-mail contact form.
                startActivity(new Intent(context, ActivityContactForm.class));
            }
        });


        LinearLayout no_connection_ll = (LinearLayout) findViewById(R.id.no_connection_ll);
        // When offline, only the no-connection layout is shown and aboutRest stays null.
        if (!ConnectionDetector.isConnectingToInternet(context)) {

            no_connection_ll.setVisibility(View.VISIBLE);
        } else {
            webURL = "http://www.panel.example/PanelAdmin/App/api/api.php?function=contact";
            aboutRest = new AboutRest();
            aboutRest.execute(webURL);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels a running fetch so its onPostExecute does not run after the screen closes.
        if (aboutRest != null && aboutRest.getStatus() == AsyncTask.Status.RUNNING) {
            aboutRest.cancel(true);
        }
        super.onBackPressed();
    }

    /**
     * Sets up the map once. It takes the map from the layout's MapFragment, disables rotation,
     * drops a rose marker titled with the app name with the address as its snippet, and animates
     * to zoom 15. A coordinate that does not parse as a double throws NumberFormatException, which
     * is caught and only printed.
     */
    private void initializeMap(String latitude, String longitude, String addr) {
        if (googleMap == null) {
            try {
                googleMap = ((MapFragment) getFragmentManager().
                        findFragmentById(R.id.alb_maps)).getMap();

                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Shows the device's location dot, while setMyLocationButtonEnabled(false) below
                // hides the button that recentres on it.
                googleMap.setMyLocationEnabled(true);

                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);


// create marker
                MarkerOptions mo = new MarkerOptions().position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                        .title(getString(R.string.app_name)).snippet(addr);


// Changing marker icon
                mo.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));

// adding marker
                googleMap.addMarker(mo);


                // Zoom 15 gives a street-level view, closer than the z=11 used by the navigation
                // intent.
                CameraPosition camPos = new CameraPosition.Builder()
                        .target(new LatLng(Double.parseDouble(latitude),
                                Double.parseDouble(longitude))).zoom(15).build();
                CameraUpdate camUpdate = CameraUpdateFactory.newCameraPosition(camPos);
                googleMap.animateCamera(camUpdate);

                if (googleMap == null) {
                    Toast.makeText(context,
                            "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                            .show();
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same fetch as in ActivityAboutUs, but it reads the name, address, phone and coordinate as
     * well.
     */
    private class AboutRest extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... arg) {

            return new JSONParser().getJSONFromUrl(arg[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The address panel and navigation button stay hidden until the data has arrived.
            aal_rl_addr.setVisibility(View.INVISIBLE);
            aa_bt_startNavigation.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            if (result != null) {
                try {
                    // Any missing key in data throws, so the catch shows the generic toast and the
                    // address panel stays hidden.
                    if (result.getInt("success") == 1) {
                        JSONObject joo = result.getJSONObject("data");
                        store_name = joo.getString("store_name");
                        store_address = joo.getString("store_address");
                        store_working_time = joo.getString("store_working_time");
                        store_contact_no = joo.getString("store_contact_no");
                        store_about_us = joo.getString("store_about_us");
                        store_coordinate = joo.getString("store_coordinate");

                        // For "12.5, -3.25" the parts are "12.5" and " -3.25"; Double.parseDouble
                        // ignores surrounding whitespace, so both parse.
                        String[] storeCordinate = store_coordinate.split(",");
                        initializeMap(storeCordinate[0], storeCordinate[1], store_address);
                        aa_tv_restaurant_add.setText(store_address);

                        aal_rl_addr.setVisibility(View.VISIBLE);
                        aa_bt_startNavigation.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(ActivityAddress.this, result.
                                getString("errorDesc"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ActivityAddress.this, getString(R.string.not_able_to_connect), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ActivityAddress.this, getString(R.string.not_able_to_connect), Toast.LENGTH_LONG).show();
            }
        }
    }
}
