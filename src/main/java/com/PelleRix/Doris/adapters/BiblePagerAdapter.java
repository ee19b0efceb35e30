package com.PelleRix.Doris.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.PelleRix.Doris.fragments.CapFragment;

/**
 * The reader's pager: one CapFragment per chapter of a book, with each tab titled by its 1-based
 * chapter number.
 */
public class BiblePagerAdapter extends FragmentStatePagerAdapter {

    private final int bookId;
    private final int numCaps;
    private final int verseBook;
    private final int color;
    private final int chapter;
    private final int verse;

    /**
     * verseBook is the 1-based verse every page scrolls to (0 for none), color the book's divider
     * color. chapter and verse are the 0-based page and verse picked in the grid (-1, -1 for none):
     * only the page at chapter scrolls to that verse.
     */
    public BiblePagerAdapter(FragmentManager fm, int bookId, int numCaps, int verseBook, int color,
                             int chapter, int verse) {
        super(fm);
        this.bookId = bookId;
        this.numCaps = numCaps;
        this.verseBook = verseBook;
        this.color = color;
        this.chapter = chapter;
        this.verse = verse;
    }

    @Override
    public Fragment getItem(int position) {
        return CapFragment.newInstance(bookId, position + 1, verseBook, color, chapter, verse);
    }

    @Override
    public int getCount() {
        return numCaps;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position + 1);
    }
}
