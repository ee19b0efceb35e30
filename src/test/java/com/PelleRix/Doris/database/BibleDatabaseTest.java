/*
 * Exercises two asset-backed databases: BibleDatabase, whose asset copy is redone only when the
 * version saved under App.MAIN_VERSION_KEY differs from MainDatabaseHelper.VERSION, and
 * DictionaryDatabase's prefix search. The first test uses a saved favorite as a marker: it
 * survives a reopen while the versions match and disappears after a recopy.
 */
package com.PelleRix.Doris.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.PelleRix.Doris.App;
import com.PelleRix.Doris.models.DictionaryEntry;
import com.PelleRix.Doris.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BibleDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theAssetIsCopiedAgainOnlyWhenTheSavedVersionDiffers() {
        BibleDatabase marked = new BibleDatabase(context);
        marked.open();
        marked.updateFavorite(19, 23, 1, true);
        // Closed before the version is saved so the next BibleDatabase opens the file afresh and
        // sees the favorite.
        marked.closeDatabase();
        FileUtils.saveInt(context, App.MAIN_VERSION_KEY, MainDatabaseHelper.VERSION);
        assertEquals(1, new BibleDatabase(context).getAllFavorites().size());

        // One below VERSION forces a mismatch: the asset is copied again, wiping the favorite, the
        // fresh copy lists 66 books, and the saved version is brought back to VERSION.
        FileUtils.saveInt(context, App.MAIN_VERSION_KEY, MainDatabaseHelper.VERSION - 1);
        BibleDatabase db = new BibleDatabase(context);
        assertTrue(db.getAllFavorites().isEmpty());
        assertEquals(66, db.getAllBooks().size());
        assertEquals(MainDatabaseHelper.VERSION, FileUtils.readInt(context, App.MAIN_VERSION_KEY, 0));
    }

    @Test
    public void dictionaryPrefixSearchMatchesEitherColumn() throws Exception {
        DictionaryDatabase dictionary = new DictionaryDatabase(context);
        // The dictionary file is copied explicitly before the first search.
        dictionary.copyDatabase();

        // "Jordá" matches through the accented column and returns the entry whose plain name is
        // "jordan", while "belen" matches the plain name and returns "Belén".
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
