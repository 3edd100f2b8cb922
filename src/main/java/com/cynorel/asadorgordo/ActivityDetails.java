/*
 * Shows one menu item's title, description, price and first image, all taken from the launching
 * Intent's extras. onCreate parses the "image_URL" extra, a JSON array string, into imagesList,
 * binds the views, and loads the first entry as a relative path under the image server base.
 * Tapping the image opens ActivityImageView at position 0 with the whole list, so imagesList feeds
 * both the thumbnail here and the full-screen pager.
 */
package com.cynorel.asadorgordo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityDetails extends ActionBarActivity {

	ImageView ad_iv_item_image;
	TextView ad_tv_item_desc, ad_tv_item_price;
	Context context;
	DisplayImageOptions options;
	String item_title, item_desc, item_price;
	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Relative image paths parsed from the Intent; read both for the thumbnail and by the click
	 * handler.
	 */
	ArrayList<String> imagesList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		context = this;

		// 200 ms fade-in, memory and disk caching, and RGB_565 (2 bytes per pixel instead of 4 for
		// ARGB_8888) to halve bitmap memory.
		options = new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		item_title = getIntent().getStringExtra("item_title");
		item_desc = getIntent().getStringExtra("item_desc");
		item_price = getIntent().getStringExtra("item_price");
		// If the extra is not valid JSON the exception is only printed and imagesList stays empty.
		try {
			JSONArray imagesJsonArray = new JSONArray(getIntent()
					.getStringExtra("image_URL"));
			for (int i = 0; i < imagesJsonArray.length(); i++) {
				imagesList.add(imagesJsonArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.adl_toolbar);
		toolbar.setTitle(item_title);

		setSupportActionBar(toolbar);
		// The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		ad_tv_item_desc = (TextView) findViewById(R.id.ad_tv_item_desc);
		ad_tv_item_price = (TextView) findViewById(R.id.ad_tv_item_price);
		ad_iv_item_image = (ImageView) findViewById(R.id.ad_iv_item_image);

		ad_iv_item_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Position 0 makes the pager open on the same image shown here.
				startActivity(new Intent(context, ActivityImageView.class)
						.putExtra("position", 0).putStringArrayListExtra(
								"imageURLs", imagesList));
			}
		});

		ad_tv_item_desc.setText(item_desc);
		// The price gets a space and the R.string.euro text appended, e.g. "12.50" becomes "12.50
		// " plus that text.
		ad_tv_item_price.setText(item_price + " " + getString(R.string.euro));

		// Stored paths are relative, so the server base is prepended; get(0) needs at least one
		// parsed path.
		imageLoader.displayImage(
				"http://www.app-vendor.example/PanelAdmin/MenuApp/"
						+ imagesList.get(0), ad_iv_item_image, options);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow just closes this activity, returning to whatever launched it.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
