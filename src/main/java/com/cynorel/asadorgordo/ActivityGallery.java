/*
 * Lists the restaurant's gallery images fetched from the server API. When a connection is present,
 * onCreate starts a GalleryImages task that fetches JSON off the main thread; onPostExecute copies
 * data.images into slider_images, the same list the ImageAdapter was built on, then attaches the
 * adapter and shows the ListView. Without a connection only the no-connection layout is shown and
 * no request is made. Tapping a row opens ActivityImageView at that row's index with the full
 * list.
 */
package com.cynorel.asadorgordo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cynorel.asadorgordo.adapter.ImageAdapter;
import com.cynorel.asadorgordo.helper.ConnectionDetector;
import com.cynorel.asadorgordo.helper.JSONParser;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGallery extends ActionBarActivity {

	GalleryImages galleryImages;
	Context context;
	ProgressWheel progressBar;
	ListView ag_gv_gallery;
	ImageAdapter imageAdapter;
	String webUrl;
	Animation anim;
	/**
	 * Backing list shared by imageAdapter and the click handler; filled only in onPostExecute.
	 */
	ArrayList<String> slider_images = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		context = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.ag_toolbar);
		toolbar.setTitle(getResources().getString(R.string.gallery));

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		progressBar = (ProgressWheel) findViewById(R.id.fpi_pb_progress);

		ag_gv_gallery = (ListView) findViewById(R.id.ag_gv_gallery);
		ag_gv_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes slider_images directly because the adapter is built on the same
				// list.
				startActivity(new Intent(context, ActivityImageView.class)
						.putExtra("position", pos).putStringArrayListExtra(
								"imageURLs", slider_images));
			}
		});

		// The adapter wraps the still-empty list and is attached to the ListView only after the
		// task has added the paths.
		imageAdapter = new ImageAdapter(context, R.layout.show_categories_item,
				slider_images);

		LinearLayout no_connection_ll = (LinearLayout) findViewById(R.id.no_connection_ll);
		if (!ConnectionDetector.isConnectingToInternet(context))
			no_connection_ll.setVisibility(View.VISIBLE);
		else {
			webUrl = "http://www.app-vendor.example/PanelAdmin/MenuApp/api/api.php?function=getRestImages";
			galleryImages = new GalleryImages();
			galleryImages.execute(webUrl);
		}
	}

	/**
	 * The fetch runs in doInBackground; onPreExecute and onPostExecute run on the UI thread and
	 * drive the progress wheel and list.
	 */
	private class GalleryImages extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... arg) {
			return new JSONParser().getJSONFromUrl(arg[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.spin();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);
			// A null result or any thrown exception (missing key, wrong type) shows the generic
			// toast; a "success" other than 1 shows the server's errorDesc.
			if (result != null) {
				try {
					// On success the expected shape is {"success":1,"data":{"images":[...]}}, each
					// entry a relative image path.
					if (result.getInt("success") == 1) {
						JSONArray jArray = result.getJSONObject("data")
								.getJSONArray("images");
						for (int j = 0; j < jArray.length(); j++) {
							slider_images.add(jArray.getString(j));
						}
					} else {
						Toast.makeText(ActivityGallery.this,
								result.getString("errorDesc"),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(ActivityGallery.this,
							getString(R.string.not_able_to_connect),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else {
				Toast.makeText(ActivityGallery.this,
						getString(R.string.not_able_to_connect),
						Toast.LENGTH_LONG).show();
			}
			// The adapter is attached in every outcome, so on failure the list is shown empty.
			ag_gv_gallery.setAdapter(imageAdapter);
			ag_gv_gallery.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Only a running task is cancelled; cancel(true) interrupts the background thread and
		// onCancelled runs instead of onPostExecute.
		if (galleryImages != null && galleryImages.getStatus() == AsyncTask.Status.RUNNING) {
			galleryImages.cancel(true);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
