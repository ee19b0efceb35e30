package com.PelleRix.Doris.actividades;

import android.view.View;
import android.widget.AdapterView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.GridAdapter;
import com.PelleRix.Doris.database.BibleDatabase;

/**
 * Chapter tap in the picker opened by the chapter button; it turns the grid into a verse grid for
 * that chapter.
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterModeClickListener mode;
    final int theme;

    ChapterItemClickListener(ChapterModeClickListener mode, int theme) {
        this.mode = mode;
        this.theme = theme;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int book, long id) {
        int chapter = book;
        BibleDatabase helper = new BibleDatabase(mode.activity);
        helper.open();
        // The grid position is 0-based and the database chapter 1-based, so cell 0 queries chapter
        // 1.
        int caps = helper.queryVerses(mode.activity.id, chapter + 1).getCount();
        helper.close();
        mode.activity.grid.setAdapter(new GridAdapter(mode.activity, caps, theme));
        // The chapter listener is dropped before the verse listener is installed.
        mode.activity.grid.setOnItemClickListener(null);
        mode.activity.grid.setOnItemClickListener(new VerseItemClickListener(this, chapter));
        mode.activity.size.setVisibility(View.VISIBLE);
        mode.icon.setVisibility(View.VISIBLE);
        mode.activity.msg.setText(R.string.seleccionar_versiculo);
        mode.activity.msg.setTextColor(mode.activity.getResources().getColor(R.color.boton_capitulo_texto));
    }
}
