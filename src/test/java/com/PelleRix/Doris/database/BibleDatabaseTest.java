package com.PelleRix.Doris.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.PelleRix.Doris.App;
import com.PelleRix.Doris.models.DictionaryEntry;
import com.PelleRix.Doris.models.Verse;
import com.PelleRix.Doris.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BibleDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void markPsalm23() {
        BibleDatabase db = new BibleDatabase(context);
        db.open();
        db.updateFavorite(19, 23, 1, true);
        db.updateColor(19, 23, 2, "#AAD4AC");
        db.updateNote(19, 23, 3, "Leer en la mañana");
        db.closeDatabase();
    }

    @Test
    public void marksSurviveReopeningTheDatabase() {
        markPsalm23();

        BibleDatabase db = new BibleDatabase(context);
        List<Verse> verses = db.getVerses(19, 23);
        assertTrue(verses.get(0).isFavorite());
        assertEquals("#AAD4AC", verses.get(1).getTextColor());
        assertEquals("Leer en la mañana", verses.get(2).getNote());
        assertEquals(1, db.getAllFavorites().size());
        assertEquals(2, db.getAllColor().get(0).getVerseNumber());
        assertEquals(3, db.getNotes().get(0).getVerseNumber());

        db.updateFavorite(19, 23, 1, false);
        db.closeDatabase();
        assertTrue(new BibleDatabase(context).getAllFavorites().isEmpty());
    }

    @Test
    public void theAssetIsCopiedAgainOnlyWhenTheSavedVersionDiffers() {
        markPsalm23();
        FileUtils.saveInt(context, App.MAIN_VERSION_KEY, MainDatabaseHelper.VERSION);
        assertEquals(1, new BibleDatabase(context).getAllFavorites().size());

        FileUtils.saveInt(context, App.MAIN_VERSION_KEY, MainDatabaseHelper.VERSION - 1);
        BibleDatabase db = new BibleDatabase(context);
        assertTrue(db.getAllFavorites().isEmpty());
        assertEquals(66, db.getAllBooks().size());
        assertEquals(MainDatabaseHelper.VERSION, FileUtils.readInt(context, App.MAIN_VERSION_KEY, 0));
    }

    @Test
    public void dictionaryPrefixSearchMatchesEitherColumn() throws Exception {
        DictionaryDatabase dictionary = new DictionaryDatabase(context);
        dictionary.copyDatabase();

        ArrayList<DictionaryEntry> byAccents = dictionary.searchWords("Jordá", false);
        assertEquals(1, byAccents.size());
        assertEquals("jordan", byAccents.get(0).getNombre());

        ArrayList<DictionaryEntry> byName = dictionary.searchWords("belen", false);
        assertEquals("Belén", byName.get(0).getAcentos());
        assertFalse(byName.get(0).getDefinicion().isEmpty());

        assertTrue(dictionary.searchWords("xyz", false).isEmpty());
        dictionary.close();
    }
}
