/*
 * Shows the verses of one chapter in a list, with a bottom bar of actions for the verse the reader
 * last toggled. The factory packs book, chapter, verse, color, page and index into the arguments,
 * and onCreate copies all of them except color into fields. onCreateView loads the chapter's
 * verses from the database, builds the adapter and sets the starting scroll. It then wires the
 * action buttons, which all work on the selectedVerse, selectedPosition and selectedHasNote fields
 * that the adapter's toggle callback fills in.
 */
package com.PelleRix.Doris.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleRix.Doris.actividades.ActivityShareVerseImage;
import com.PelleRix.Doris.adapters.VerseAdapter;
import com.PelleRix.Doris.database.BibleDatabase;
import com.PelleRix.Doris.models.Book;
import com.PelleRix.Doris.models.Verse;

import java.util.ArrayList;

import biblia.de_la_mujer.app.R;

/**
 * Muestra los versos de un capitulo
 */

public class CapFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and the reads in onCreate and onCreateView; each writer
     * and reader must use the same key.
     */
    private static final String ARG_BOOK = "idBook";
    private static final String ARG_CAPITULO = "capitulo";
    private static final String ARG_VERSE = "verse";
    private static final String ARG_COLOR = "color";
    private static final String ARG_PAGE = "page";
    private static final String ARG_INDEX = "index";

    private int bookId;
    private int chapter;
    private int page;
    private int index;
    private int verse;
    public VerseAdapter adapter;
    ArrayList<Verse> verses;

    /**
     * The color value is not copied in onCreate; onCreateView reads it straight from the arguments
     * and hands it to the adapter.
     */
    public static CapFragment newInstance(int idBook, int capitulo, int verse, int color, int page, int index) {

        CapFragment fragment = new CapFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BOOK, idBook);
        args.putInt(ARG_CAPITULO, capitulo);
        args.putInt(ARG_VERSE, verse);
        args.putInt(ARG_COLOR, color);
        args.putInt(ARG_PAGE, page);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Set by the toggle callback and read by every action listener, so each action works on the
     * verse that was toggled last, not on every marked verse.
     */
    LinearLayout bottomBar;
    Verse selectedVerse;
    int selectedPosition;
    boolean selectedHasNote;



    private Book book;
    public CapFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, every field stays at its default of 0.
        if (getArguments() != null) {

            bookId = getArguments().getInt(ARG_BOOK);
            chapter = getArguments().getInt(ARG_CAPITULO);
            verse = getArguments().getInt(ARG_VERSE);
            page = getArguments().getInt(ARG_PAGE);
            index = getArguments().getInt(ARG_INDEX);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        //creo el fragmento xml
        final View view = inflater.inflate(R.layout.fragment_cap_list, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.caplist);

        bottomBar = view.findViewById(R.id.llBottom);

        final Context context = view.getContext();

        LinearLayoutManager llm = new LinearLayoutManager(context);
        // The verse number starts at 1 and adapter positions start at 0, so verse 5 scrolls to
        // position 4; a value of 0 means no verse is selected.
        if(verse>0) {//es mayor que cero si hay selección de verso
            llm.scrollToPosition(verse -1);
        }
        recyclerView.setLayoutManager(llm);


        final BibleDatabase database = new BibleDatabase(context);
        database.open();
        Cursor cursorVerse = database.queryVerses(bookId, chapter);

        verses = new ArrayList<>();

        // Each cursor row becomes one Verse, kept in query order, so list position i holds the
        // (i+1)th row.
        while (cursorVerse.moveToNext()) {
            Verse v = Verse.fromCursor(cursorVerse);
            verses.add(v);
        }

        // The theme is read from the private "app" preferences and falls back to 0 if it was never
        // saved.
        int theme = context.getSharedPreferences("app",Context.MODE_PRIVATE).getInt("theme",0);

        recyclerView.setAdapter(adapter = new VerseAdapter(context, verses, getArguments().getInt(ARG_COLOR), theme));
        recyclerView.setHasFixedSize(true);


        // The cursor is closed only after every row has been copied into the list, so the adapter
        // never reads from it.
        cursorVerse.close();
        database.closeDatabase();


        // The page is zero-based and the chapter one-based, so chapter 3 matches page 2. When they
        // match, this second scroll to index replaces the earlier verse scroll.
        if((chapter - 1 == page)) {

            recyclerView.getLayoutManager().scrollToPosition(index);

        }


        // Looks up the book row for the first verse, so the chapter must return at least one
        // verse. Its name is used in the copy and share texts.
        book = database.getBook(verses.get(0).getBookId());



        adapter.setListener(new VerseAdapter.OnVerseActionListener(){
            @Override
            public void onVerseToggled(Verse verse, int position, boolean hasNote) {
                selectedVerse = verse;
                selectedPosition = position;
                selectedHasNote = hasNote;
                // The bar is shown while the adapter reports at least one marked verse and hidden
                // when the last mark is removed.
                bottomBar.setVisibility(adapter.getMarkedVerses().size() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        ImageView ivNote = view.findViewById(R.id.ivNote);
        ImageView ivFav = view.findViewById(R.id.ivFav);
        ImageView ivShare = view.findViewById(R.id.ivShare);
        ImageView ivCopy = view.findViewById(R.id.ivCopy);
        ImageView ivGallery = view.findViewById(R.id.ivGallery);

        // Tints all five action icons white so they match each other.
        ivNote.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite));
        ivFav.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite));
        ivShare.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite));
        ivGallery.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite));
        ivCopy.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite));

        view.findViewById(R.id.illNote).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideBottomBar();
                // selectedHasNote comes from the last toggle, so it decides between editing the
                // existing note and adding a new one.
                if(selectedHasNote){
                    adapter.showEditNoteDialog(selectedVerse, selectedPosition);
                }
                else{
                    adapter.showAddNoteDialog(selectedVerse, selectedPosition);
                }
            }
        });

        view.findViewById(R.id.illCopy).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideBottomBar();
                // Devices below Honeycomb only have the older text ClipboardManager. Both branches
                // copy the same text, for example "verse text\nBookName 3:16".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(selectedVerse.getText() + "\n" + book.getName() + " " + selectedVerse.getChapter() + ":" + selectedVerse.getVerseNumber() + "");

                } else {

                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText(context.getResources().getString(R.string.message), selectedVerse.getText() + "\n" + book.getName() + " " + selectedVerse.getChapter() + ":" + selectedVerse.getVerseNumber() + "");
                    clipboard.setPrimaryClip(clip);

                }
            }
        });

        view.findViewById(R.id.illFav).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideBottomBar();

                // Stores the opposite of the verse's current favorite flag. The next lines flip
                // the adapter's copy at the same position and redraw only that row, so the list
                // matches without a reload.
                database.updateFavorite(selectedVerse.getBookId(), selectedVerse.getChapter(), selectedVerse.getVerseNumber(), !selectedVerse.isFavorite());
                adapter.verses.get(selectedPosition).setFavorite(!adapter.verses.get(selectedPosition).isFavorite());
                adapter.notifyItemChanged(selectedPosition);
            }
        });

        view.findViewById(R.id.illGallery).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideBottomBar();
                // The target screen gets only the book id, chapter and verse number as extras, so
                // it has to load the verse text itself.
                Intent intent = new Intent(context, ActivityShareVerseImage.class);
                intent.putExtra("verseBook",selectedVerse.getBookId());
                intent.putExtra("verseChapter",selectedVerse.getChapter());
                intent.putExtra("verseNumber",selectedVerse.getVerseNumber());

                context.startActivity(intent);
            }
        });



        view.findViewById(R.id.illShare).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideBottomBar();
                // Sends the same "text\nBook chapter:verse" string as the copy action, wrapped in
                // a chooser so the user can pick the app.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Versiculo");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, selectedVerse.getText() + "\n" + book.getName() + " " + selectedVerse.getChapter() + ":" + selectedVerse.getVerseNumber());
                context.startActivity(Intent.createChooser(sharingIntent, "Compartir via..."));
            }
        });


        return view;
    }

    /**
     * Every action calls this first, so the bar closes whether or not the action succeeds.
     */
    void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }
}
