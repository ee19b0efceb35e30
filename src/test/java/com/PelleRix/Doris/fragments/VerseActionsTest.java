/*
 * Opens BookActivity straight at Juan 3 before each test and drives that chapter's CapFragment:
 * tapping rows marks verses, the row menu and the page's bottom bar act on the marked set, and the
 * results are read back from the clipboard or from the favorites, notes and color lists. Expected
 * strings and references are the chapter's verse text as the app ships it. row() lays the list out
 * at a fixed size before looking up a holder, and references() does the same for the list screens.
 */
package com.PelleRix.Doris.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.PelleRix.Doris.actividades.BookActivity;
import com.PelleRix.Doris.actividades.MenuVersiculoFavoritos;
import com.PelleRix.Doris.actividades.MenuViejoTestamento;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import biblia.de_la_mujer.app.R;

/** Verse actions on a chapter page of the reader (Juan 3), and the lists they fill. */
@RunWith(RobolectricTestRunner.class)
public class VerseActionsTest {

    private CapFragment page;
    private RecyclerView list;

    /** The reader in direct mode at Juan 3, as a search result or list opens it. */
    @Before
    public void openJuan3() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class)
                .putExtra("idBook", 43).putExtra("numCaps", 21).putExtra("nameBook", "Juan")
                .putExtra("idDivider", 5).putExtra("chapterBook", 3);
        FragmentActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Several CapFragments may be attached; the loop takes the one that has a view and whose
        // first verse is in chapter 3, and if none matches page stays null and the next line
        // throws.
        for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
            if (f instanceof CapFragment && f.getView() != null
                    && ((CapFragment) f).adapter.verses.get(0).getChapter() == 3) {
                page = (CapFragment) f;
            }
        }
        list = page.getView().findViewById(R.id.caplist);
    }

    private View row(int position) {
        // measure(0, 0) passes UNSPECIFIED specs and layout gives a 1000 by 3000 area, so rows get
        // bound; findViewHolderForAdapterPosition returns null for a row that was not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void copiesSeveralVersesWithTheirReferences() {
        // Positions 0 and 1 are verses 1 and 2; once anything is marked the page's bottom bar
        // becomes visible.
        row(0).performClick();
        row(1).performClick();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.llBottom).getVisibility());
        row(1).findViewById(R.id.ivShowMenu).performClick();
        // Copy writes each marked verse in verse order as two newlines, the text, a newline and
        // "Juan 3:N", then clears the marks.
        dialogView(R.id.illCopy).performClick();

        assertEquals("\n\nHabía un fariseo llamado Nicodemo, uno de los jefes de los judíos.\nJuan 3:1"
                        + "\n\nFue de noche a ver a Jesús y le dijo que sabía que venía de parte de Dios.\nJuan 3:2",
                clip());
        assertTrue(page.adapter.getMarkedVerses().isEmpty());
    }

    /** A tap on the verse text marks the verse; a long press opens the text's menu. */
    @Test
    public void verseTextTapMarksAndLongPressCopies() {
        // Position 2 is verse 3; a tap on its content view marks it just as a tap on the row does.
        row(2).findViewById(R.id.content).performClick();
        assertEquals(3, page.adapter.getMarkedVerses().get(0).getVerseNumber());

        row(2).findViewById(R.id.content).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with its copy item, which copies only the verse
        // text, with no reference.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.verse_menu_copy));
        assertEquals("Jesús le respondió que nadie puede ver el reino de Dios si no nace de nuevo.", clip());
    }

    /**
     * Reads the first item of the primary clip; it throws if nothing has been copied.
     */
    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void favoriteHighlightAndNoteShowInTheirLists() {
        // Verse 5 is marked and starred from the bottom bar, verse 6 marked and colored with
        // llclr3 from the row menu, then verse 1 marked and given a note through the note dialog.
        row(4).performClick();
        page.getView().findViewById(R.id.illFav).performClick();
        row(5).performClick();
        row(5).findViewById(R.id.ivShowMenu).performClick();
        dialogView(R.id.llclr3).performClick();
        row(0).performClick();
        page.getView().findViewById(R.id.illNote).performClick();
        ((EditText) dialogView(R.id.edittext_note)).setText("Ir de noche");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Activity favorites = Robolectric.setupActivity(MenuVersiculoFavoritos.class);
        // Only the starred verse appears among the favorites.
        assertEquals(Arrays.asList("Juan 3:5"), references(favorites.findViewById(R.id.content2)));
        // A reference opens the reader directly at its verse, not at a saved reading ("num").
        favorites.findViewById(R.id.id).performClick();
        // Clicking the reference starts the reader; the intent carries the verse number 5.
        Intent reader = shadowOf(favorites).getNextStartedActivity();
        assertEquals(5, reader.getIntExtra("verseBook", 0));
        assertFalse(reader.hasExtra("num"));

        MenuViejoTestamento menu = Robolectric.setupActivity(MenuViejoTestamento.class);
        ViewPager pager = menu.findViewById(R.id.viewpager);
        // Page 1 of the pager is the notes list and page 2 the color list; each switch is idled so
        // the page's fragment gets its view.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        View notes = shown(menu, NoteListFragment.class);
        assertEquals(Arrays.asList("Juan 3:1"), references(notes));
        assertEquals("Ir de noche", ((TextView) notes.findViewById(R.id.note_text)).getText().toString());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // 3:5 was still marked when the color was chosen, so both took it.
        assertEquals(Arrays.asList("Juan 3:5", "Juan 3:6"), references(shown(menu, ColorListFragment.class)));
    }

    /**
     * Returns the view of the first attached fragment of the given type, or null when none is
     * attached.
     */
    private static View shown(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** The references listed by a list fragment's RecyclerView, in order. */
    private static List<String> references(View root) {
        // The root is either the RecyclerView itself or a group whose first child is the list.
        RecyclerView recycler = (RecyclerView) (root instanceof RecyclerView ? root : ((ViewGroup) root).getChildAt(0));
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 3000);
        List<String> references = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View item = recycler.findViewHolderForAdapterPosition(i).itemView;
            // Verse rows show their reference in R.id.id and note rows in R.id.note_reference.
            TextView reference = item.findViewById(R.id.id) != null ? item.findViewById(R.id.id) : item.findViewById(R.id.note_reference);
            references.add(reference.getText().toString());
        }
        return references;
    }

    /** With one verse marked its menu offers the note and the image; with two it does not. */
    @Test
    public void oneMarkedVerseMenuOffersNoteAndImage() {
        // Position 3 is verse 4; with it alone marked, the image item starts an activity carrying
        // verseNumber 4.
        row(3).performClick();
        row(3).findViewById(R.id.ivShowMenu).performClick();
        assertEquals(View.VISIBLE, dialogView(R.id.illNote).getVisibility());
        dialogView(R.id.illGallery).performClick();
        assertEquals(4, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("verseNumber", 0));

        // Marking verse 5 as well leaves two verses marked, so the note item is hidden.
        row(4).performClick();
        row(4).findViewById(R.id.ivShowMenu).performClick();
        assertEquals(View.GONE, dialogView(R.id.illNote).getVisibility());
    }
}
