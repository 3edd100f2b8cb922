/*
 * Fills gallery rows from a list of image names. Each row's single image view is kept as the row's
 * tag and filled asynchronously by the shared ImageLoader, using display options built once in the
 * constructor.
 */
package com.cynorel.asadorgordo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cynorel.asadorgordo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Rows of the gallery, one image each, from relative image names.
 */
public class ImageAdapter extends ArrayAdapter<String> {

    ImageLoader imageLoader = ImageLoader.getInstance();
    int resource;

    private LayoutInflater mInflater;
    DisplayImageOptions options;

    public ImageAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);

        this.resource = resource;
        mInflater = LayoutInflater.from(context);

        // Fades each image in over 200 ms and caches it in memory and on disk, so revisiting a row
        // does not fetch the image again.
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(resource, parent, false);
            // The row's image view is its only view that changes, so it serves as the holder.
            convertView.setTag(convertView.findViewById(R.id.sci_iv_category_image));
        }
        // The tag always holds the image view, as only the branch above creates rows.
        ImageView sci_iv_category_image = (ImageView) convertView.getTag();

        // Clearing first keeps a recycled row from showing the previous image while the new one
        // loads.
        sci_iv_category_image.setImageBitmap(null);
        // Resolved against the same base as ActivityImageView, which pages through this list.
        imageLoader.displayImage("http://www.app-vendor.example/PanelAdmin/MenuApp/"
                + getItem(position), sci_iv_category_image, options);

        return convertView;
    }
}
