/*
 * Completes the grid flow. The chosen chapter and verse are saved to "lastread" and the pager
 * opens on that chapter. The saved "position", "posi" and "num" are exactly what onCreate's resume
 * branch reads on a later launch with "num".
 */
package com.PelleRix.Doris.actividades;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.PelleRix.Doris.adapters.BiblePagerAdapter;

class GridVerseClickListener implements AdapterView.OnItemClickListener {

    final GridItemClickListener gridListener;
    /**
     * 0-based chapter index taken from GridItemClickListener's cell position; it doubles as the
     * pager page.
     */
    final int chapter;

    GridVerseClickListener(GridItemClickListener gridListener,
                                  int chapter) {
        this.gridListener = gridListener;
        this.chapter = chapter;
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Example: chapter cell 3 and verse cell 10 save position 2 and posi 9; the next launch
        // queries chapter 3 and opens page 2 at verse index 9.
        gridListener.bookActivity.lastReadEditor.putInt("position", chapter);
        gridListener.bookActivity.lastReadEditor.putInt("posi", position);
        // The intent's "num" is stored so onCreate's resume check finds a value other than -1;
        // apply() also commits the book fields put in onCreate.
        gridListener.bookActivity.lastReadEditor.putInt("num", gridListener.bookActivity.getIntent().getIntExtra("num", -1));
        gridListener.bookActivity.lastReadEditor.apply();

        gridListener.bookActivity.gridView.setVisibility(View.GONE);
        gridListener.bookActivity.messageText.setVisibility(View.GONE);

        gridListener.bookActivity.audioChapterLayout.setVisibility(View.VISIBLE);
        // The new adapter is stored in BookActivity so the text-size dialog sets this one on the
        // pager again.
        gridListener.bookActivity.pagerAdapter = new BiblePagerAdapter(gridListener.bookActivity.getSupportFragmentManager(),
                gridListener.bookActivity.bookId, gridListener.bookActivity.numCaps,
                gridListener.bookActivity.verseBook, Color.parseColor(gridListener.colors[gridListener.bookActivity.dividerIndex]), chapter, position);
        gridListener.bookActivity.viewPager.setAdapter(gridListener.bookActivity.pagerAdapter);
        // Tabs are rebuilt from the new adapter before the page is selected; setScrollPosition
        // then moves the tab indicator to match.
        gridListener.bookActivity.tabLayout.setupWithViewPager(gridListener.bookActivity.viewPager);
        gridListener.bookActivity.viewPager.setVisibility(View.VISIBLE);
        gridListener.bookActivity.tabLayout.setVisibility(View.VISIBLE);
        gridListener.bookActivity.viewPager.setCurrentItem(chapter);
        gridListener.bookActivity.tabLayout.getTabAt(chapter);
        gridListener.bookActivity.tabLayout.setScrollPosition(chapter, 0, true);
        // Logs verse index, chapter index and "2" joined with no separators.
        Log.d("BookActivity", ""+position+chapter+"2");
    }
}
