package com.PelleRix.Doris.actividades;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.PelleRix.Doris.adapters.BiblePagerAdapter;

/**
 * Verse tap after the chapter button: it opens the pager at that chapter and verse. Unlike
 * VerseGridClickListener, it does not save them as the last reading.
 */
class VerseItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterItemClickListener item;
    final int chapter;

    VerseItemClickListener(ChapterItemClickListener item, int chapter) {
        this.item = item;
        this.chapter = chapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int verse, long id) {

        MenuUltimaLectura activity = item.mode.activity;

        activity.grid.setVisibility(View.GONE);
        activity.msg.setVisibility(View.GONE);
        activity.relAudioChapter.setVisibility(View.VISIBLE);

        activity.adapter = new BiblePagerAdapter(activity.y(), activity.id, activity.num_caps, activity.intVerse, Color.parseColor(item.mode.colors[item.mode.activity.idDivider]), chapter, verse);

        activity.viewPager.setAdapter(activity.adapter);
        activity.tabLayout.setupWithViewPager(activity.viewPager);
        activity.viewPager.setVisibility(View.VISIBLE);
        activity.tabLayout.setVisibility(View.VISIBLE);
        // Chapter is the 0-based grid position, which is also the page index.
        activity.viewPager.setCurrentItem(chapter);
        activity.tabLayout.v(chapter);
        activity.tabLayout.F(chapter, 0f, true);
        Log.d("MenuUltimaLectura", verse + "" + chapter + "2");
    }
}
