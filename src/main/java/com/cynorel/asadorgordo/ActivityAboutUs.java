/*
 * Shows the restaurant's description, opening hours and picture, all fetched from the panel API's
 * contact endpoint. onCreate checks connectivity and then either reveals the no-connection layout
 * or starts AboutRest. AboutRest hides the main layout and spins the progress wheel while the JSON
 * is fetched on a background thread. Back on the UI thread, it fills the two text views and passes
 * the image path to the shared Universal Image Loader. A back press cancels a request that is
 * still running, and the toolbar's Up arrow finishes the activity.
 */
package com.cynorel.asadorgordo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynorel.asadorgordo.helper.ConnectionDetector;
import com.cynorel.asadorgordo.helper.JSONParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONObject;

public class ActivityAboutUs extends ActionBarActivity {

    /**
     * Shared Universal Image Loader instance; the library expects it to be initialised with a
     * configuration before displayImage is called.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    String store_working_time, store_about_us, store_image, webURL;
    TextView aau_tv_about_restaurant, aau_tv_opening_times;
    ImageView aau_iv_image;
    ProgressWheel progressBar;
    AboutRest aboutRest;
    Context context;
    LinearLayout aau_ll_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Images are cached in memory and decoded as RGB_565, which takes two bytes per pixel
        // instead of four for ARGB_8888 but drops transparency.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).
                bitmapConfig(Bitmap.Config.RGB_565).build();

        Toolbar toolbar = (Toolbar) findViewById(R.id.aau_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        context = this;
        aau_ll_main = (LinearLayout) findViewById(R.id.aau_ll_main);
        aau_tv_about_restaurant = (TextView) findViewById(R.id.aau_tv_about_restaurant);
        aau_tv_opening_times = (TextView) findViewById(R.id.aau_tv_opening_times);
        aau_iv_image = (ImageView) findViewById(R.id.aau_iv_image);
        progressBar = (ProgressWheel) findViewById(R.id.fpi_pb_progress);
        LinearLayout no_connection_ll = (LinearLayout) findViewById(R.id.no_connection_ll);


        // When offline, only the no-connection layout is shown and no request starts, so aboutRest
        // stays null; onBackPressed checks for that.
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
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the views are not
        // updated after the user leaves.
        if (aboutRest != null && aboutRest.getStatus() == AsyncTask.Status.RUNNING) {
            aboutRest.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow only closes this activity; the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it, so
     * only those two touch views.
     */
    private class AboutRest extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... arg) {

            return new JSONParser().getJSONFromUrl(arg[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // INVISIBLE rather than GONE keeps the layout's space reserved while loading.
            aau_ll_main.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.spin();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            // A null result is handled like a failed connection and shows the same toast as a
            // parsing error.
            if (result != null) {
                try {
                    // Expects success 1 and a data object with store_working_time, store_about_us
                    // and store_image; any missing key throws JSONException and ends in the
                    // generic toast below.
                    if (result.getInt("success") == 1) {
                        aau_ll_main.setVisibility(View.VISIBLE);
                        JSONObject joo = result.getJSONObject("data");
                        store_working_time = joo.getString("store_working_time");
                        store_about_us = joo.getString("store_about_us");
                        store_image = joo.getString("store_image");
                        aau_tv_about_restaurant.setText(store_about_us);
                        aau_tv_opening_times.setText(store_working_time);
                        // store_image is a path relative to the panel's App directory, so that
                        // base is prepended before loading.
                        imageLoader.displayImage("http://www.panel.example/PanelAdmin/App/" + store_image, aau_iv_image,
                                options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // Fades the picture in once it is decoded; the other three
                                        // callbacks do nothing.
                                        Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                                        view.startAnimation(fadeIn);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                    } else {
                        // If errorDesc is absent too, getString throws and the catch shows the
                        // generic connection toast instead.
                        Toast.makeText(ActivityAboutUs.this, result.
                                getString("errorDesc"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ActivityAboutUs.this, getString(R.string.not_able_to_connect), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ActivityAboutUs.this, getString(R.string.not_able_to_connect), Toast.LENGTH_LONG).show();
            }
        }
    }
}
