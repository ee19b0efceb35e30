package com.PelleRix.Doris.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.TestServer;
import com.PelleRix.Doris.actividades.ActivityWallpaper;
import com.PelleRix.Doris.actividades.ActivityWallpaperByCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pending (moves to src/test when ActivityWallpaper leaves the compiler excludes, i.e. once
 * MenuInicio compiles): the Images screen hosts CategoryFragment, whose categories open their images.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityWallpaperTest {
    @Test
    public void imagesScreenListsCategories() throws Exception {
        TestServer.ensure();
        ActivityWallpaper screen = Robolectric.setupActivity(ActivityWallpaper.class);
        RecyclerView categories = screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < 200 && (categories.getAdapter() == null || categories.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ActivityWallpaperByCategory.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
