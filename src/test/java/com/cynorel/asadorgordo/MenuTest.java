/*
 * Checks the menu flow screen by screen: the category list from the panel data, the items of one
 * category with their prices, the error for a category with no items, and the details screen. Each
 * list test waits for the adapter, builds a row with getView, clicks it, and reads the extras of
 * the intent that the click started.
 */
package com.cynorel.asadorgordo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Categories, the items of a category, and an item's details.
 */
public class MenuTest extends Host {

    /**
     * Reads the text of the TextView with that id inside view.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesAreListedAndOpenTheirItems() throws Exception {
        ActivityCategory activity = Robolectric.setupActivity(ActivityCategory.class);
        final ListView list = (ListView) activity.findViewById(R.id.ag_gv_gallery);
        assertTrue(waitFor(10000, () -> list.getAdapter() != null));
        // The panel data holds three categories; the one at position 1 is Carnes, with id 2.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Carnes", text(row, R.id.sci_tv_category_name));

        // A click passes the category's title and id to the item list.
        list.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySubCategory.class.getName(), next.getComponent().getClassName());
        assertEquals("Carnes", next.getStringExtra("category_name"));
        assertEquals("2", next.getStringExtra("cat_id"));
    }

    @Test
    public void onlyTheCategorysItemsAreListedWithPrice() throws Exception {
        // The same title and id that the category click sends.
        ActivitySubCategory activity = Robolectric.buildActivity(ActivitySubCategory.class,
                new Intent(app, ActivitySubCategory.class).putExtra("category_name", "Carnes")
                        .putExtra("cat_id", "2")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.asc_lv_subcategory);
        assertTrue(waitFor(10000, () -> list.getAdapter() != null));
        // Only the two items of category 2 are listed, not every item in the data.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Cordero asado", text(row, R.id.risc_tv_item_title));
        // The list adds a space and the euro sign to the price; the extra passed on below keeps
        // the bare value.
        assertEquals("26.50 €", text(row, R.id.risc_tv_item_price));

        list.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("Cordero asado", next.getStringExtra("item_title"));
        assertEquals("Cuarto de lechazo al horno de leña.", next.getStringExtra("item_desc"));
        assertEquals("26.50", next.getStringExtra("item_price"));
        // The item's images travel as the text of their JSON array.
        assertEquals("[\"cordero.png\"]", next.getStringExtra("image_URL"));
    }

    @Test
    public void unknownCategoryShowsTheErrorAndCloses() throws Exception {
        final ActivitySubCategory activity = Robolectric.buildActivity(ActivitySubCategory.class,
                new Intent(app, ActivitySubCategory.class).putExtra("cat_id", "9")).setup().get();
        // Polls until the activity finishes itself after the fetch.
        assertTrue(waitFor(10000, activity::isFinishing));
        // The toast names the category id that has no items.
        assertEquals("No hay platos en la categoría 9", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowTheItemAndOpenAllItsImages() throws Exception {
        ActivityDetails activity = Robolectric.buildActivity(ActivityDetails.class,
                new Intent(app, ActivityDetails.class).putExtra("item_title", "Chuletón")
                        .putExtra("item_desc", "Para dos.").putExtra("item_price", "48")
                        .putExtra("image_URL", "[\"chuleton.png\",\"chuleton_brasa.png\"]"))
                .setup().get();
        View root = activity.getWindow().getDecorView();
        // The title goes to the action bar rather than to a text view.
        assertEquals("Chuletón", activity.getSupportActionBar().getTitle());
        assertEquals("Para dos.", text(root, R.id.ad_tv_item_desc));
        assertEquals("48 €", text(root, R.id.ad_tv_item_price));
        // Only the first image name is loaded on the details screen.
        assertTrue(waitFor(10000, () -> panel.requests
                .contains("http://www.app-vendor.example/PanelAdmin/MenuApp/chuleton.png")));

        activity.findViewById(R.id.ad_iv_item_image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityImageView.class.getName(), next.getComponent().getClassName());
        // Tapping the image opens the pager at the first image, with every name from the array in
        // order.
        assertEquals(0, next.getIntExtra("position", -1));
        assertEquals(Arrays.asList("chuleton.png", "chuleton_brasa.png"),
                next.getStringArrayListExtra("imageURLs"));
    }
}
