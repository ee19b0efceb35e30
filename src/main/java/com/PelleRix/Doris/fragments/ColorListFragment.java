/*
 * Lists the color entries stored in the database in a vertical list and reloads them every time
 * the fragment resumes. The adapter is created once in onCreateView, and onResume swaps its items
 * for a fresh query.
 */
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

/*Lista las notas de color de la prestaña nota*/
public class ColorListFragment extends Fragment {

    /**
     * Only set when the inflated root is a RecyclerView; onResume depends on it already being set.
     */
    private ColorAdapter adapter;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g.
     * on screen rotation).
     */
    public ColorListFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            BibleDatabase database = new BibleDatabase(context);

            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The colors are read before the database is closed on the next line, so the adapter
            // receives data that is already loaded.
            recyclerView.setAdapter(adapter = new ColorAdapter(getActivity(), database.getAllColor()));
            database.closeDatabase();
        }
        return view;
    }

    //refrescar la pantalla
    @Override
    public void onResume() {
        super.onResume();
        // The logging line runs a second getAllColor query only to print its result.
        Log.e("ColorsFragment", "onResume: para hacer refresh");
        BibleDatabase database = new BibleDatabase(getContext());
        Log.e("ColorsFragment", "onResume: dbAdapter.getAllColor() "+database.getAllColor());
        // Replaces the items with a fresh query and notifies the whole data set, so colors changed
        // on other screens appear when the user returns.
        adapter.setItems(database.getAllColor() );
        adapter.notifyDataSetChanged();
        database.closeDatabase();
    }
}
