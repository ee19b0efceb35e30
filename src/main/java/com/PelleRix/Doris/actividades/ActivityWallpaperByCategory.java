/*
 * Lists the entries of the category given by Constants.categoryId in a one-column grid. When a
 * network is available, LoadCategoriesTask downloads JSON, stores each entry in CategoryDatabase
 * and appends it to categoryItems. When there is none, the cached rows for the same id are read
 * instead. Either way, three parallel arrays of image URLs, names and ids are built from
 * categoryItems and passed to ActivitySlideImage when an item is tapped or long-pressed. Pulling
 * to refresh clears the list and arrays and reloads after a delay. A banner and an interstitial
 * are set up only while RemoveAdActivity.isPurchased is false.
 */
package com.PelleRix.Doris.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.CategoryAdapter;
import com.PelleRix.Doris.database.CategoryDatabase;
import com.PelleRix.Doris.common.Constants;
import com.PelleRix.Doris.common.NetworkUtils;
import com.PelleRix.Doris.models.Category;
import com.PelleRix.Doris.utilities.AdRequestUtils;
import com.PelleRix.Doris.utilities.ItemOffsetDecoration;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWallpaperByCategory extends AppCompatActivity {

    /**
     * These lists run parallel to categoryItems: index i of each holds the image, name and id of
     * categoryItems.get(i).
     */
    ArrayList<String> catNameList, idList, imageUrlList;
    List<Category> categoryItems;
    AdView adView;
    CategoryAdapter adapter;
    public CategoryDatabase database;
    /**
     * These arrays are snapshots of the three lists that are handed to ActivitySlideImage as
     * intent extras. They are reassigned after every add, so they always match the lists' current
     * contents.
     */
    String[] imageUrlArray, catNameArray, idArray;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout = null;
    private InterstitialAd interstitialAd;
    /**
     * The counter stays between 1 and 3 and is changed only by showInterstitialIfNeeded.
     */
    int adCounter = 1;

    private void initMobileAds() {
        // The SDK is initialized with the app id from resources before the banner and interstitial
        // requests are built in onCreate.
        MobileAds.initialize(this, getResources().getString(R.string.admob_id_aplicacion));
    }

    private void initBannerAd() {
        adView = (AdView) findViewById(R.id.adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, AdRequestUtils.getNetworkExtras(this));
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {}
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
            @Override
            public void onAdLeftApplication() {}
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdOpened() {}
        });
        Log.d("ActivityWallpaper", "AdMob Banner is Enabled");
    }

    private void initInterstitialAd() {
        Log.d("TAG", "showAd");

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, AdRequestUtils.getNetworkExtras(this));
        AdRequest adRequest = builder.build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // After the user closes the ad, a new one is loaded right away so a later show has
                // a loaded ad. This reload uses a plain request without the AdRequestUtils extras.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    // Shows the loaded interstitial on every third call
    private void showInterstitialIfNeeded() {
        // The counter moves only while interstitialAd.isLoaded() is true: starting from 1, two such calls
        // raise it to 3, and the third shows the ad and resets it to 1.
        if (interstitialAd.isLoaded()) {
            if (adCounter == 3) {
                interstitialAd.show();
                adCounter = 1;
            } else {
                adCounter += 1;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_by_category);
        setTitle(Constants.categoryName);
        Log.d("RTL Mode", "Working in Normal Mode, RTL Mode is Disabled");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Lets the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Setting the status bar color needs API 21, which is why it sits inside the LOLLIPOP
            // check.
            window.setStatusBarColor(getResources().getColor(R.color.degradado_img_1));
        }


        // When a purchase is recorded, interstitialAd stays null. Every call to
        // showInterstitialIfNeeded is guarded by this same isPurchased check, so it is not reached
        // in that state.
        if (!RemoveAdActivity.isPurchased(this)) {
            initMobileAds();
            initBannerAd();
            initInterstitialAd();
        }

        this.database = new CategoryDatabase(this);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        // A span count of 1 lays the grid out as a single column.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        this.recyclerView.addItemDecoration(new ItemOffsetDecoration(getApplicationContext(), R.dimen.item_offset));
        this.categoryItems = new ArrayList<>();
        this.imageUrlList = new ArrayList<>();
        this.catNameList = new ArrayList<>();
        this.idList = new ArrayList<>();
        // The arrays start at length zero. List.toArray fills an array only when it is already big
        // enough; otherwise it returns a new array of exactly the list's size, so each later
        // toArray call returns an array sized to the list.
        this.imageUrlArray = new String[this.imageUrlList.size()];
        this.catNameArray = new String[this.catNameList.size()];
        this.idArray = new String[this.idList.size()];
        this.recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), this.recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The new screen opens after a 400 ms delay, and the intent reads the array fields
                // at run time rather than at tap time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), ActivitySlideImage.class);
                        intent.putExtra("POSITION_ID", position);
                        intent.putExtra("IMAGE_ARRAY", imageUrlArray);
                        intent.putExtra("IMAGE_CATNAME", catNameArray);
                        intent.putExtra("ITEMID", idArray);
                        startActivity(intent);
                        // Only opening the first item counts toward the interstitial. For example,
                        // three taps on item 0 while an ad is loaded move the counter 1→2→3 and
                        // then show the ad.
                        if (position == 0 && !RemoveAdActivity.isPurchased(ActivityWallpaperByCategory.this)) {
                            showInterstitialIfNeeded();
                        }
                    }
                }, 400);
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), ActivitySlideImage.class);
                        intent.putExtra("POSITION_ID", position);
                        intent.putExtra("IMAGE_ARRAY", imageUrlArray);
                        intent.putExtra("IMAGE_CATNAME", catNameArray);
                        intent.putExtra("ITEMID", idArray);
                        startActivity(intent);
                        if (position == 0 && !RemoveAdActivity.isPurchased(ActivityWallpaperByCategory.this)) {
                            showInterstitialIfNeeded();
                        }
                    }
                }, 1000);
            }
        }));

        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getApplicationContext();
                        if (NetworkUtils.isNetworkAvailable(ActivityWallpaperByCategory.this)) {
                            // The swipe spinner is stopped before reloading; LoadCategoriesTask
                            // shows progressBar for the download instead.
                            swipeRefreshLayout.setRefreshing(false);
                            // Clearing first keeps the fresh results from being appended after the
                            // old ones, since onPostExecute adds to the existing lists.
                            clearCategories();
                            new LoadCategoriesTask().execute(new String[]{"https://img.wallpapers.example/api.php?cat_id=" + Constants.categoryId});
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(context, getResources().getString(R.string.refresh_alert), Toast.LENGTH_SHORT).show();
                    }
                }, 3000);
            }
        });
        // The online path returns early. The adapter and arrays are then built in
        // LoadCategoriesTask.onPostExecute, not below.
        if (NetworkUtils.isNetworkAvailable(this)) {
            new LoadCategoriesTask().execute(new String[]{"https://img.wallpapers.example/api.php?cat_id=" + Constants.categoryId});
            return;
        }
        // With no network, the entries saved by earlier downloads for the same category id are
        // used.
        List<Category> cachedCategories = this.database.getCategories(Constants.categoryId);
        this.categoryItems = cachedCategories;
        // An empty cache only shows a toast. An adapter over the empty list is still attached
        // below.
        if (cachedCategories.size() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_first_load), Toast.LENGTH_SHORT).show();
        }
        setupAdapter();
        for (int i = 0; i < this.categoryItems.size(); i++) {
            Category category = this.categoryItems.get(i);
            this.imageUrlList.add(category.getImage());
            // For example, with two entries already converted and a third added, toArray receives
            // a length-2 array and returns a new length-3 one.
            this.imageUrlArray = this.imageUrlList.toArray(this.imageUrlArray);
            this.catNameList.add(category.getCategoryName());
            this.catNameArray = this.catNameList.toArray(this.catNameArray);
            this.idList.add(category.getCategoryId());
            this.idArray = this.idList.toArray(this.idArray);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * Removes in place, so categoryItems stays the list object the adapter was built with;
     * removing index 0 size times leaves it empty. The lists and arrays kept in step with it are
     * emptied too, so the next load fills them afresh.
     */
    public void clearCategories() {
        int size = this.categoryItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.categoryItems.remove(0);
            }
            // The range is notified as changed rather than removed. The adapter is rebuilt in
            // setupAdapter once the reload finishes.
            this.adapter.notifyItemRangeChanged(0, size);
        }
        this.imageUrlList.clear();
        this.catNameList.clear();
        this.idList.clear();
        this.imageUrlArray = new String[0];
        this.catNameArray = new String[0];
        this.idArray = new String[0];
    }

    /**
     * A new CategoryAdapter is created over categoryItems on every call, replacing any adapter set
     * on recyclerView before.
     */
    public void setupAdapter() {
        this.adapter = new CategoryAdapter(this, this.categoryItems);
        this.recyclerView.setAdapter(this.adapter);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the list into tap and long-press callbacks, using a GestureDetector fed
     * from onInterceptTouchEvent.
     */
    class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
        private ItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemTouchListener(Context context, final RecyclerView rv, final ItemClickListener listener) {
            this.listener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the up
                    // event of a single tap, which is the condition onInterceptTouchEvent uses to
                    // report a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is reported from the detector's own callback, locating the
                    // child under the press point in rv.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, rv.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The activity's recyclerView field is the view this listener is attached to in
            // onCreate, so here it is the same view as rv.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A click is reported only when there is a child under the touch, a listener is set,
            // and the detector recognized a single tap.
            if (!(child == null || listener == null || !gestureDetector.onTouchEvent(e))) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never takes over the gesture, so the RecyclerView still scrolls and
            // its children still receive the events.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean flag) {
        }
    }

    /**
     * Downloads the category JSON off the main thread, then parses it and rebuilds the lists,
     * arrays and adapter on the main thread.
     */
    private class LoadCategoriesTask extends AsyncTask<String, Void, String> {
        private LoadCategoriesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // The request runs on a background thread; args[0] is the single URL passed to
            // execute.
            return NetworkUtils.getJsonFromUrl(args[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // A null or empty response is treated as a network failure, and the activity closes
            // after the toast.
            if (result == null || result.length() == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            try {
                // The response is expected to be an object holding a "MaterialWallpaper" array
                // whose elements have "cat_name", "images" and "cid" string fields.
                JSONArray categoryArray = new JSONObject(result).getJSONArray("MaterialWallpaper");
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryObj = categoryArray.getJSONObject(i);
                    Category category = new Category();
                    // A separate Category built from the same three fields is written to the
                    // database. The one filled by the setters below is the one added to
                    // categoryItems.
                    database.addCategory(new Category(categoryObj.getString("cat_name"), categoryObj.getString("images"), categoryObj.getString("cid")));
                    Log.e("og", categoryObj.getString("cat_name") + "");
                    Log.e("og", categoryObj.getString("images") + "");
                    Log.e("og", categoryObj.getString("cid") + "");
                    category.setCategoryName(categoryObj.getString("cat_name"));
                    category.setImage(categoryObj.getString("images"));
                    category.setCategoryId(categoryObj.getString("cid"));
                    categoryItems.add(category);
                }
            } catch (JSONException e) {
                // A parse error stops the loop. Entries parsed before it stay in categoryItems and
                // are still shown by the code after the catch.
                e.printStackTrace();
            }
            // The arrays are built from all of categoryItems, which clearCategories leaves empty
            // before a refresh, so each entry appears once.
            for (int j = 0; j < categoryItems.size(); j++) {
                Category category = categoryItems.get(j);
                imageUrlList.add(category.getImage());
                imageUrlArray = imageUrlList.toArray(imageUrlArray);
                catNameList.add(category.getCategoryName());
                catNameArray = catNameList.toArray(catNameArray);
                idList.add(category.getCategoryId());
                idArray = idList.toArray(idArray);
            }
            setupAdapter();
        }
    }
}
