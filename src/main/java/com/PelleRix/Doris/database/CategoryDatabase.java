package com.PelleRix.Doris.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.PelleRix.Doris.models.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline cache of the category image lists: ActivityWallpaperByCategory stores every image it
 * loads and reads a category's images back when there is no network. One row per category and
 * image, so a reload replaces rows instead of doubling them.
 */
public class CategoryDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "wallpaper_categories.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "category_images";
    private static final String KEY_CATEGORY_ID = "cid";
    private static final String KEY_CATEGORY_NAME = "cat_name";
    private static final String KEY_IMAGE = "image";

    public CategoryDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_CATEGORY_ID + " TEXT NOT NULL, " + KEY_CATEGORY_NAME
                + " TEXT, " + KEY_IMAGE + " TEXT NOT NULL, PRIMARY KEY (" + KEY_CATEGORY_ID + ", " + KEY_IMAGE + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_ID, category.getCategoryId());
        values.put(KEY_CATEGORY_NAME, category.getCategoryName());
        values.put(KEY_IMAGE, category.getImage());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The cached images of one category, in the order they were stored.
     */
    public List<Category> getCategories(String categoryId) {
        return read(getReadableDatabase().query(TABLE, null, KEY_CATEGORY_ID + " = ?", new String[]{categoryId},
                null, null, "rowid"));
    }

    /**
     * One entry per cached category (its id, name and first image), for the category list offline.
     */
    public List<Category> getCachedCategories() {
        return read(getReadableDatabase().rawQuery("SELECT " + KEY_CATEGORY_ID + ", " + KEY_CATEGORY_NAME + ", MIN("
                + KEY_IMAGE + ") AS " + KEY_IMAGE + " FROM " + TABLE + " GROUP BY " + KEY_CATEGORY_ID
                + " ORDER BY CAST(" + KEY_CATEGORY_ID + " AS INTEGER)", null));
    }

    private static List<Category> read(Cursor cursor) {
        List<Category> categories = new ArrayList<>();
        while (cursor.moveToNext()) {
            categories.add(new Category(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID))));
        }
        cursor.close();
        return categories;
    }
}
