package com.PelleRix.Doris.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.PelleRix.Doris.fragments.ColorListFragment;
import com.PelleRix.Doris.fragments.NoteListFragment;
import com.PelleRix.Doris.fragments.OldTestamentFragment;

/**
 * The tabs of MenuViejoTestamento: the Old Testament books, the notes and the highlighted verses.
 * Only the shown tab is resumed, so the notes and colors lists reload each time they are chosen.
 */
public class OldTestamentPagerAdapter extends FragmentPagerAdapter {

    static final String[] TITLES = {"Libros", "Notas", "Colores"};

    public OldTestamentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new OldTestamentFragment();
        }
        return position == 1 ? new NoteListFragment() : new ColorListFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
