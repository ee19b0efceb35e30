/*
 * Shows the notes read from BibleDatabase in a vertical list. The list is filled when the view is
 * built and read again on each resume, each time through a new BibleDatabase that is closed once
 * the notes are read.
 */
package com.PelleRix.Doris.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleRix.Doris.adapters.NoteAdapter;
import com.PelleRix.Doris.database.BibleDatabase;

import biblia.de_la_mujer.app.R;

public class NoteListFragment extends Fragment {

    private NoteAdapter noteAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_note_list, container, false);

        // The adapter is only created when the layout's root view is itself a RecyclerView.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            BibleDatabase bibleDatabase = new BibleDatabase(context);

            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            noteAdapter = new NoteAdapter(getActivity(), bibleDatabase.getNotes());
            recyclerView.setAdapter(noteAdapter);
            bibleDatabase.closeDatabase();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reading the notes again on each resume picks up any that changed while the fragment was
        // paused. The same adapter gets the new list and redraws every row.
        BibleDatabase bibleDatabase = new BibleDatabase(getContext());
        noteAdapter.setNotes(bibleDatabase.getNotes());
        noteAdapter.notifyDataSetChanged();
        bibleDatabase.closeDatabase();
    }

}
