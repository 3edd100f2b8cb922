/*
 * Dialog that shows a single zoomable image from the "imageURL" argument, used as a full URL with
 * nothing prepended. onCreateDialog builds the dialog, inflates the layout and starts the load,
 * with the listener toggling the progress bar and fading in the image on success; onStart then
 * resizes the window to fill the screen and dims what lies behind it. Callers must supply the
 * argument bundle, since getArguments() is read without a check.
 */
package com.cynorel.asadorgordo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.cynorel.asadorgordo.helper.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FragmentImageView extends DialogFragment {

	TouchImageView fiv_iv_image;
	ProgressBar fiv_pb_progress;
	Animation anim;
	String imageURL;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Runs after onCreateDialog, so the MATCH_PARENT size set here replaces the MATCH_PARENT by
	 * WRAP_CONTENT layout set there.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.FILL_VERTICAL);
		// A tap outside the dialog area dismisses it.
		getDialog().setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wlp = window.getAttributes();
		// dimAmount only takes effect with FLAG_DIM_BEHIND, set below; 0.5f darkens the activity
		// behind by half.
		wlp.dimAmount = 0.5f;
		wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
		wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// No displayer is set here; the fade-in is applied by hand through anim on completion.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Inflated without a parent because the Dialog becomes the owner through setContentView.
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_image_view, null);

		anim = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_in);

		fiv_pb_progress = (ProgressBar) rootView
				.findViewById(R.id.fiv_pb_progress);
		fiv_iv_image = (TouchImageView) rootView.findViewById(R.id.fiv_iv_image);
		imageURL = getArguments().getString("imageURL");

		imageLoader.displayImage(imageURL, fiv_iv_image, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						fiv_pb_progress.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						fiv_pb_progress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						fiv_pb_progress.setVisibility(View.GONE);
						// The load can finish after the fragment has detached; a null activity
						// skips the animation and zoom reset.
						if (getActivity() != null) {
							view.startAnimation(anim);
							fiv_iv_image.setZoom(1f);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						fiv_pb_progress.setVisibility(View.GONE);
					}
				});

		Dialog dialog = new Dialog(getActivity());
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rootView);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
