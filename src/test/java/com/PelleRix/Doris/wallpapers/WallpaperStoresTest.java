/*
 * Checks that the wallpaper caches keep their rows across a reopen and that storing the same
 * entries twice leaves one row each. Each test writes two identical loads, closes the store and
 * then reads through a new instance, so the assertions see only what reached the database.
 */
package com.PelleRix.Doris.wallpapers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.PelleRix.Doris.database.CategoryDatabase;
import com.PelleRix.Doris.models.Category;
import com.PelleRix.Doris.models.WallpaperItem;
import com.PelleRix.Doris.storage.WallpaperDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The wallpaper caches, through a reopened store: a reload replaces their rows. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A reload replaces rows; each category gets its own images back; offline categories come from them. */
    @Test
    public void categoryCacheRoundTrip() {
        CategoryDatabase db = new CategoryDatabase(context);
        for (int load = 0; load < 2; load++) {
            db.addCategory(new Category("Flores", "lirio.jpg", "1"));
            db.addCategory(new Category("Flores", "rosa.png", "1"));
            db.addCategory(new Category("Paisajes", "mar.jpg", "2"));
        }
        db.close();
        // Only category "1" is asked for, so mar.jpg of category "2" is left out: two rows, in the
        // order stored, with rosa.png second.
        List<Category> flores = new CategoryDatabase(context).getCategories("1");
        assertEquals(2, flores.size());
        assertEquals("rosa.png", flores.get(1).getImage());
        assertEquals("Flores", flores.get(1).getCategoryName());
        // Expected one entry per category, two here, with Paisajes and its id "2" second.
        List<Category> cached = new CategoryDatabase(context).getCachedCategories();
        assertEquals(2, cached.size());
        assertEquals("Paisajes", cached.get(1).getCategoryName());
        assertEquals("2", cached.get(1).getCategoryId());
    }

    @Test
    public void wallpaperCacheRoundTrip() {
        WallpaperDatabase db = new WallpaperDatabase(context);
        // Rows are keyed by image, so the second pass replaces both rows instead of adding two
        // more.
        for (int load = 0; load < 2; load++) {
            db.addWallpaper(new WallpaperItem("Paisajes", "mar.jpg"));
            db.addWallpaper(new WallpaperItem("Flores", "rosa.png"));
        }
        db.close();
        // Rows come back ordered by rowid. A replace gives the row a new rowid, but mar.jpg is
        // re-stored before rosa.png, so it stays at index 0.
        List<WallpaperItem> items = new WallpaperDatabase(context).getWallpapers();
        assertEquals(2, items.size());
        assertEquals("mar.jpg", items.get(0).getImage());
        assertEquals("Flores", items.get(1).getCategoryName());
    }
}
