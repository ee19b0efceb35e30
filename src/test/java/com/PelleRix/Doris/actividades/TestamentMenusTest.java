/*
 * Drives the two testament menus, the old one listing 39 books and the new one 27: book taps, the
 * intents they start, and MenuUltimaLecturaM's automatic reopening of the reading saved in
 * lastread. Helpers lay out the ListView so its rows exist, tap a row and return the activity that
 * the tap started. Further tests check that opening another book leaves the saved reading alone,
 * and cover the EU consent dialog with its policy dialog and stored answer. They also check that a
 * rotation, or a destroy before the consent answer arrives, neither reopens the reading nor shows
 * a dialog.
 */
package com.PelleRix.Doris.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.PelleRix.Doris.models.Book;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import biblia.de_la_mujer.app.R;

/** The testament menus: book lists, the picker they open, the last reading and the EU consent. */
@RunWith(RobolectricTestRunner.class)
public class TestamentMenusTest {

    private static SharedPreferences lastRead() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lastread", Context.MODE_PRIVATE);
    }

    private static ListView books(Activity menu) {
        ListView list = menu.findViewById(R.id.list);
        // A ListView creates rows only when laid out; getChildAt(position) in tapBook matches the
        // row at that position only while the list sits at its top and is tall enough to hold that
        // many rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private static Intent tapBook(Activity menu, int position) {
        ListView list = books(menu);
        // Passes the adapter's item id for that position, as a real tap would report it.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // Takes the next started intent off the queue, so each call sees only its own tap's
        // intent.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void oldTestamentListsItsBooksAndOpensThePicker() {
        MenuViejoTestamento menu = Robolectric.setupActivity(MenuViejoTestamento.class);
        ListView list = books(menu);
        assertEquals(39, list.getCount());
        assertEquals("Malaquías", ((Book) list.getItemAtPosition(38)).getName());
        assertEquals("Génesis", ((TextView) list.getChildAt(0).findViewById(R.id.book_name)).getText().toString());

        Intent picker = tapBook(menu, 0);
        assertEquals(BookActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("idBook", 0));
        // For Génesis, num and numCaps both carry its 50 chapters, and click 1 puts BookActivity
        // into picker mode.
        assertEquals(50, picker.getIntExtra("num", 0));
        assertEquals(50, picker.getIntExtra("numCaps", 0));
        assertEquals("Génesis", picker.getStringExtra("nameBook"));
        assertEquals(1, picker.getIntExtra("click", 0));

        // The book saved in lastread reopens its reading (no "click"); any other shows the grid.
        lastRead().edit().putInt("idBook", 1).commit();
        assertFalse(tapBook(menu, 0).hasExtra("click"));
        assertEquals(1, tapBook(menu, 18).getIntExtra("click", 0));
        // Starting the Salmos intent alone leaves idBook 1 stored.
        assertEquals(1, lastRead().getInt("idBook", 0));
    }

    @Test
    public void newTestamentListsItsBooksAndReopensTheLastReading() {
        MenuUltimaLecturaM menu = Robolectric.setupActivity(MenuUltimaLecturaM.class);
        assertEquals(27, books(menu).getCount());
        assertEquals("Mateo", ((Book) books(menu).getItemAtPosition(0)).getName());
        // With no saved reading, a fresh menu starts nothing by itself.
        assertNull(shadowOf(menu).getNextStartedActivity());
        shadowOf(menu).clickMenuItem(R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Juan, chapter 3 (page 2), verse 5 (index 4), as the reader saves it.
        lastRead().edit().putInt("idBook", 43).putInt("numCaps", 21).putString("nameBook", "Juan")
                .putInt("idDivider", 5).putInt("num", 21).putInt("position", 2).putInt("posi", 4).commit();
        // Created again with that reading saved, the menu at once starts MenuUltimaLectura with
        // the stored extras.
        menu = Robolectric.setupActivity(MenuUltimaLecturaM.class);
        Intent reading = shadowOf(menu).getNextStartedActivity();
        assertEquals(MenuUltimaLectura.class.getName(), reading.getComponent().getClassName());
        assertEquals(43, reading.getIntExtra("idBook", 0));
        assertEquals(21, reading.getIntExtra("num", 0));
        assertEquals("Juan", reading.getStringExtra("nameBook"));

        MenuUltimaLectura reader = Robolectric.buildActivity(MenuUltimaLectura.class, reading).setup().get();
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Salmos 23:4 read, then Rut only opened: the last reading is still Salmos 23:4. */
    @Test
    public void openingAnotherBookKeepsTheLastReading() {
        MenuViejoTestamento menu = Robolectric.setupActivity(MenuViejoTestamento.class);
        // Salmos is list position 18; tapping chapter 23 (position 22) and then verse 4 (index 3)
        // saves that reading.
        Activity salmos = ReaderTest.open(tapBook(menu, 18));
        ReaderTest.tap(salmos, 22);
        ReaderTest.tap(salmos, 3);
        // Rut, at position 7, only reaches its chapter grid, so nothing is saved for it.
        Activity rut = ReaderTest.open(tapBook(menu, 7));
        assertEquals(View.VISIBLE, rut.findViewById(R.id.grid).getVisibility());

        // A fresh new-testament menu reads lastread and starts the saved book.
        Intent reading = shadowOf(Robolectric.setupActivity(MenuUltimaLecturaM.class)).getNextStartedActivity();
        assertEquals("Salmos", reading.getStringExtra("nameBook"));
        Activity reader = ReaderTest.open(reading);
        assertEquals(22, ReaderTest.pager(reader).getCurrentItem());
        assertEquals(3, ReaderTest.shownPage(reader).getInt("index"));
    }

    @Test
    public void consentDialogShowsOnFirstStartAndStoresNo() {
        Robolectric.setupActivity(MenuUltimaLecturaM.class);
        // The consent check posts its dialog, so the main looper is idled before looking for it.
        ShadowLooper.idleMainLooper();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        // The more-information button opens a second dialog, the policy, on top of the consent
        // dialog.
        consent.findViewById(R.id.btn_eu_consent_more).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing() && policy != consent);
        assertTrue(shows(policy.getWindow().getDecorView(), "Biblia de la Mujer"));
        policy.dismiss();

        // Answering no stores NON_PERSONALIZED in ConsentInformation and closes the dialog.
        consent.findViewById(R.id.btn_eu_consent_no).performClick();
        assertFalse(consent.isShowing());
        assertEquals(ConsentStatus.NON_PERSONALIZED,
                ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).getConsentStatus());

        Robolectric.setupActivity(MenuUltimaLecturaM.class);
        ShadowLooper.idleMainLooper();
        // With the answer stored, the latest dialog is still one of the closed ones, so no new
        // consent dialog appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Depth-first search of a view tree for a TextView whose whole text equals the given string;
     * TextView subclasses such as buttons match too.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Back on the menu from the last reading, a rotation does not open the reading again. */
    @Test
    public void rotationDoesNotReopenTheLastReading() {
        // A saved reading without position or posi is enough for the menu to start the reader.
        lastRead().edit().putInt("idBook", 43).putInt("numCaps", 21).putString("nameBook", "Juan")
                .putInt("idDivider", 5).putInt("num", 21).commit();
        ActivityController<MenuUltimaLecturaM> menu = Robolectric.buildActivity(MenuUltimaLecturaM.class).setup();
        assertEquals(MenuUltimaLectura.class.getName(), shadowOf(menu.get()).getNextStartedActivity().getComponent().getClassName());
        // recreate destroys and rebuilds the menu as a configuration change does, and the new
        // instance must start no activity.
        menu.recreate();
        assertNull(shadowOf(menu.get()).getNextStartedActivity());
    }

    /** The consent answer that comes after the menu was closed opens no dialog on it. */
    @Test
    public void consentAnswerAfterCloseShowsNoDialog() {
        // Created and destroyed before the looper runs, so the pending consent answer reaches a
        // destroyed menu.
        Robolectric.buildActivity(MenuUltimaLecturaM.class).create().destroy();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
