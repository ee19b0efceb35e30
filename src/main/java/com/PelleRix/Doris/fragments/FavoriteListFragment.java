package com.PelleRix.Doris.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleRix.Doris.adapters.ColorAdapter;
import com.PelleRix.Doris.database.BibleDatabase;

import biblia.de_la_mujer.app.R;

/*Lista las notas de los Versos favoritos/gustados prestaña de favoritos*/
public class FavoriteListFragment extends Fragment {

    /**
     * Assigned only when the inflated root view is a RecyclerView.
     */
    private ColorAdapter adapter;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g.
     * on screen rotation).
     */
    public FavoriteListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_list, container, false);
        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            BibleDatabase database = new BibleDatabase(context);
            RecyclerView recyclerView = (RecyclerView) view;

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The favorites are fetched into the adapter before the database is closed on the next
            // line.
            recyclerView.setAdapter(adapter = new ColorAdapter(getActivity(), database.getAllFavorites()));
            database.closeDatabase();
        }
        return view;
    }

    //refrescar el menu. es para que traiga los datos de nuevo.
    @Override
    public void onResume() {
        // The favorites are reloaded every time this runs, so verses marked on the chapter screen
        // appear here.
        super.onResume();
        Log.e("FavFragment", "onResume: para hacer refresh");
        BibleDatabase database = new BibleDatabase(getContext());
        // A new database object is opened for each reload and closed once the adapter holds the
        // list.
        adapter.setItems(database.getAllFavorites());
        adapter.notifyDataSetChanged();
        database.closeDatabase();
    }
}
