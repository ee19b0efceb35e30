/*
 * Stores and removes favorite images in a SQLite table keyed by image name, all through one handle
 * held by an enum singleton. Each repository method goes through database(), which reopens that
 * handle with the application context whenever it is closed, so a call made after close() still
 * works. open builds the helper, and the table is created on first use. close releases the helper,
 * after which isClosed reports true because the handle is no longer open.
 */
package com.PelleRix.Doris.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.PelleRix.Doris.model.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorite wallpaper images (ActivitySlideImage's star), kept by image name in the database
 * that FavoriteDatabase.INSTANCE holds open.
 */
public class FavoriteRepository {
    private final Context context;

    public FavoriteRepository(Context context) {
        // Holding the application context keeps the repository from pinning an activity when it
        // reopens the shared handle later.
        this.context = context.getApplicationContext();
    }

    /**
     * The favorites stored under this image name: none or one.
     */
    public List<Favorite> getFavorites(String imageName) {
        List<Favorite> favorites = new ArrayList<>();
        Cursor cursor = database().query(FavoriteDatabase.TABLE, null, FavoriteDatabase.KEY_IMAGE_NAME + " = ?",
                new String[]{imageName}, null, null, null);
        while (cursor.moveToNext()) {
            // The category is returned exactly as stored, so it is null for a row inserted from a
            // Favorite built with only an image name.
            favorites.add(new Favorite(cursor.getString(cursor.getColumnIndexOrThrow(FavoriteDatabase.KEY_CATEGORY)),
                    cursor.getString(cursor.getColumnIndexOrThrow(FavoriteDatabase.KEY_IMAGE_NAME))));
        }
        // The list holds the strings already read, so it stays usable after the cursor is closed
        // here.
        cursor.close();
        return favorites;
    }

    public void insertFavorite(Favorite favorite) {
        ContentValues values = new ContentValues();
        values.put(FavoriteDatabase.KEY_IMAGE_NAME, favorite.getImageName());
        values.put(FavoriteDatabase.KEY_CATEGORY, favorite.getCategory());
        // Because image_name is the primary key, starring an image that is already stored
        // overwrites its row, category included, instead of failing.
        database().insertWithOnConflict(FavoriteDatabase.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFavorite(Favorite favorite) {
        // Matching on the name alone means a name-only Favorite is enough, and deleting a name
        // that is not stored removes nothing.
        database().delete(FavoriteDatabase.TABLE, FavoriteDatabase.KEY_IMAGE_NAME + " = ?",
                new String[]{favorite.getImageName()});
    }

    /**
     * The shared handle, opened with this repository's context when it is closed.
     */
    private SQLiteDatabase database() {
        // This check lets a call made after close(), from another screen's pause, reopen the
        // handle rather than use a closed one.
        if (FavoriteDatabase.INSTANCE.isClosed()) {
            FavoriteDatabase.INSTANCE.open(context);
        }
        return FavoriteDatabase.INSTANCE.database;
    }

    /**
     * The one handle on the favorites database, shared by every screen: opened in onCreate and
     * onResume, closed in onPause and onDestroy.
     */
    public enum FavoriteDatabase {
        INSTANCE;

        static final String DATABASE_NAME = "wallpaper_favorites.db";
        static final String TABLE = "favorites";
        static final String KEY_IMAGE_NAME = "image_name";
        static final String KEY_CATEGORY = "category";

        private SQLiteOpenHelper helper;
        private SQLiteDatabase database;

        public synchronized void open(Context context) {
            // The early return makes a repeated open keep the existing handle instead of building
            // a second helper.
            if (!isClosed()) {
                return;
            }
            helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // One row per image name is what the REPLACE insert and the name-based delete
                    // depend on.
                    db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_IMAGE_NAME + " TEXT PRIMARY KEY, " + KEY_CATEGORY + " TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            // Opening writable creates the database file and runs onCreate the first time.
            database = helper.getWritableDatabase();
        }

        public synchronized void close() {
            // helper is null before the first open, so a close before any open does nothing; the
            // database field stays set, and isOpen is what isClosed checks afterwards.
            if (helper != null) {
                helper.close();
            }
        }

        public synchronized boolean isClosed() {
            // database is null until the first open.
            return database == null || !database.isOpen();
        }
    }
}
