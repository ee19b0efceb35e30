/*
 * Opens the pager at a chapter and verse chosen in the grid reached from a chapter button. For
 * BookActivity it hides the grid and prompt, shows the audio button panel, builds a
 * BiblePagerAdapter with the chapter and verse indexes and stores it as pagerAdapter. It then
 * attaches it, sets up the tabs and moves both to the chapter. For MenuUltimaLectura it runs the
 * same steps on that activity's grid, msg, relAudioChapter and adapter fields. The branch is
 * chosen by whether the ChapterItemClickListener holds a button listener.
 */
package com.PelleRix.Doris.actividades;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.PelleRix.Doris.adapters.BiblePagerAdapter;

/**
 * Handles a verse picked after the chapter button flow. It opens the pager at the chosen chapter
 * and passes both chapter and verse to the adapter. Unlike GridVerseClickListener and
 * VerseGridClickListener, it does not save a reading position. It serves BookActivity or
 * MenuUltimaLectura, whichever parent the chapter listener was given.
 */
class VerseItemClickListener implements AdapterView.OnItemClickListener {

    final ChapterItemClickListener chapterItemListener;
    /**
     * 0-based chapter index from ChapterItemClickListener; used both as the adapter's chapter
     * argument and as the page to show.
     */
    final int chapter;

    VerseItemClickListener(ChapterItemClickListener chapterItemListener,
                                  int chapter) {
        this.chapterItemListener = chapterItemListener;
        this.chapter = chapter;
    }

    /**
     * position is the 0-based verse cell index, passed to the adapter unchanged as the verse
     * argument.
     */
    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (chapterItemListener.buttonListener != null) {
            chapterItemListener.buttonListener.bookActivity.gridView.setVisibility(View.GONE);
            chapterItemListener.buttonListener.bookActivity.messageText.setVisibility(View.GONE);
            chapterItemListener.buttonListener.bookActivity.audioChapterLayout.setVisibility(View.VISIBLE);
            // Stored in pagerAdapter so BookActivity's text-size dialog sets this adapter on the
            // pager again.
            chapterItemListener.buttonListener.bookActivity.pagerAdapter = new BiblePagerAdapter(chapterItemListener.buttonListener.bookActivity.getSupportFragmentManager(),
                    chapterItemListener.buttonListener.bookActivity.bookId, chapterItemListener.buttonListener.bookActivity.numCaps,
                    chapterItemListener.buttonListener.bookActivity.verseBook, Color.parseColor(chapterItemListener.buttonListener.colors[chapterItemListener.buttonListener.bookActivity.dividerIndex]), chapter, position);
            chapterItemListener.buttonListener.bookActivity.viewPager.setAdapter(chapterItemListener.buttonListener.bookActivity.pagerAdapter);
            chapterItemListener.buttonListener.bookActivity.tabLayout.setupWithViewPager(chapterItemListener.buttonListener.bookActivity.viewPager);
            chapterItemListener.buttonListener.bookActivity.viewPager.setVisibility(View.VISIBLE);
            chapterItemListener.buttonListener.bookActivity.tabLayout.setVisibility(View.VISIBLE);
            // Chapter index 2 shows the third page; setScrollPosition with true also updates the
            // selected tab.
            chapterItemListener.buttonListener.bookActivity.viewPager.setCurrentItem(chapter);
            chapterItemListener.buttonListener.bookActivity.tabLayout.getTabAt(chapter);
            chapterItemListener.buttonListener.bookActivity.tabLayout.setScrollPosition(chapter, 0, true);
            Log.d("BookActivity", ""+position+chapter+"2");
        } else {
            int verse = position;

            // Local alias for the MenuUltimaLectura that the chapter button listener was given.
            MenuUltimaLectura activity = chapterItemListener.mode.activity;

            activity.grid.setVisibility(View.GONE);
            activity.msg.setVisibility(View.GONE);
            activity.relAudioChapter.setVisibility(View.VISIBLE);

            // Stored on the activity as its current adapter, in the same way BookActivity keeps
            // pagerAdapter.
            activity.adapter = new BiblePagerAdapter(activity.getSupportFragmentManager(), activity.id, activity.num_caps, activity.intVerse, Color.parseColor(chapterItemListener.mode.colors[chapterItemListener.mode.activity.idDivider]), chapter, verse);

            activity.viewPager.setAdapter(activity.adapter);
            // Tabs are set up from the new adapter before the page is chosen, as in the
            // BookActivity branch.
            activity.tabLayout.setupWithViewPager(activity.viewPager);
            activity.viewPager.setVisibility(View.VISIBLE);
            activity.tabLayout.setVisibility(View.VISIBLE);
            activity.viewPager.setCurrentItem(chapter);
            activity.tabLayout.getTabAt(chapter);
            activity.tabLayout.setScrollPosition(chapter, 0f, true);
            // Logs verse, chapter and "2" joined with no separators.
            Log.d("MenuUltimaLectura", verse + "" + chapter + "2");
        }
    }
}
