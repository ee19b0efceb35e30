/*
 * Shows the New Testament books in a ListView, taken from the full book list ordered from index 0.
 * Books from index 39 up to 65 form the first slice and anything from 66 on forms the second. The
 * part field decides which slice is shown, and the theme from preferences styles the rows.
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

/*
 * Muestra el nuevo testamento de la biblia
 */
public class NewTestamentFragment extends Fragment {

    /**
     * Private and left at its default of 0 here, which selects the first slice.
     */
    private int part;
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

        final View view = inflater.inflate(R.layout.fragment_testamento_nuevo, container, false);

        final ListView listView = view.findViewById(R.id.list);

        final BibleDatabase db = new BibleDatabase(getActivity());

        ArrayList<Book> bookArrayListTmp = db.getAllBooks();

        ArrayList<Book> bookArrayList;

        ArrayList<Book> part1Array = new ArrayList<Book>();
        ArrayList<Book> part2Array = new ArrayList<Book>();

        // el nuevo testamento empieza en el indice 39 de la lista completa
        int contador = 39;

        // With 66 books, i runs from 39 to 65, so all 27 books go into part1Array and part2Array
        // stays empty. Fewer than 40 books leaves both slices empty.
        for (int i = contador; i < bookArrayListTmp.size(); i++) {
            if(i <66) {
                part1Array.add(bookArrayListTmp.get(i));
            }
            else
            {
                part2Array.add(bookArrayListTmp.get(i));
            }
        }
        // 0 selects books 39 to 65; any other value selects books from 66 on.
        if (part == 0) {
            bookArrayList = part1Array;
        } else {

            bookArrayList=part2Array;
        }

        int theme = getContext().getSharedPreferences("app", Context.MODE_PRIVATE).getInt("theme",0);

        // Book data is read while the database is still open; it is closed right after the adapter
        // is built.
        BookAdapter adapter = new BookAdapter(getActivity(), bookArrayList, db.getBookData(), theme);

        db.closeDatabase();
        listView.setAdapter(adapter);

        return view;
    }

}
