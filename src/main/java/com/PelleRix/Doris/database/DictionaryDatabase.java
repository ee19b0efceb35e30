package com.PelleRix.Doris.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.PelleRix.Doris.App;
import com.PelleRix.Doris.models.DictionaryEntry;
import com.PelleRix.Doris.util.FileUtils;

import java.io.IOException;
import java.util.ArrayList;

public class DictionaryDatabase {
    private Context context;
    private SQLiteDatabase db;
    private DictionaryDatabaseHelper helper;

    public DictionaryDatabase(Context context) {
        helper = new DictionaryDatabaseHelper(context);
        this.context = context;
    }

    /**
     * Returns this so that calls can be chained. Each call replaces db with the helper's writable
     * handle.
     */
    public DictionaryDatabase open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        helper.close();
    }
    /**
     * Prefix match on either column. For example, "sa" becomes "sa%". The input is bound as an
     * argument, but % and _ typed in prefix still act as wildcards.
     */
    public ArrayList<DictionaryEntry> searchWords(String prefix, boolean x) {
        // Opens on every call; searchWords itself never closes the database.
        open();
        Cursor cursor = this.db.query("diccionario", null,
                DictionaryEntry.Columns.nombre + " like ? or " + DictionaryEntry.Columns.acentos + " like ?",
                new String[]{prefix + "%", prefix + "%"}, null, null, null);
        ArrayList<DictionaryEntry> entries = new ArrayList<>();
        while (cursor.moveToNext()) {
            entries.add(DictionaryEntry.fromCursor(cursor));
        }
        cursor.close();
        return entries;
    }

    /**
     * The version is stored only when the helper has recopied the database, so the saved key
     * matches DictionaryDatabaseHelper.VERSION.
     */
    public void reset() {
        if (this.helper.reset()) {
            FileUtils.saveInt(this.context, App.DICTIONARY_VERSION_KEY, DictionaryDatabaseHelper.VERSION);
        }
    }

    public void copyDatabase() throws IOException {
        this.helper.copyFromAssets(this.context);
        Log.e("DBDictionaryAdapter", "copyDB: ");
        // This flag is saved only if the copy did not throw.
        FileUtils.saveBoolean(this.context, "copyDB", true);
    }
}
