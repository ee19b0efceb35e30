package com.PelleRix.Doris.actividades;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.GridAdapter;
import com.PelleRix.Doris.database.BibleDatabase;

/**
 * Handles a chapter picked from the grid reopened by the chapter button. It refills the grid with
 * one cell per verse of that chapter.
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {

    final ChapterButtonListener buttonListener;
    final int theme;

    ChapterItemClickListener(ChapterButtonListener buttonListener, int theme) {
        this.buttonListener = buttonListener;
        this.theme = theme;
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        BibleDatabase db = new BibleDatabase(buttonListener.bookActivity);
        db.open();
        // position is 0-based and the database chapter is 1-based.
        Cursor cursor = db.getVerses(buttonListener.bookActivity.bookId, (position+1));
        int numOfVers = cursor.getCount();
        db.close();
        GridAdapter adapter1 = new GridAdapter(buttonListener.bookActivity, numOfVers, theme);
        buttonListener.bookActivity.gridView.setAdapter(adapter1);
        buttonListener.bookActivity.gridView.setOnItemClickListener(null);
        // The previous listener is replaced, so the next tap is read as a verse in this chapter.
        buttonListener.bookActivity.gridView.setOnItemClickListener(new VerseItemClickListener(this, position));
        buttonListener.bookActivity.sizeText.setVisibility(View.VISIBLE);
        buttonListener.themeView.setVisibility(View.VISIBLE);
        buttonListener.bookActivity.messageText.setText(R.string.seleccionar_versiculo);
        buttonListener.bookActivity.messageText.setTextColor(buttonListener.bookActivity.getResources().getColor(R.color.boton_capitulo_texto));
    }
}
