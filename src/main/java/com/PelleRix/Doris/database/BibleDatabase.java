package com.PelleRix.Doris.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.PelleRix.Doris.App;
import com.PelleRix.Doris.models.AudioSource;
import com.PelleRix.Doris.models.Book;
import com.PelleRix.Doris.models.Verse;
import com.PelleRix.Doris.util.FileUtils;

import java.util.ArrayList;

/**
 * The Bible (Doris1 asset, through MainDatabaseHelper): books, verses with the reader's marks
 * (favorite, highlight color, note) and the chapters' audio URLs.
 * <p>
 * The asset is copied over the device's file when the version saved under
 * App.MAIN_VERSION_KEY differs from MainDatabaseHelper.VERSION (first run or a new asset); the
 * reader's marks are lost then. Every query opens the database if it is not open, so callers may
 * skip open() or query again after closeDatabase().
 */
public class BibleDatabase {
    private static final String BOOKS = "books";
    private static final String VERSES = "verses";
    private static final String AUDIO = "audio";
    private static final String VERSE_WHERE = "book = ? and chapter = ? and verse = ?";

    private MainDatabaseHelper helper;
    private SQLiteDatabase db;

    public BibleDatabase(Context context) {
        helper = new MainDatabaseHelper(context);
        if (FileUtils.readInt(context, App.MAIN_VERSION_KEY, 0) != MainDatabaseHelper.VERSION) {
            if (helper.reset()) {
                FileUtils.saveInt(context, App.MAIN_VERSION_KEY, MainDatabaseHelper.VERSION);
            }
        }
    }

    /**
     * Returns this so that calls can be chained.
     */
    public BibleDatabase open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void closeDatabase() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        helper.close();
    }

    private SQLiteDatabase database() {
        if (db == null || !db.isOpen()) {
            open();
        }
        return db;
    }

    private static String[] args(int... values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    /**
     * The verses of a chapter in order; the caller closes the cursor. Verse.fromCursor reads a row.
     */
    public Cursor queryVerses(int book, int chapter) {
        return database().query(VERSES, null, "book = ? and chapter = ?", args(book, chapter),
                null, null, "verse");
    }

    public ArrayList<Verse> getVerses(int book, int chapter) {
        return toVerses(queryVerses(book, chapter));
    }

    private static ArrayList<Verse> toVerses(Cursor cursor) {
        ArrayList<Verse> verses = new ArrayList<>();
        while (cursor.moveToNext()) {
            verses.add(Verse.fromCursor(cursor));
        }
        cursor.close();
        return verses;
    }

    private ArrayList<Verse> versesWhere(String where, String... whereArgs) {
        return toVerses(database().query(VERSES, null, where, whereArgs, null, null,
                "book, chapter, verse"));
    }

    private static Book toBook(Cursor cursor) {
        return new Book(cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getInt(cursor.getColumnIndex("chapters")),
                cursor.getInt(cursor.getColumnIndex("divider")),
                cursor.getInt(cursor.getColumnIndex("color")));
    }

    /**
     * The 66 books in testament order: index 0–38 the Old Testament, 39–65 the New.
     */
    public ArrayList<Book> getAllBooks() {
        Cursor cursor = database().query(BOOKS, null, null, null, null, null, "id");
        ArrayList<Book> books = new ArrayList<>();
        while (cursor.moveToNext()) {
            books.add(toBook(cursor));
        }
        cursor.close();
        return books;
    }

    /**
     * Every book with its data, indexed by id - 1, for adapters that show only a slice of the
     * books but look others up by id.
     */
    public ArrayList<Book> getBookData() {
        return getAllBooks();
    }

    /**
     * The book with this id, or null when there is none.
     */
    public Book getBook(int id) {
        Cursor cursor = database().query(BOOKS, null, "id = ?", args(id), null, null, null);
        Book book = cursor.moveToFirst() ? toBook(cursor) : null;
        cursor.close();
        return book;
    }

    private void updateVerse(int book, int chapter, int verse, ContentValues values) {
        database().update(VERSES, values, VERSE_WHERE, args(book, chapter, verse));
    }

    public void updateFavorite(int book, int chapter, int verse, boolean favorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", favorite ? 1 : 0);
        updateVerse(book, chapter, verse, values);
    }

    /**
     * color is stored as given, e.g. "#AAD4AC"; "" removes the highlight.
     */
    public void updateColor(int book, int chapter, int verse, String color) {
        ContentValues values = new ContentValues();
        values.put("color", color);
        updateVerse(book, chapter, verse, values);
    }

    /**
     * "" removes the note.
     */
    public void updateNote(int book, int chapter, int verse, String note) {
        ContentValues values = new ContentValues();
        values.put("note", note);
        updateVerse(book, chapter, verse, values);
    }

    public ArrayList<Verse> getAllFavorites() {
        return versesWhere("favorite = 1");
    }

    /**
     * The highlighted verses.
     */
    public ArrayList<Verse> getAllColor() {
        return versesWhere("color <> ''");
    }

    /**
     * The verses that have a note.
     */
    public ArrayList<Verse> getNotes() {
        return versesWhere("note <> ''");
    }

    /**
     * The verses whose text contains query (SQLite LIKE: ASCII letters match in either case).
     */
    public ArrayList<Verse> searchVerses(String query) {
        return versesWhere("text like ?", "%" + query + "%");
    }

    private static AudioSource toAudioSource(Cursor cursor) {
        return new AudioSource(cursor.getInt(cursor.getColumnIndex("book")),
                cursor.getInt(cursor.getColumnIndex("chapter")),
                cursor.getString(cursor.getColumnIndex("url")));
    }

    /**
     * The audio of one chapter, or null when it has none.
     */
    public AudioSource getAudioSource(int book, int chapter) {
        Cursor cursor = database().query(AUDIO, null, "book = ? and chapter = ?", args(book, chapter),
                null, null, null);
        AudioSource source = cursor.moveToFirst() ? toAudioSource(cursor) : null;
        cursor.close();
        return source;
    }

    /**
     * The audio of every chapter of a book, in chapter order.
     */
    public ArrayList<AudioSource> getAudioSources(int book) {
        Cursor cursor = database().query(AUDIO, null, "book = ?", args(book), null, null, "chapter");
        ArrayList<AudioSource> sources = new ArrayList<>();
        while (cursor.moveToNext()) {
            sources.add(toAudioSource(cursor));
        }
        cursor.close();
        return sources;
    }
}
