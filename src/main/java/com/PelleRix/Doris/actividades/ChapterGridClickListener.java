/*
 * Handles a tap on a chapter cell of the activity's grid. It counts that chapter's verses in the
 * database and refills the same grid with that many verse cells. It then swaps in a verse listener
 * that keeps the chosen chapter, so the next tap on the grid picks a verse instead of a chapter.
 */
package com.PelleRix.Doris.actividades;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.GridAdapter;
import com.PelleRix.Doris.database.BibleDatabase;

class ChapterGridClickListener implements AdapterView.OnItemClickListener {

    final MenuUltimaLectura activity;
    final int theme;
    final String[] colors;
    final ImageView icon;

    ChapterGridClickListener(MenuUltimaLectura activity, int theme, String[] colors, ImageView icon) {
        this.activity = activity;
        this.theme = theme;
        this.colors = colors;
        this.icon = icon;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int chapter, long id) {
        BibleDatabase helper = new BibleDatabase(activity);
        helper.open();
        // The grid position is 0-based and goes in as position + 1, so the first cell (position 0)
        // queries chapter 1; the verse count is simply the cursor's row count.
        Cursor verses = helper.queryVerses(activity.id, chapter + 1);
        int caps = verses.getCount();
        verses.close();
        helper.closeDatabase();
        activity.grid.setAdapter(new GridAdapter(activity, caps, theme));
        // The chapter listener is dropped before the verse listener is set, so a tap on the
        // refilled grid cannot reach this handler again.
        activity.grid.setOnItemClickListener(null);
        // The chapter stays 0-based here; the verse listener stores it and uses it directly as a
        // pager index.
        activity.grid.setOnItemClickListener(new VerseGridClickListener(this, chapter));
        activity.size.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        activity.msg.setText(R.string.seleccionar_versiculo);
        activity.msg.setTextColor(activity.getResources().getColor(R.color.boton_capitulo_texto));
    }
}
