/*
 * Shows the Old Testament books in a ListView by taking the first 39 entries of the full book
 * list. The remaining entries form a second slice, and the part field chooses which slice the
 * adapter gets. Rows are styled with the theme stored in preferences.
 */
package com.PelleRix.Doris.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.PelleRix.Doris.adapters.BookAdapter;
import com.PelleRix.Doris.database.BibleDatabase;
import com.PelleRix.Doris.models.Book;

import java.util.ArrayList;

import biblia.de_la_mujer.app.R;

/**
 * Muestra el Viejo testamento de la biblia
 */

public class OldTestamentFragment extends Fragment {

    /**
     * Package-private, with a default of 0, which shows the first 39 books.
     */
    int part;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(R.layout.fragment_testamento_viejo, container, false);
        final ListView listView = view.findViewById(R.id.list);

        final BibleDatabase db = new BibleDatabase(getActivity());
        ArrayList<Book> bookArrayListTmp = db.getAllBooks();
        ArrayList<Book> bookArrayList;

        ArrayList<Book> part1Array = new ArrayList<Book>();
        ArrayList<Book> part2Array = new ArrayList<Book>();

          //SE DIVIDE LA LISTA EN VIEJO (INDICES 0 A 38) Y NUEVO TESTAMENTO
        for (int i = 0; i < bookArrayListTmp.size(); i++) {
            // Indices 0 to 38 go to the first slice. With 66 books that gives 39 there and 27 in
            // the second slice; a shorter list simply fills the first slice less.
            if(i < 39) {
                part1Array.add(bookArrayListTmp.get(i));
            }
            else
            {
                part2Array.add(bookArrayListTmp.get(i));
            }
        }
        // 0 picks the Old Testament slice; any other value picks the rest of the list.
        if (part == 0) {
            bookArrayList = part1Array;
        } else {

            bookArrayList=part2Array;
        }

        int theme = getContext().getSharedPreferences("app", Context.MODE_PRIVATE).getInt("theme",0);

        // The adapter gets both the chosen slice and the full book data from getBookData, which is
        // read before the database closes.
        BookAdapter adapter = new BookAdapter(getActivity(), bookArrayList, db.getBookData(), theme);


        db.closeDatabase();
        listView.setAdapter(adapter);

        return view;
    }


}
