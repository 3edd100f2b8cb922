/*
 * Shows the most recently stored push notification in a dialog. onCreateDialog reads a JSON string
 * from TinyDB under LAST_PUSH_NOTIF and inflates the fragment_last_notif layout into an
 * AlertDialog. It fills the title and description from push_title and push_desc, then starts an
 * asynchronous load of push_image into the image view. Once the picture has loaded, tapping it
 * opens FragmentImageView with that image's URI.
 */
package com.cynorel.asadorgordo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynorel.asadorgordo.helper.TinyDB;
import com.cynorel.asadorgordo.helper.TinyDbKeys;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLastNotifDialog extends DialogFragment {

    AlertDialog detailsDialog;
    ImageView fln_iv_notifImage;
    TextView fln_iv_notifTitle, fln_iv_notifDesc;

    /**
     * The process-wide ImageLoader singleton, shared with other screens rather than created here.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    Animation fadeIn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Images are cached in memory and on disk, so reopening the dialog reuses the picture.
        // RGB_565 stores 2 bytes per pixel instead of 4, so a 400x300 image takes 240,000 bytes
        // rather than 480,000.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // The animation is loaded once here and started on the image view only when the bitmap
        // arrives.
        fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);

        // Read the last stored push notification
        TinyDB tinyDB = new TinyDB(getActivity());
        // This starts as an empty object, so a stored value that fails to parse leaves length() at
        // 0 and takes the no-notifications branch below.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(tinyDB.getString(TinyDbKeys.LAST_PUSH_NOTIF));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty object means no notification fields were read, so the fragment is asked to
        // dismiss and the user is told there are no notifications.
        if (jsonObject.length() <= 0) {
            this.dismiss();
            Toast.makeText(getActivity(), getString(R.string.no_notifications),
                    Toast.LENGTH_LONG).show();
        }

        AlertDialog.Builder detailsDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater detailsDialogInflater = getActivity()
                .getLayoutInflater();

        // The OK button dismisses the whole DialogFragment, not just the AlertDialog it wraps.
        detailsDialogBuilder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });

        // The layout is inflated with a null root because the AlertDialog supplies the parent
        // through setView.
        View view = detailsDialogInflater.inflate(R.layout.fragment_last_notif,
                null);

        // Image
        fln_iv_notifImage = (ImageView) view
                .findViewById(R.id.fln_iv_notifImage);

        // Title
        fln_iv_notifTitle = (TextView) view.findViewById(R.id.fln_iv_notifTitle);

        // Description
        fln_iv_notifDesc = (TextView) view.findViewById(R.id.fln_iv_notifDesc);

        detailsDialogBuilder.setView(view);
        detailsDialog = detailsDialogBuilder.create();

        // All three fields are read before any view is touched. A single missing key therefore
        // leaves the title, the description and the image all unset, and the image load is
        // skipped.
        try {
            final String item_title = jsonObject.getString("push_title");
            final String item_desc = jsonObject.getString("push_desc");
            final String push_image = jsonObject.getString("push_image");

            fln_iv_notifTitle.setText(item_title);
            fln_iv_notifDesc.setText(item_desc);

            // Set listener
            imageLoader.displayImage("http://images.example/panel/app/" + push_image,
                    fln_iv_notifImage, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        // The fade and the tap handler are attached only after a successful load,
                        // so a failed or cancelled load leaves the image blank and not clickable.
                        @Override
                        public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                            view.startAnimation(fadeIn);
                            view.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // The full-screen viewer receives the URI that was actually
                                    // loaded, which is the base URL followed by push_image.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("imageURL", imageUri);

                                    DialogFragment fragmentImageView = new FragmentImageView();
                                    fragmentImageView.setArguments(bundle);
                                    fragmentImageView.show(getFragmentManager(), "fragmentImageView");
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

        } catch (JSONException e) {
            // Missing fields: the dialog is shown without content
        }

        return detailsDialog;

    }
}
