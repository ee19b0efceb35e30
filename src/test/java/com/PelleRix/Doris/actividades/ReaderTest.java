/*
 * Exercises both reader activities with one Juan intent: picker mode's chapter and verse grids,
 * the ViewPager and its tabs, saving and restoring the lastread preferences, direct mode by
 * chapterBook, and the text-size and theme dialogs. Static helpers build and start readers, tap
 * grid items and find the resumed page fragment so its arguments can be read; ReaderAudioTest and
 * TestamentMenusTest reuse these helpers. The lastread and app preferences persist between loop
 * passes, so each test writes the keys it relies on before opening a reader. Chapter and verse
 * indexes count from zero, so pager item 2 and grid position 2 both mean chapter 3.
 */
package com.PelleRix.Doris.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.PelleRix.Doris.database.BibleDatabase;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import biblia.de_la_mujer.app.R;

/** The twin readers BookActivity and MenuUltimaLectura: grids, pager, last reading, size, theme. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Every loop runs its checks against both classes, so they must share layout ids and extras.
     */
    static final Class<?>[] READERS = {BookActivity.class, MenuUltimaLectura.class};
    final Context context = RuntimeEnvironment.getApplication();

    /** Juan (43, 21 chapters, divider 5), as BookAdapter and MenuUltimaLecturaM open it. */
    static Intent juan(Class<?> reader) {
        // Only the book extras are set; adding num gives picker mode or the saved reading, while
        // adding chapterBook instead gives direct mode.
        return new Intent(RuntimeEnvironment.getApplication(), reader).putExtra("idBook", 43)
                .putExtra("numCaps", 21).putExtra("nameBook", "Juan").putExtra("idDivider", 5);
    }

    static Activity open(Intent intent) {
        // setup runs create, start and resume and makes the activity visible, so views are laid
        // out and fragments attached.
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<Activity> activityClass(Intent intent) {
        try {
            // Recovers the activity class from the intent's component, so intents that a menu
            // started can be opened as they are.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void tap(Activity a, int position) {
        GridView grid = a.findViewById(R.id.grid);
        // Fires the grid's item listener with a freshly built item view; idling afterwards lets
        // the grid switch contents or the pager open.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ViewPager pager(Activity a) {
        return a.findViewById(R.id.viewpager);
    }

    /** The arguments of the chapter page on screen. */
    static android.os.Bundle shownPage(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages resumed, so the visible page is the one whose
            // capitulo, counted from 1, equals the current item plus one.
            if (f.isResumed() && f.getArguments().getInt("capitulo") == pager(a).getCurrentItem() + 1) {
                return f.getArguments();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The number of verses of a chapter of Juan in the Bible data. */
    int verses(int chapter) {
        // Counts come from the same Bible data the readers use, rather than fixed numbers.
        return new BibleDatabase(context).getVerses(43, chapter).size();
    }

    SharedPreferences lastRead() {
        return context.getSharedPreferences("lastread", Context.MODE_PRIVATE);
    }

    /** Picker mode: chapter grid → verse grid → pager at that chapter and verse, saved in lastread. */
    @Test
    public void pickerOpensChapterAtVerseAndSavesIt() {
        for (Class<?> reader : READERS) {
            // Cleared so that no saved reading sends the reader straight to the pager.
            lastRead().edit().clear().commit();
            // num together with click 1 is picker mode, where the grid starts on the chapters.
            Activity a = open(juan(reader).putExtra("num", 21).putExtra("click", 1));
            GridView grid = a.findViewById(R.id.grid);
            assertEquals(21, grid.getAdapter().getCount());
            assertEquals(View.GONE, pager(a).getVisibility());

            tap(a, 2);
            // Tapping position 2 turns the grid into chapter 3's verses, labelled from 1.
            assertEquals(verses(3), grid.getAdapter().getCount());
            assertEquals("3", ((android.widget.TextView) grid.getAdapter().getView(2, null, grid)).getText());

            // Verse 5 (index 4) opens the pager on chapter 3; the page gets index 4 and page 2,
            // and lastread stores position, posi and num.
            tap(a, 4);
            assertEquals(View.GONE, grid.getVisibility());
            assertEquals(View.VISIBLE, pager(a).getVisibility());
            assertEquals(2, pager(a).getCurrentItem());
            TabLayout tabs = a.findViewById(R.id.sliding_tabs);
            assertEquals(21, tabs.getTabCount());
            assertEquals("3", tabs.getTabAt(2).getText().toString());
            assertEquals(4, shownPage(a).getInt("index"));
            assertEquals(2, shownPage(a).getInt("page"));
            assertEquals(2, lastRead().getInt("position", -1));
            assertEquals(4, lastRead().getInt("posi", -1));
            assertEquals(21, lastRead().getInt("num", -1));
        }
    }

    /** A saved reading reopens the pager at its chapter and verse, with the verse grid behind it. */
    @Test
    public void restoresLastReading() {
        for (Class<?> reader : READERS) {
            // Chapter 4 (position 3), verse 3 (posi 2), in a book of 21 chapters.
            lastRead().edit().putInt("position", 3).putInt("posi", 2).putInt("num", 21).commit();
            Activity a = open(juan(reader).putExtra("num", 21));
            assertEquals(View.GONE, a.<View>findViewById(R.id.grid).getVisibility());
            // The hidden verse grid is already filled for chapter 4, ready for the chapter button.
            assertEquals(verses(4), a.<GridView>findViewById(R.id.grid).getAdapter().getCount());
            assertEquals(3, pager(a).getCurrentItem());
            assertEquals(2, shownPage(a).getInt("index"));
            assertEquals(View.VISIBLE, a.findViewById(R.id.relAudioChapter).getVisibility());
        }
    }

    /** Direct mode (no "num") opens at chapterBook; the chapter button rebuilds it there. */
    @Test
    public void directModeOpensAtChapterBook() {
        for (Class<?> reader : READERS) {
            Activity a = open(juan(reader).putExtra("chapterBook", 3).putExtra("verseBook", 16));
            assertEquals(View.GONE, a.findViewById(R.id.grid).getVisibility());
            assertEquals(2, pager(a).getCurrentItem());
            // Direct mode hands the verse number to the page as it is, not as an index.
            assertEquals(16, shownPage(a).getInt("verse"));
            // After scrolling to item 5, the chapter button in direct mode rebuilds the pager at
            // chapterBook instead of showing the grids.
            pager(a).setCurrentItem(5);
            a.findViewById(R.id.fab_chapter).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, pager(a).getCurrentItem());
        }
    }

    /** The chapter button goes back to the grids; a new pick opens there without saving the verse. */
    @Test
    public void chapterButtonBackToGrids() {
        for (Class<?> reader : READERS) {
            // Saved reading: chapter 1, verse 1.
            lastRead().edit().putInt("position", 0).putInt("posi", 0).putInt("num", 21).commit();
            Activity a = open(juan(reader).putExtra("num", 21));
            a.findViewById(R.id.fab_chapter).performClick();
            GridView grid = a.findViewById(R.id.grid);
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(View.GONE, pager(a).getVisibility());
            assertEquals(21, grid.getAdapter().getCount());
            tap(a, 3);
            assertEquals(verses(4), grid.getAdapter().getCount());
            tap(a, 1);
            assertEquals(3, pager(a).getCurrentItem());
            assertEquals(1, shownPage(a).getInt("index"));
            // posi keeps the 0 written above, not the picked index 1.
            assertEquals(0, lastRead().getInt("posi", -1));
        }
    }

    /** The size dialog starts at 19 and stores the new size; the same chapter stays open. */
    @Test
    public void textSizeDialogStoresSize() {
        for (Class<?> reader : READERS) {
            // Cleared so the dialog shows its default size of 19.
            context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().clear().commit();
            lastRead().edit().putInt("position", 2).putInt("num", 21).commit();
            Activity a = open(juan(reader).putExtra("num", 21));
            a.findViewById(R.id.size).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            SeekBar bar = dialog.findViewById(R.id.seekbar);
            assertEquals(19, bar.getProgress());
            bar.setProgress(26);
            // Setting progress from code fires no touch callback, so the stop-touch callback is
            // called by hand, as if a finger had lifted.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(26, context.getSharedPreferences("app", Context.MODE_PRIVATE).getInt("size", 0));
            assertEquals(2, pager(a).getCurrentItem());
        }
    }

    /** Night is stored and reopens the menu; a reader then darkens its background, in both modes. */
    @Test
    public void nightChoiceIsStoredAndApplied() {
        lastRead().edit().putInt("position", 2).putInt("num", 21).commit();
        Activity a = open(juan(BookActivity.class).putExtra("num", 21));
        a.findViewById(R.id.theme).performClick();
        // The negative button is the night choice: it stores theme 1, finishes the reader and
        // starts the new-testament menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, context.getSharedPreferences("app", Context.MODE_PRIVATE).getInt("theme", 0));
        assertTrue(a.isFinishing());
        assertEquals(MenuUltimaLecturaM.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        for (Class<?> reader : READERS) {
            // Each reader opened in direct mode once night is stored paints the view back a
            // translucent black with alpha 0x99.
            Activity direct = open(juan(reader).putExtra("chapterBook", 1));
            assertEquals(0x99000000, ((ColorDrawable) direct.findViewById(R.id.back).getBackground()).getColor());
        }
    }
}
