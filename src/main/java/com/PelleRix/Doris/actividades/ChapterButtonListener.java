/*
 * Reopens chapter selection from BookActivity's chapter button. A click hides the pager and tabs
 * and shows the prompt. In grid mode (intent has "num") it refills the grid with "num" chapter
 * cells and hands clicks to ChapterItemClickListener. Otherwise it rebuilds the pager at the
 * intent's chapter. The activity, color array and theme icon it holds are read through this
 * instance by ChapterItemClickListener and VerseItemClickListener.
 */
package com.PelleRix.Doris.actividades;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.BiblePagerAdapter;
import com.PelleRix.Doris.adapters.GridAdapter;

class ChapterButtonListener implements View.OnClickListener {

    /**
     * Fields read by the later listeners through this instance; colors is indexed by the
     * activity's dividerIndex.
     */
    final BookActivity bookActivity;
    final String[] colors;
    final ImageView themeView;

    ChapterButtonListener(BookActivity bookActivity, String[] colors, ImageView themeView) {
        this.bookActivity = bookActivity;
        this.colors = colors;
        this.themeView = themeView;
    }

    @Override public void onClick(View view) {

        bookActivity.viewPager.setVisibility(View.GONE);

        bookActivity.tabLayout.setVisibility(View.GONE);
        bookActivity.messageText.setVisibility(View.VISIBLE);

        bookActivity.messageText.setText(R.string.seleccionar_capitulo);

        // Same grid setup as onCreate's grid mode, including the 60 percent black backdrop for
        // theme 1.
        if (bookActivity.getIntent().hasExtra("num")) {

            bookActivity.gridView.setVisibility(View.VISIBLE);
            bookActivity.closeAudioFab.setVisibility(View.GONE);
            bookActivity.shareAudioFab.setVisibility(View.GONE);
            bookActivity.audioChapterLayout.setVisibility(View.GONE);
            bookActivity.audioPlayerLayout.setVisibility(View.GONE);

            SharedPreferences appPref = bookActivity.getSharedPreferences("app", Context.MODE_PRIVATE);
            int theme = appPref.getInt("theme", 0);
            if (theme == 1) {
                bookActivity.findViewById(R.id.back).setBackgroundColor(bookActivity.withAlpha(Color.BLACK, .6f));
            }
            GridAdapter adapter1 = new GridAdapter(bookActivity,
                    bookActivity.getIntent().getIntExtra("num", 0), theme);
            bookActivity.gridView.setAdapter(adapter1);
            // A new chapter listener on every click replaces whatever verse listener the grid had.
            bookActivity.gridView.setOnItemClickListener(new ChapterItemClickListener(this, theme));


        } else {
            // Without "num" the pager reopens at the intent's chapterBook, not at the page last
            // viewed: chapterBook 4 gives page 3.
            bookActivity.gridView.setVisibility(View.GONE);
            bookActivity.audioChapterLayout.setVisibility(View.VISIBLE);
            bookActivity.viewPager.setVisibility(View.VISIBLE);
            bookActivity.tabLayout.setVisibility(View.VISIBLE);
            bookActivity.messageText.setVisibility(View.GONE);

            bookActivity.pagerAdapter = new BiblePagerAdapter(bookActivity.getSupportFragmentManager(),
                    bookActivity.bookId, bookActivity.numCaps, bookActivity.verseBook,
                    Color.parseColor(colors[bookActivity.dividerIndex]), -1, -1);
            bookActivity.viewPager.setAdapter(bookActivity.pagerAdapter);

            bookActivity.viewPager.setCurrentItem(bookActivity.chapterBook - 1);
            bookActivity.tabLayout.setupWithViewPager(bookActivity.viewPager);
        }
    }
}
