/*
 * Shows the wallpaper categories in a two-column grid, fetched as JSON when the network is
 * available and read from CategoryDatabase otherwise. Both paths end in showCategories, which
 * builds the adapter and, on a tap, stores the chosen category in the static Constants fields
 * before starting the category screen. LoadCategoriesTask downloads the JSON in the background and
 * parses it on the main thread in onPostExecute.
 */
package com.PelleRix.Doris.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.actividades.ActivityWallpaperByCategory;
import com.PelleRix.Doris.adapters.CategoryAdapter;
import com.PelleRix.Doris.common.Constants;
import com.PelleRix.Doris.common.NetworkUtils;
import com.PelleRix.Doris.database.CategoryDatabase;
import com.PelleRix.Doris.models.Category;
import com.PelleRix.Doris.utilities.ItemOffsetDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityWallpaper's content: the wallpaper categories from the server (offline, the categories
 * whose images are cached), and a button to the latest wallpapers. A tap on a category sets
 * Constants.categoryId/categoryName and opens ActivityWallpaperByCategory.
 */
public class CategoryFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.item_offset));
        // Adding the replacement to the back stack lets Back return to this category list.
        view.findViewById(R.id.wallpapers_recent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getId() is the container this fragment sits in.
                getParentFragmentManager().beginTransaction().replace(getId(), new RecentWallpaperFragment())
                        .addToBackStack(null).commit();
            }
        });
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            new LoadCategoriesTask().execute("https://img.wallpapers.example/api.php");
        } else {
            // getCachedCategories gives one entry per category id, its first image by MIN, ordered
            // by the id read as a number; it runs on the main thread.
            List<Category> cached = new CategoryDatabase(getActivity()).getCachedCategories();
            if (cached.isEmpty()) {
                Toast.makeText(getActivity(), R.string.network_first_load, Toast.LENGTH_SHORT).show();
            }
            // The list is shown even when empty, so the grid always gets an adapter after the
            // toast.
            showCategories(cached);
        }
        return view;
    }

    private void showCategories(List<Category> categories) {
        CategoryAdapter adapter = new CategoryAdapter(getActivity(), categories);
        adapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(Category category) {
                // The static fields are written before startActivity, so they already hold this
                // category when the next screen starts.
                Constants.categoryId = category.getCategoryId();
                Constants.categoryName = category.getCategoryName();
                startActivity(new Intent(getActivity(), ActivityWallpaperByCategory.class));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private class LoadCategoriesTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            // A null or empty string here is treated by onPostExecute as a network error.
            return NetworkUtils.getJsonFromUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden before the isAdded check, so it stops in either case.
            progressBar.setVisibility(View.GONE);
            // If the fragment has left its activity while the download ran, getActivity would be
            // null, so nothing more is done.
            if (!isAdded()) {
                return;
            }
            if (result == null || result.length() == 0) {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // {"MaterialWallpaper":[{"cid","category_name","category_image"}, ...]}
            List<Category> categories = new ArrayList<>();
            try {
                // For example,
                // {"MaterialWallpaper":[{"cid":"3","category_name":"Nature","category_image":"a.jpg"}]}
                // yields one Category("Nature", "a.jpg", "3").
                JSONArray array = new JSONObject(result).getJSONArray("MaterialWallpaper");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    categories.add(new Category(object.getString("category_name"), object.getString("category_image"),
                            object.getString("cid")));
                }
            } catch (JSONException e) {
                // A bad entry ends the loop, but the categories parsed before it are still shown;
                // a missing top-level key leaves the list empty.
                e.printStackTrace();
            }
            showCategories(categories);
        }
    }
}
