/*
 * Checks the gallery list and the image pager. The gallery must list the image names from the
 * panel data, load their images, and open the pager with the tapped position and the whole list.
 * The pager must make one page per name and start at the given position.
 */
package com.cynorel.asadorgordo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The restaurant gallery and the image pager.
 */
public class ImagesTest extends Host {

    @Test
    public void galleryListsTheImagesAndOpensThePagerAtTheTappedOne() throws Exception {
        ActivityGallery activity = Robolectric.setupActivity(ActivityGallery.class);
        final ListView list = (ListView) activity.findViewById(R.id.ag_gv_gallery);
        // The adapter is set only once the fetch has ended, so this waits for the data.
        assertTrue(waitFor(10000, () -> list.getAdapter() != null));
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(waitFor(10000, () -> panel.requests
                .contains("http://www.app-vendor.example/PanelAdmin/MenuApp/terraza.png")));

        // getView builds a fresh row for position 2, and performItemClick passes it with that
        // position and id.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityImageView.class.getName(), next.getComponent().getClassName());
        // The pager gets the tapped index, and the names in list order rather than full URLs.
        assertEquals(2, next.getIntExtra("position", -1));
        assertEquals(Arrays.asList("comedor.png", "terraza.png", "horno.png"),
                next.getStringArrayListExtra("imageURLs"));
    }

    @Test
    public void pagerShowsAPagePerImageFromThePosition() throws Exception {
        ActivityImageView activity = Robolectric.buildActivity(ActivityImageView.class,
                new Intent(app, ActivityImageView.class).putExtra("position", 1)
                        .putStringArrayListExtra("imageURLs",
                                new ArrayList<>(Arrays.asList("comedor.png", "terraza.png", "horno.png"))))
                .setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.aiv_vp_images);
        assertEquals(3, pager.getAdapter().getCount());
        // The current item matches the position extra; its image is then fetched from the
        // gallery's base path.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(waitFor(10000, () -> panel.requests
                .contains("http://www.app-vendor.example/PanelAdmin/MenuApp/terraza.png")));
    }
}
