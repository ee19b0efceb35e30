/*
 * Shows a one-column list of wallpapers, each an image name with a category name, and opens a
 * slide screen at the chosen one. With a network, WallpaperLoadTask fetches JSON, stores each item
 * in WallpaperDatabase and appends it to the shared wallpapers list; without one, the list is read
 * from that database. titles and categories, and their copies titleArray and categoryArray, follow
 * the list in order, so index i matches adapter position i, and both arrays go with the intent
 * that opens the slide screen. Pull to refresh empties all of them and loads again. An
 * interstitial ad is shown after some of the opened slides.
 */
package com.PelleRix.Doris.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.PelleRix.Doris.actividades.ActivitySlideImage;
import com.PelleRix.Doris.adapters.WallpaperAdapter;
import com.PelleRix.Doris.models.WallpaperItem;
import com.PelleRix.Doris.common.NetworkUtils;
import com.PelleRix.Doris.storage.WallpaperDatabase;
import com.PelleRix.Doris.utilities.AdRequestUtils;
import com.PelleRix.Doris.utilities.ItemOffsetDecoration;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import biblia.de_la_mujer.app.R;

public class RecentWallpaperFragment extends Fragment {

    /**
     * Replaced by setupAdapter after each load, wrapping the current wallpapers list.
     */
    WallpaperAdapter adapter;
    RecyclerView recyclerView;
    List<WallpaperItem> wallpapers;
    /**
     * Only a loop variable used while copying names into the arrays.
     */
    private WallpaperItem currentItem;
    /**
     * Kept in the same order as wallpapers; toArray copies them into the arrays below.
     */
    ArrayList<String> titles, categories;
    String[] titleArray, categoryArray;
    private ProgressBar progressBar;
    /**
     * Holds the items fetched online and supplies the list when there is no network.
     */
    public WallpaperDatabase wallpaperDatabase;
    SwipeRefreshLayout swipeRefresh = null;
    private InterstitialAd interstitialAd;
    /**
     * Counts opened slides while an ad is loaded. It starts at 1, so the third such call shows the
     * ad.
     */
    int adCounter = 1;

    /**
     * Must run before showAdIfReady, which reads interstitialAd. The first request carries the
     * network extras from AdRequestUtils.
     */
    private void setupAds() {
        MobileAds.initialize(getActivity(), getResources().getString(R.string.admob_id_aplicacion));
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, AdRequestUtils.getNetworkExtras(getActivity()));
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so the next one is requested as soon
                // as it closes. This request is built without those extras.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });
    }

    // Shows the interstitial on every third call once it is ready
    private void showAdIfReady() {
        // When no ad is loaded the counter does not move, so only calls with an ad ready count.
        // Trace: the counter goes 1 to 2, then 2 to 3, and the third ready call shows the ad and
        // sets it back to 1.
        if (interstitialAd.isLoaded()) {
            if (adCounter == 3) {
                interstitialAd.show();
                adCounter = 1;
            } else {
                adCounter++;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }
    /**
     * Callbacks from RecyclerTouchListener, given the row view and its adapter position.
     */
    public interface RecyclerClickListener {

        void onItemClick(View view, int i);
        void onItemLongClick(View view, int i);
    }
    /**
     * Removes index 0 once per item, so the list object the adapter holds ends up empty, and then
     * a single range notice updates the rows. Example: 5 items give 5 removals and
     * notifyItemRangeRemoved(0, 5).
     */
    public void clearWallpapers() {
        int size = wallpapers.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                wallpapers.remove(0);
            }
            adapter.notifyItemRangeRemoved(0, size);
        }
        // The tap's arrays are rebuilt from the reloaded list, so the old entries go too.
        titles.clear();
        categories.clear();
        // Zero-length arrays make the next toArray calls allocate new arrays sized to the reloaded
        // list.
        titleArray = new String[0];
        categoryArray = new String[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_wallpaper, container, false);
        // Lets onCreateOptionsMenu add the main menu.
        setHasOptionsMenu(true);
        // Ads are set up before any tap can reach showAdIfReady.
        setupAds();
        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);

        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.item_offset));
        wallpaperDatabase = new WallpaperDatabase(getActivity());
        wallpapers = new ArrayList();
        titles = new ArrayList();
        categories = new ArrayList();
        // Both lists are empty here, so each array starts with length 0.
        titleArray = new String[titles.size()];
        categoryArray = new String[categories.size()];
        // Tap and long press open the same slide screen with the same extras. Only the delay
        // differs: 400 ms for a tap against 1000 ms for a long press.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerClickListener() {
            public void onItemClick(View view, final int i) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(getActivity(), ActivitySlideImage.class);
                        // POSITION_ID is the adapter position, and it indexes both arrays because
                        // they follow the list order.
                        intent.putExtra("POSITION_ID", i);
                        intent.putExtra("IMAGE_ARRAY", titleArray);
                        intent.putExtra("IMAGE_CATNAME", categoryArray);
                        startActivity(intent);
                        showAdIfReady();
                    }
                }, 400);
            }

            public void onItemLongClick(View view, final int i) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(getActivity(), ActivitySlideImage.class);
                        intent.putExtra("POSITION_ID", i);
                        intent.putExtra("IMAGE_ARRAY", titleArray);
                        intent.putExtra("IMAGE_CATNAME", categoryArray);
                        startActivity(intent);
                        showAdIfReady();
                    }
                }, 1000);
            }
        }));
        // After 3 seconds the spinner is stopped. With a network the list is emptied and fetched
        // again; without one a toast is shown and the old list stays.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The screen may have been left during the delay.
                        if (!isAdded()) {
                            return;
                        }
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            swipeRefresh.setRefreshing(false);
                            clearWallpapers();
                            new WallpaperLoadTask().execute(new String[]{"https://img.wallpapers.example/api.php?latest="});
                            return;
                        }
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.refresh_alert), Toast.LENGTH_SHORT).show();
                    }
                }, 3000);
            }
        });
        // Online, the list fills when WallpaperLoadTask finishes. Offline, it is read from the
        // database at once.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            new WallpaperLoadTask().execute(new String[]{"https://img.wallpapers.example/api.php?latest="});
        } else {
            // This replaces the empty list created above, so the adapter made next shows the
            // stored items.
            wallpapers = wallpaperDatabase.getWallpapers();
            if (wallpapers.size() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.network_first_load), Toast.LENGTH_SHORT).show();
            }
            setupAdapter();
            for (int i = 0; i < wallpapers.size(); i++) {
                currentItem = wallpapers.get(i);
                titles.add(currentItem.getImage());
                // toArray returns a new array whenever the list has outgrown the one passed in.
                // With two items, the first pass turns the length-0 array into one of length 1,
                // and the second pass into one of length 2.
                titleArray = titles.toArray(titleArray);
                categories.add(currentItem.getCategoryName());
                categoryArray = categories.toArray(categoryArray);
            }
        }
        return view;
    }

    /**
     * Called after each load so that a new adapter wraps the list as it is now.
     */
    public void setupAdapter() {
        adapter = new WallpaperAdapter(getActivity(), wallpapers);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Turns raw touches into the two callbacks. A single tap is caught in onInterceptTouchEvent,
     * and a long press in the detector's onLongPress.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private RecyclerClickListener listener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecyclerClickListener recyclerClickListener) {
            listener = recyclerClickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes gestureDetector.onTouchEvent report a finished tap, which
                // onInterceptTouchEvent uses as its click signal.
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }

                public void onLongPress(MotionEvent motionEvent) {
                    View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                    if (child != null && recyclerClickListener != null) {
                        recyclerClickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            // The row is looked up in the fragment's own recyclerView, not in the parameter.
            View child = RecentWallpaperFragment.this.recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if (child != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
                listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            }
            // Returning false never claims the gesture, so the list can still scroll and the rows
            // still get their own touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Runs the fetch off the main thread. All parsing and list changes happen back on the main
     * thread in onPostExecute.
     */
    private class WallpaperLoadTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first URL is used.
            return NetworkUtils.getJsonFromUrl(urls[0]);
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // The screen may have been left while loading.
            if (!isAdded()) {
                return;
            }
            // A null or empty body counts as a network error and leaves the list as it was.
            if (result == null || result.length() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONArray array = new JSONObject(result).getJSONArray("MaterialWallpaper");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    WallpaperItem wallpaperItem = new WallpaperItem();
                    // Each item is written to the database before it joins the list, and the
                    // offline path reads these rows back.
                    wallpaperDatabase.addWallpaper(new WallpaperItem(object.getString("category_name"), object.getString("image")));
                    wallpaperItem.setCategoryName(object.getString("category_name"));
                    wallpaperItem.setImage(object.getString("image"));
                    wallpapers.add(wallpaperItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
            // Appends every item of wallpapers to titles and categories, which are empty at this
            // point on the first load or after clearWallpapers.
            for (int i = 0; i < wallpapers.size(); i++) {
                currentItem = wallpapers.get(i);
                titles.add(currentItem.getImage());
                titleArray = titles.toArray(titleArray);
                categories.add(currentItem.getCategoryName());
                categoryArray = categories.toArray(categoryArray);
            }
            // A new adapter is set over the list and shows whatever was added.
            setupAdapter();
        }
    }
}
