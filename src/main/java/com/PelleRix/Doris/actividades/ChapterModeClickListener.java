/*
 * Returns the activity to chapter picking when the chapter button is pressed. With a "num" extra
 * in the launching intent, it hides the pager, tabs and audio views and fills the grid with that
 * many chapter cells, darkening the backdrop under the night theme. Without that extra there is no
 * grid to show, so it rebuilds the chapter pager for the book and moves it back to the chapter
 * passed at launch.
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

class ChapterModeClickListener implements View.OnClickListener {
    final MenuUltimaLectura activity;
    final String[] colors;
    final ImageView icon;

    ChapterModeClickListener(MenuUltimaLectura activity, String[] colors, ImageView icon) {
        this.activity = activity;
        this.colors = colors;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setVisibility(View.GONE);
        activity.tabLayout.setVisibility(View.GONE);
        activity.msg.setVisibility(View.VISIBLE);
        activity.msg.setText(R.string.seleccionar_capitulo);
        // The "num" extra is the cell count given to GridAdapter; without it only the pager view
        // is used.
        if (activity.getIntent().hasExtra("num")) {
            activity.grid.setVisibility(View.VISIBLE);
            activity.fabCloseAudio.setVisibility(View.GONE);
            activity.fabShareAudio.setVisibility(View.GONE);
            activity.relAudioChapter.setVisibility(View.GONE);
            activity.audioPlayer.setVisibility(View.GONE);

            SharedPreferences appPref = activity.getSharedPreferences("app", Context.MODE_PRIVATE);
            int theme = appPref.getInt("theme", 0);

            // Theme 1 is the value the theme dialog's negative button stores; the backdrop then
            // becomes black at 0.6 alpha, i.e. round(255 * 0.6) = 153.
            if (theme == 1) {
                activity.findViewById(R.id.back).setBackgroundColor(activity.withAlpha(Color.BLACK, 0.6f));
            }

            activity.grid.setAdapter(new GridAdapter(activity, activity.getIntent().getIntExtra("num", 0), theme));
            activity.grid.setOnItemClickListener(new ChapterItemClickListener(this, theme));
        } else {

            activity.grid.setVisibility(View.GONE);
            activity.relAudioChapter.setVisibility(View.VISIBLE);
            activity.viewPager.setVisibility(View.VISIBLE);
            activity.tabLayout.setVisibility(View.VISIBLE);
            activity.msg.setVisibility(View.GONE);

            // The trailing -1, -1 fill the chapter and verse slots that VerseGridClickListener
            // fills with the picked chapter and verse.
            activity.adapter = new BiblePagerAdapter(activity.getSupportFragmentManager(), activity.id, activity.num_caps, activity.intVerse, Color.parseColor(colors[activity.idDivider]), -1, -1);

            activity.viewPager.setAdapter(activity.adapter);

            // intChapter comes 1-based from the intent while pager pages are 0-based, so chapter 3
            // opens page 2.
            activity.viewPager.setCurrentItem(activity.intChapter -1);

            activity.tabLayout.setupWithViewPager(activity.viewPager);
        }
    }
}
