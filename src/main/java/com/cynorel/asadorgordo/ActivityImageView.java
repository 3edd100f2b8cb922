/*
 * Full-screen, swipeable viewer for a list of relative image paths passed in the "imageURLs"
 * extra, opening at the "position" extra. ImagePagerAdapter inflates one zoomable page per path
 * and loads it through the shared ImageLoader, with a per-page progress bar toggled by the load
 * listener. A CirclePageIndicator is tied to the pager to show which page is current.
 */
package com.cynorel.asadorgordo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cynorel.asadorgordo.helper.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ActivityImageView extends ActionBarActivity {

	ViewPager aiv_vp_images;
	DisplayImageOptions options;
	Context context;
	int position;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ArrayList<String> imageURLs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// Same settings as the details screen: 200 ms fade, memory and disk cache, RGB_565
		// bitmaps.
		options = new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		setContentView(R.layout.activity_image_view);

		// Defaults to the first page when the extra is absent.
		position = getIntent().getIntExtra("position", 0);
		imageURLs = getIntent().getStringArrayListExtra("imageURLs");

		aiv_vp_images = (ViewPager) findViewById(R.id.aiv_vp_images);
		// Gap in pixels between neighbouring pages while swiping.
		aiv_vp_images.setPageMargin(10);
		aiv_vp_images.setAdapter(new ImagePagerAdapter());
		// Called after setAdapter so the pager knows the page count when jumping to the index.
		aiv_vp_images.setCurrentItem(position);

		CirclePageIndicator aiv_cpi = (CirclePageIndicator) findViewById(R.id.aiv_cpi);
		aiv_cpi.setViewPager(aiv_vp_images);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per path; the "imageURLs" extra must be present or imageURLs is null here.
			return imageURLs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself as the page key, so identity
			// comparison matches pages to views.
			return view == object;
		}

		@Override
		@SuppressLint("InflateParams")
		public View instantiateItem(ViewGroup view, final int position) {

			// Inflated without a parent and added to the container by hand below.
			View imageLayout = LayoutInflater.from(view.getContext()).inflate(
					R.layout.row_image_view, null);

			final TouchImageView fiv_iv_image = (TouchImageView) imageLayout
					.findViewById(R.id.fiv_iv_image);
			final ProgressBar fiv_pb_progress = (ProgressBar) imageLayout
					.findViewById(R.id.fiv_pb_progress);

			imageLoader.displayImage(
					"http://www.app-vendor.example/PanelAdmin/MenuApp/"
							+ imageURLs.get(position), fiv_iv_image, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							fiv_pb_progress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							fiv_pb_progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							fiv_pb_progress.setVisibility(View.GONE);
							// Resets zoom to 1 once the bitmap arrives, so each freshly loaded
							// page starts unzoomed.
							fiv_iv_image.setZoom(1f);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							fiv_pb_progress.setVisibility(View.GONE);
						}
					});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view returned by instantiateItem once the pager drops that page.
			container.removeView((View) object);
		}
	}
}
