/*
 * Shows the menu items of one category, whose id and name come from the "cat_id" and
 * "category_name" extras. With a connection, the SubMenuItem task requests ViewSubCategory for
 * that id, turns each entry of "data" into a SubCategoryModel appended to subCategoryList, then
 * attaches the adapter built on that list. Each failure path shows a toast and closes the screen.
 * Tapping an item passes its title, description, price and image array as a JSON string to
 * ActivityDetails, which parses that string back into paths.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cynorel.asadorgordo.adapter.SubCategoryAdapter;
import com.cynorel.asadorgordo.helper.ConnectionDetector;
import com.cynorel.asadorgordo.helper.JSONParser;
import com.cynorel.asadorgordo.model.SubCategoryModel;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySubCategory extends ActionBarActivity implements
		AdapterView.OnItemClickListener {

	Context context;
	ProgressWheel progressBar;
	ListView asc_lv_subcategory;
	String webUrl, cat_id, category_name;
	SubMenuItem subMenuItem;
	/**
	 * Shared by the adapter and onItemClick; a row's position is its index in this list.
	 */
	ArrayList<SubCategoryModel> subCategoryList = new ArrayList<>();
	SubCategoryAdapter subCategoryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subcategory);

		context = this;

		category_name = getIntent().getStringExtra("category_name");

		Toolbar toolbar = (Toolbar) findViewById(R.id.asc_toolbar);
		toolbar.setTitle(category_name);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		progressBar = (ProgressWheel) findViewById(R.id.fpi_pb_progress);
		cat_id = getIntent().getStringExtra("cat_id");

		asc_lv_subcategory = (ListView) findViewById(R.id.asc_lv_subcategory);
		asc_lv_subcategory.setOnItemClickListener(this);

		subCategoryAdapter = new SubCategoryAdapter(context,
				R.layout.show_categories_item, subCategoryList);

		LinearLayout no_connection_ll = (LinearLayout) findViewById(R.id.no_connection_ll);
		if (!ConnectionDetector.isConnectingToInternet(context))
			no_connection_ll.setVisibility(View.VISIBLE);
		else {
			// cat_id is appended to the query string as given, without encoding.
			webUrl = "http://www.app-vendor.example/PanelAdmin/MenuApp/api/api.php?function=ViewSubCategory&cat_id="
					+ cat_id;
			subMenuItem = new SubMenuItem();
			subMenuItem.execute(webUrl);
		}
	}

	/**
	 * Fetches in the background; the UI-thread hooks drive the progress wheel and fill
	 * subCategoryList.
	 */
	private class SubMenuItem extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... arg) {
			return new JSONParser().getJSONFromUrl(arg[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			progressBar.spin();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);

			if (result != null) {
				try {
					// Expected shape:
					// {"success":1,"data":[{"id","menu_category","menu_name","menu_desc","menu_price","images":[...]},
					// ...]}.
					if (result.getInt("success") == 1) {
						JSONArray ja = result.getJSONArray("data");
						for (int j = 0; j < ja.length(); j++) {
							final JSONObject jo = (JSONObject) ja.get(j);
							JSONArray imageArray = jo.getJSONArray("images");

							// The first image path is passed on its own next to the whole array;
							// an empty "images" array makes getString(0) throw, which lands in the
							// catch below and closes the screen.
							SubCategoryModel subCategoryModel = new SubCategoryModel(
									jo.getString("id"),
									jo.getString("menu_category"),
									jo.getString("menu_name"),
									jo.getString("menu_desc"),
									imageArray.getString(0),
									jo.getString("menu_price"), imageArray);

							subCategoryList.add(subCategoryModel);
						}
					} else {
						Toast.makeText(ActivitySubCategory.this,
								result.getString("errorDesc"),
								Toast.LENGTH_LONG).show();
						// Each failure branch shows its toast and then finishes, so the user drops
						// back to the category list.
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(ActivitySubCategory.this,
							getString(R.string.not_able_to_connect),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
					finish();
				}
			} else {
				Toast.makeText(ActivitySubCategory.this,
						getString(R.string.not_able_to_connect),
						Toast.LENGTH_LONG).show();
				finish();
			}
			// Runs in every branch, including after finish() has been requested.
			asc_lv_subcategory.setAdapter(subCategoryAdapter);

		}
	}

	@Override
	public void onBackPressed() {
		// Only a running task is cancelled, so a completed or never-started one is left alone.
		if (subMenuItem != null && subMenuItem.getStatus() == AsyncTask.Status.RUNNING) {
			subMenuItem.cancel(true);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The image array travels as its toString() text because the extra is a String;
		// ActivityDetails rebuilds it with new JSONArray.
		startActivity(new Intent(context, ActivityDetails.class).putExtra(
				"item_title", subCategoryList.get(position).getMenuTitle()).putExtra(
				"image_URL", subCategoryList.get(position).getImagesJsonArray()
						.toString()).putExtra("item_desc",
				subCategoryList.get(position).getMenuDesc()).putExtra("item_price",
				subCategoryList.get(position).getMenuPrice()));
	}
}
