/*
 * Handles the first tap in the grid flow started by onCreate. The tapped cell is taken as a
 * chapter: its verses are counted, the grid is refilled with one cell per verse, and the click
 * listener is swapped for a GridVerseClickListener holding the chapter index. It also shows the
 * text-size control and theme icon, and switches the prompt to verse selection.
 */
package com.PelleRix.Doris.actividades;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.GridAdapter;
import com.PelleRix.Doris.database.BibleDatabase;

class GridItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * colors and themeView are kept for GridVerseClickListener, which reads them through this
     * instance.
     */
    final int theme;
    final String[] colors;
    final ImageView themeView;
    final BookActivity bookActivity;

        GridItemClickListener(BookActivity bookActivity, int theme, String[] colors, ImageView themeView) {
        this.bookActivity = bookActivity;
        this.theme = theme;
        this.colors = colors;
        this.themeView = themeView;

    }

    /**
     * position is 0-based; position + 1 is the chapter queried, so cell 0 counts chapter 1.
     */
    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        BibleDatabase db = new BibleDatabase(bookActivity);
        db.open();
        Cursor cursor = db.queryVerses(bookActivity.bookId, (position+1));
        int numOfVers = cursor.getCount();
        cursor.close();
        db.closeDatabase();
        GridAdapter adapter1 = new GridAdapter(bookActivity, numOfVers, theme);
        bookActivity.gridView.setAdapter(adapter1);
        bookActivity.gridView.setOnItemClickListener(null);
        bookActivity.gridView.setOnItemClickListener(new GridVerseClickListener(this, position));
        bookActivity.sizeText.setVisibility(View.VISIBLE);
        themeView.setVisibility(View.VISIBLE);
        bookActivity.messageText.setText(R.string.seleccionar_versiculo);
        bookActivity.messageText.setTextColor(bookActivity.getResources().getColor(R.color.boton_capitulo_texto));

    }
}
