/*
 * Handles a tap on a verse cell once a chapter is chosen. It saves the chapter, verse and chapter
 * count to the "lastread" preferences, then hides the grid and rebuilds the chapter pager with
 * that chapter and verse. The keys stored here are the ones MenuUltimaLectura.onCreate reads to
 * restore the last reading.
 */
package com.PelleRix.Doris.actividades;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.PelleRix.Doris.adapters.BiblePagerAdapter;

class VerseGridClickListener implements AdapterView.OnItemClickListener {

    final ChapterGridClickListener parent;
    final int chapter;

    VerseGridClickListener(ChapterGridClickListener parent, int chapter) {
        this.parent = parent;
        this.chapter = chapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int verse, long id) {

        MenuUltimaLectura activity = this.parent.activity;

        // The chapter is the 0-based grid position, the same index onPageSelected stores, so
        // "position" can go straight into setCurrentItem.
        activity.prefsEditor.putInt("position", chapter);
        activity.prefsEditor.putInt("posi", verse);
        activity.prefsEditor.putInt("num", activity.getIntent().getIntExtra("num", -1));
        activity.prefsEditor.apply();

        activity.grid.setVisibility(View.GONE);
        activity.msg.setVisibility(View.GONE);
        activity.relAudioChapter.setVisibility(View.VISIBLE);
        activity.adapter = new BiblePagerAdapter(activity.getSupportFragmentManager(), activity.id, activity.num_caps, activity.intVerse, Color.parseColor(this.parent.colors[this.parent.activity.idDivider]), chapter, verse);
        activity.viewPager.setAdapter(activity.adapter);
        activity.tabLayout.setupWithViewPager(activity.viewPager);
        activity.viewPager.setVisibility(View.VISIBLE);
        activity.tabLayout.setVisibility(View.VISIBLE);
        // The page and the tab strip are moved separately, since selecting the page does not
        // scroll the tabs.
        activity.viewPager.setCurrentItem(chapter);
        activity.tabLayout.getTabAt(chapter);
        activity.tabLayout.setScrollPosition(chapter, 0f, true);
        Log.d("MenuUltimaLectura", verse + "" + chapter + "2");
    }
}
