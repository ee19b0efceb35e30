package com.PelleRix.Doris.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.PelleRix.Doris.models.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline cache of the latest wallpapers: RecentWallpaperFragment stores every entry it loads
 * and shows them all when there is no network. One row per image, so a reload replaces rows
 * instead of doubling them.
 */
public class WallpaperDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "wallpaper_recent.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "recent_wallpapers";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_CATEGORY_NAME = "category_name";

    public WallpaperDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_IMAGE + " TEXT PRIMARY KEY, " + KEY_CATEGORY_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addWallpaper(WallpaperItem wallpaper) {
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE, wallpaper.getImage());
        values.put(KEY_CATEGORY_NAME, wallpaper.getCategoryName());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every cached wallpaper, in the order they were stored (the server's newest-first order).
     */
    public List<WallpaperItem> getWallpapers() {
        List<WallpaperItem> wallpapers = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            wallpapers.add(new WallpaperItem(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE))));
        }
        cursor.close();
        return wallpapers;
    }
}
