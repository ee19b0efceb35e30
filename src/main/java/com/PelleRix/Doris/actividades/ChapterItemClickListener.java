/*
 * Turns the chapter grid into a verse grid. It counts the chosen chapter's verses with
 * queryVerses, sets a grid adapter of that size, and swaps the click listener for a
 * VerseItemClickListener that remembers the chapter. Both branches run the same steps, one on
 * BookActivity's views and one on MenuUltimaLectura's, chosen by which parent is non-null.
 */
package com.PelleRix.Doris.actividades;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.GridAdapter;
import com.PelleRix.Doris.database.BibleDatabase;

/**
 * Handles a chapter picked from the grid reopened by the chapter button. It refills the grid with
 * one cell per verse of that chapter. BookActivity's button (ChapterButtonListener) and
 * MenuUltimaLectura's (ChapterModeClickListener) each give their own parent; the other stays null.
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Exactly one of these two is set by the constructor used; onItemClick and
     * VerseItemClickListener branch on buttonListener being null.
     */
    final ChapterButtonListener buttonListener;
    final ChapterModeClickListener mode;
    /**
     * Theme value passed to each GridAdapter built here.
     */
    final int theme;

    ChapterItemClickListener(ChapterButtonListener buttonListener, int theme) {
        this.buttonListener = buttonListener;
        this.mode = null;
        this.theme = theme;
    }

    ChapterItemClickListener(ChapterModeClickListener mode, int theme) {
        this.buttonListener = null;
        this.mode = mode;
        this.theme = theme;
    }

    /**
     * position is the 0-based cell index, so the third cell (position 2) counts the verses of
     * chapter 3. The 0-based value goes on to VerseItemClickListener as the page index.
     */
    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        if (buttonListener != null) {
            BibleDatabase db = new BibleDatabase(buttonListener.bookActivity);
            db.open();
            Cursor cursor = db.queryVerses(buttonListener.bookActivity.bookId, (position+1));
            int numOfVers = cursor.getCount();
            cursor.close();
            db.closeDatabase();
            GridAdapter adapter1 = new GridAdapter(buttonListener.bookActivity, numOfVers, theme);
            buttonListener.bookActivity.gridView.setAdapter(adapter1);
            // The new verse listener replaces the chapter listener, so the next tap picks a verse.
            buttonListener.bookActivity.gridView.setOnItemClickListener(null);
            buttonListener.bookActivity.gridView.setOnItemClickListener(new VerseItemClickListener(this, position));
            // The text-size control and theme icon become visible only once a chapter is chosen.
            buttonListener.bookActivity.sizeText.setVisibility(View.VISIBLE);
            buttonListener.themeView.setVisibility(View.VISIBLE);
            buttonListener.bookActivity.messageText.setText(R.string.seleccionar_versiculo);
            buttonListener.bookActivity.messageText.setTextColor(buttonListener.bookActivity.getResources().getColor(R.color.boton_capitulo_texto));
        } else {
            // MenuUltimaLectura branch: the same steps on that activity's grid, size and msg
            // fields, with mode.icon in the role of the theme icon.
            int chapter = position;
            BibleDatabase helper = new BibleDatabase(mode.activity);
            helper.open();
            Cursor verses = helper.queryVerses(mode.activity.id, chapter + 1);
            int caps = verses.getCount();
            verses.close();
            helper.closeDatabase();
            mode.activity.grid.setAdapter(new GridAdapter(mode.activity, caps, theme));
            mode.activity.grid.setOnItemClickListener(null);
            mode.activity.grid.setOnItemClickListener(new VerseItemClickListener(this, chapter));
            mode.activity.size.setVisibility(View.VISIBLE);
            mode.icon.setVisibility(View.VISIBLE);
            mode.activity.msg.setText(R.string.seleccionar_versiculo);
            mode.activity.msg.setTextColor(mode.activity.getResources().getColor(R.color.boton_capitulo_texto));
        }
    }
}
