/*
 * Drives the wallpaper screens: ActivityWallpaper with its category and recent lists,
 * ActivityWallpaperByCategory, ActivitySlideImage and ActivitySetAsWallpaper, with
 * TestServer.ensure() run before every test. These screens load on real background threads, so
 * results are awaited with waitFor, which alternates idling the main looper and sleeping until a
 * condition holds. List taps go through tap(), which sends real touch events and then advances the
 * looper past the list's delay. Tests share the static Constants.categoryId and the cache
 * databases, so tests that depend on a category set it before opening a screen.
 */
package com.PelleRix.Doris.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.TestServer;
import com.PelleRix.Doris.actividades.ActivitySetAsWallpaper;
import com.PelleRix.Doris.actividades.ActivitySlideImage;
import com.PelleRix.Doris.actividades.ActivityWallpaper;
import com.PelleRix.Doris.actividades.ActivityWallpaperByCategory;
import com.PelleRix.Doris.actividades.MenuInicio;
import com.PelleRix.Doris.common.Constants;
import com.PelleRix.Doris.database.CategoryDatabase;
import com.PelleRix.Doris.database.FavoriteRepository;
import com.PelleRix.Doris.fragments.CategoryFragment;
import com.PelleRix.Doris.fragments.RecentWallpaperFragment;
import com.PelleRix.Doris.models.Category;
import com.PelleRix.Doris.storage.WallpaperDatabase;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The wallpaper screens against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        // Runs before each test, so every screen opened below has TestServer prepared.
        TestServer.ensure();
    }

    /** Images screen: categories from the server → tap → that category's images, cached → tap → the slide screen. */
    @Test
    public void categoryListOpensItsImages() {
        ActivityWallpaper host = Robolectric.setupActivity(ActivityWallpaper.class);
        RecyclerView categories = host.findViewById(R.id.recycler_view);
        // Waits until both categories are bound before clicking; the counts asserted here and
        // below are those the server returns.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityWallpaperByCategory.class.getName(), opened.getComponent().getClassName());
        // Choosing position 1 also publishes its id "2" through the static Constants.categoryId,
        // which the images screen reads.
        assertEquals("2", Constants.categoryId);

        ActivityWallpaperByCategory images = Robolectric.buildActivity(ActivityWallpaperByCategory.class, opened).setup().get();
        // The title comes from the chosen category's name.
        assertEquals("Paisajes", images.getTitle().toString());
        RecyclerView list = images.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The fetched images were cached in CategoryDatabase under the category id "2".
        assertEquals(2, new CategoryDatabase(context).getCategories("2").size());
        tap(list, 1);
        Intent slide = shadowOf(images).getNextStartedActivity();
        assertEquals(ActivitySlideImage.class.getName(), slide.getComponent().getClassName());
        // The slide screen gets the tapped index and every image name of the category in list
        // order.
        assertEquals(1, slide.getIntExtra("POSITION_ID", -1));
        assertArrayEquals(new String[]{"mar.jpg", "monte.png"}, slide.getStringArrayExtra("IMAGE_ARRAY"));
    }

    /** Latest wallpapers from the server, cached, and a tap opens them in the slide screen. */
    @Test
    public void recentListOpensSlides() {
        ActivityWallpaper host = Robolectric.setupActivity(ActivityWallpaper.class);
        // The button switches the host to the recent list; idling commits the fragment change
        // before the list is looked up.
        host.findViewById(R.id.wallpapers_recent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // All four fetched wallpapers were also written to WallpaperDatabase.
        assertEquals(4, new WallpaperDatabase(context).getWallpapers().size());
        tap(list, 0);
        Intent slide = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivitySlideImage.class.getName(), slide.getComponent().getClassName());
        assertEquals(4, slide.getStringArrayExtra("IMAGE_ARRAY").length);
    }

    /** Offline: an empty cache says network_first_load; a filled one shows its own category only. */
    @Test
    public void offlineShowsTheCache() {
        // A null active network makes the screens take their offline path.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Set before the screen opens, because the screen reads the category from this static.
        Constants.categoryId = "1";
        RecyclerView list = Robolectric.setupActivity(ActivityWallpaperByCategory.class).findViewById(R.id.recycler_view);
        // With nothing cached the list is empty and a toast asks for a first load online.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.network_first_load), ShadowToast.getTextOfLatestToast());

        CategoryDatabase cache = new CategoryDatabase(context);
        // One cached category per id; the images screen for id "1" shows only its own row, while
        // the category list shows both.
        cache.addCategory(new Category("Flores", "rosa.png", "1"));
        cache.addCategory(new Category("Paisajes", "mar.jpg", "2"));
        list = Robolectric.setupActivity(ActivityWallpaperByCategory.class).findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView categories = host(new CategoryFragment()).findViewById(R.id.recycler_view);
        assertEquals(2, categories.getAdapter().getItemCount());
        RecyclerView recent = host(new RecentWallpaperFragment()).findViewById(R.id.recycler_view);
        // WallpaperDatabase holds nothing, so the recent list is empty offline.
        assertEquals(0, recent.getAdapter().getItemCount());
    }

    /** The star adds and removes a favorite; save writes Image__<name> as JPEG or PNG; a shake advances. */
    @Test
    public void slideFavoriteSaveShake() throws InterruptedException {
        Intent intent = new Intent(context, ActivitySlideImage.class)
                .putExtra("IMAGE_ARRAY", new String[]{"lirio.jpg", "rosa.png"})
                .putExtra("IMAGE_CATNAME", new String[]{"Flores", "Flores"});
        ActivitySlideImage slide = Robolectric.buildActivity(ActivitySlideImage.class, intent).setup().get();
        // Advances 300 ms of looper time so the slide screen's posted startup work has run before
        // its toolbar menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Toolbar toolbar = slide.findViewById(R.id.toolbar);
        FavoriteRepository favorites = new FavoriteRepository(context);
        // The first selection stores lirio.jpg, the current image, with its category Flores; the
        // second removes it again.
        slide.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_fav));
        assertEquals("Flores", favorites.getFavorites("lirio.jpg").get(0).getCategory());
        slide.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_fav));
        assertEquals(0, favorites.getFavorites("lirio.jpg").size());

        // Saved images go to a folder named saved_folder_name inside the app's external Pictures
        // directory.
        File folder = new File(slide.getExternalFilesDir(Environment.DIRECTORY_PICTURES), context.getString(R.string.saved_folder_name));
        slide.findViewById(R.id.fab_save).performClick();
        // The file is written on a background thread, so the test waits until it has content; the
        // name is Image__ plus the image name.
        waitFor(() -> new File(folder, "Image__lirio.jpg").length() > 0);
        Thread.sleep(200); // the screen ignores shakes in its first 200 ms of wall-clock time
        // One accelerometer reading with z at 20 counts as a shake and moves the pager from image
        // 0 to image 1, whose save then writes a PNG.
        slide.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 20}).build());
        assertEquals(1, ((ViewPager) slide.findViewById(R.id.image_slider)).getCurrentItem());
        slide.findViewById(R.id.fab_save).performClick();
        waitFor(() -> new File(folder, "Image__rosa.png").length() > 0);
    }

    /** The image loads into the crop view; the button sets it as the wallpaper and closes the screen. */
    @Test
    public void setAsWallpaper() {
        Intent intent = new Intent(context, ActivitySetAsWallpaper.class).putExtra("WALLPAPER_IMAGE_URL", new String[]{"mar.jpg"});
        ActivitySetAsWallpaper screen = Robolectric.buildActivity(ActivitySetAsWallpaper.class, intent).setup().get();
        CropImageView crop = screen.findViewById(R.id.CropImageView);
        // getCroppedImage stays null until the image has loaded into the crop view.
        waitFor(() -> crop.getCroppedImage() != null);
        screen.findViewById(R.id.setAsWallpaper).performClick();
        waitFor(screen::isFinishing);
        // The shadow WallpaperManager keeps the bitmap set for FLAG_SYSTEM; the test pins its size
        // at 160 by 240.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        assertEquals(160, wallpaper.getWidth());
        assertEquals(240, wallpaper.getHeight());
    }

    /**
     * Hosts a fragment in a bare AppCompatActivity; the theme is set before setup because
     * appcompat needs it before onCreate, and commitNow attaches the fragment at once.
     */
    private static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** A finger down and up on the item at this position, then the list's 400 ms delay. */
    private static void tap(RecyclerView list, int position) {
        // Idling first lets the list lay out so the holder at this position exists.
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the list, so the point lies 5 px inside the item's
        // top-left corner in the list's own coordinates.
        float x = item.getLeft() + 5, y = item.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the looper by 400 ms so the list's delayed handling of the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Lets background tasks (real threads) finish and their results reach the main looper. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 300 rounds of about 50 ms, so roughly 15 seconds, each idling the main looper so
        // results posted by background threads are delivered.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(0);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Recreated, the host keeps its toolbar with up; back returns to the menu and closes it. */
    @Test
    public void hostKeepsToolbarAndClosesOnBack() {
        // recreate() destroys and rebuilds the activity, so the toolbar and its up option must be
        // set up again on every create.
        ActivityWallpaper host = Robolectric.buildActivity(ActivityWallpaper.class).setup().recreate().get();
        assertNotNull(host.getSupportActionBar());
        assertTrue((host.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up starts MenuInicio and finishes the host.
        host.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MenuInicio.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    /** Below Android 10 (here 9) the host asks for the storage permission. */
    @Test
    public void hostAsksForStorageBelowAndroid10() {
        // SDK_INT is saved and restored in finally, so only this activity's creation runs as API
        // 28 and later tests keep the real value.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            Robolectric.setupActivity(ActivityWallpaper.class);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The permission request shows up as a started DexterActivity.
        assertEquals("com.karumi.dexter.DexterActivity", asked.getComponent().getClassName());
    }

    /** Pull to refresh reloads the category: the slide screen gets each image once. */
    @Test
    public void refreshDoesNotRepeatImages() {
        Constants.categoryId = "2";
        ActivityWallpaperByCategory images = Robolectric.setupActivity(ActivityWallpaperByCategory.class);
        RecyclerView list = images.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field, and
        // calling it stands for a pull.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(images.findViewById(R.id.swipeRefreshLayout), "mListener");
        refresh.onRefresh();
        // Advances 3000 ms of looper time to pass the refresh's delay before waiting for the
        // reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        tap(list, 1);
        // After the refresh the list still holds two items, and the slide screen gets each name
        // once.
        assertArrayEquals(new String[]{"mar.jpg", "monte.png"}, shadowOf(images).getNextStartedActivity().getStringArrayExtra("IMAGE_ARRAY"));
    }

    /** An image the server lacks: save (JPEG, PNG) and share say so, write nothing, share nothing. */
    @Test
    public void failedDownloadIsNeitherSavedNorShared() {
        Intent intent = new Intent(context, ActivitySlideImage.class)
                .putExtra("IMAGE_ARRAY", new String[]{"nada.jpg", "nada.png"})
                .putExtra("IMAGE_CATNAME", new String[]{"Flores", "Flores"});
        ActivitySlideImage slide = Robolectric.buildActivity(ActivitySlideImage.class, intent).setup().get();
        File folder = new File(slide.getExternalFilesDir(Environment.DIRECTORY_PICTURES), context.getString(R.string.saved_folder_name));
        // Three rounds: save on nada.jpg, then, with the pager on image 1, share and save on
        // nada.png; the toast is reset each round so waitFor sees only that round's toast.
        for (int fab : new int[]{R.id.fab_save, R.id.fab_share, R.id.fab_save}) {
            ShadowToast.reset();
            slide.findViewById(fab).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(context.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
            ((ViewPager) slide.findViewById(R.id.image_slider)).setCurrentItem(1);
        }
        // No share activity was started and neither file was written.
        assertNull(shadowOf(slide).getNextStartedActivity());
        assertFalse(new File(folder, "Image__nada.jpg").exists());
        assertFalse(new File(folder, "Image__nada.png").exists());
    }

    /** Tapped before any image has loaded: no wallpaper is set, and the screen stays and says so. */
    @Test
    public void setAsWallpaperWithoutImage() {
        Intent intent = new Intent(context, ActivitySetAsWallpaper.class).putExtra("WALLPAPER_IMAGE_URL", new String[]{"nada.jpg"});
        ActivitySetAsWallpaper screen = Robolectric.buildActivity(ActivitySetAsWallpaper.class, intent).setup().get();
        // Clicked right after setup, before nada.jpg could load into the crop view.
        screen.findViewById(R.id.setAsWallpaper).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.wallpaper_not_set), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** A pull to refresh lists the latest wallpapers once; leaving during the refresh's delay is safe. */
    @Test
    public void recentRefreshReplacesTheListAndMayBeLeft() {
        ActivityController<ActivityWallpaper> controller = Robolectric.buildActivity(ActivityWallpaper.class).setup();
        ActivityWallpaper host = controller.get();
        host.findViewById(R.id.wallpapers_recent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(host.findViewById(R.id.swipeRefreshLayout), "mListener");
        // The adapter is kept so the wait below can tell when the refresh has installed a new one
        // with four items, not eight.
        RecyclerView.Adapter<?> before = list.getAdapter();
        refresh.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitFor(() -> list.getAdapter() != before && list.getAdapter().getItemCount() == 4);
        tap(list, 0);
        assertEquals(4, shadowOf(host).getNextStartedActivity().getStringArrayExtra("IMAGE_ARRAY").length);

        // A second refresh is started and the activity destroyed before its 3000 ms delay elapses;
        // idling afterwards runs the delayed work, and the test passes if nothing throws.
        refresh.onRefresh();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }
}
