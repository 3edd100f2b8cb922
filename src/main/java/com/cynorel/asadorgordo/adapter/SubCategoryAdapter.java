/*
 * Binds SubCategoryModel items to row_item_subcategory rows in a list. getView reuses recycled
 * rows and caches their four child views in a ViewHolder stored as the row's tag. It then writes
 * the title, an optional price and the description, and starts an asynchronous image load. Images
 * come from a fixed base URL plus the item's menu image name.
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
import com.cynorel.asadorgordo.model.SubCategoryModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class SubCategoryAdapter extends ArrayAdapter<SubCategoryModel> {

    /**
     * Holds a row's child views so that a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        TextView risc_tv_item_title, risc_tv_item_price, risc_tv_item_description;
        ImageView risc_iv_item_image;
    }

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The context is kept to resolve the euro string when formatting prices.
     */
    Context context;

    private LayoutInflater mInflater;
    DisplayImageOptions options;

    public SubCategoryAdapter(Context context, int resource,
                              List<SubCategoryModel> objects) {
        super(context, resource, objects);

        this.context = context;

        mInflater = LayoutInflater.from(context);

        // FadeInBitmapDisplayer(200) fades each image in over 200 ms, and RGB_565 halves the
        // memory per pixel compared with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SubCategoryModel rowItemModel = getItem(position);

        ViewHolder viewHolder;

        // A null convertView means there is no row to recycle, so a new one is inflated. It is
        // given the parent for layout params but not attached (false), because the list attaches
        // it itself.
        if (convertView == null) {

            convertView = mInflater.inflate(
                    R.layout.row_item_subcategory,
                    parent, false);
            viewHolder = new ViewHolder();

            viewHolder.risc_tv_item_title = (TextView) convertView
                    .findViewById(R.id.risc_tv_item_title);

            viewHolder.risc_tv_item_price = (TextView) convertView
                    .findViewById(R.id.risc_tv_item_price);

            viewHolder.risc_tv_item_description = (TextView) convertView
                    .findViewById(R.id.risc_tv_item_description);

            viewHolder.risc_iv_item_image = (ImageView) convertView
                    .findViewById(R.id.risc_iv_item_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (convertView != null) {
            viewHolder.risc_tv_item_title.setText(rowItemModel.getMenuTitle());

            // A price like "9.50" is shown as "9.50", a space and the euro string. A null or empty
            // price writes an empty string so that a recycled row does not keep the previous
            // item's price.
            if (rowItemModel.getMenuPrice() != null
                    && !rowItemModel.getMenuPrice().isEmpty()) {

                viewHolder.risc_tv_item_price.setText(rowItemModel.getMenuPrice() + " " + context.getString(R.string.euro));

            } else {
                viewHolder.risc_tv_item_price.setText("");
            }

            viewHolder.risc_tv_item_description.setText(rowItemModel
                    .getMenuDesc());

            // Clearing the picture first stops a recycled row from showing the previous item's
            // image while the new one loads.
            viewHolder.risc_iv_item_image.setImageBitmap(null);

            imageLoader.displayImage("http://images.example/panel/app/"
                            + rowItemModel.getMenuImage(),
                    viewHolder.risc_iv_item_image, options);

        }
        return convertView;
    }
}
