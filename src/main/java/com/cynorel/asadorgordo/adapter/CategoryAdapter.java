/*
 * Fills each list row with one CategoryModel: its title as text, and its image loaded
 * asynchronously through the shared ImageLoader. getView reuses recycled rows through the
 * ViewHolder kept in each row's tag. Every row uses the one set of display options built in the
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
import android.widget.TextView;

import com.cynorel.asadorgordo.R;
import com.cynorel.asadorgordo.model.CategoryModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<CategoryModel> {

    /**
     * Cached in the row view's tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        TextView sci_tv_category_name;
        ImageView sci_iv_category_image;
    }

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Layout id of one row; the layout must contain sci_tv_category_name and
     * sci_iv_category_image, or getView fails on the null views.
     */
    int resource;

    private LayoutInflater mInflater;
    DisplayImageOptions options;

    public CategoryAdapter(Context context, int resource, List<CategoryModel> objects) {
        super(context, resource, objects);

        this.resource = resource;
        mInflater = LayoutInflater.from(context);

        // Fades each bitmap in over 200 ms and caches it in memory and on disk, so scrolling back
        // does not fetch it again. RGB_565 uses 2 bytes per pixel instead of 4, so a 400 by 300
        // image takes 240,000 bytes rather than 480,000.
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CategoryModel categoryModel = getItem(position);

        ViewHolder viewHolder;

        if (convertView == null) {
            // Passing false inflates the row with the parent's layout params but leaves attaching
            // it to the list.
            convertView = mInflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.sci_tv_category_name = (TextView) convertView
                    .findViewById(R.id.sci_tv_category_name);
            viewHolder.sci_iv_category_image = (ImageView) convertView
                    .findViewById(R.id.sci_iv_category_image);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries a holder, since only the branch above creates rows.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.sci_tv_category_name.setText(categoryModel.getCatTitle());

        // Clear the recycled row's bitmap so the previous category's picture does not show while
        // this one loads. Image names are relative to the API they come from.
        viewHolder.sci_iv_category_image.setImageBitmap(null);
        imageLoader.displayImage("http://www.panel.example/PanelAdmin/App/"
                + categoryModel.getCatImage(), viewHolder.sci_iv_category_image, options);

        return convertView;
    }
}
