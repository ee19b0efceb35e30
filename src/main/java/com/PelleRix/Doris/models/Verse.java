package com.PelleRix.Doris.models;

import android.database.Cursor;

/**
 * A verse with the reader's marks. title is null when no section heading starts at this verse;
 * note and textColor are "" when unset (textColor holds a color such as "#AAD4AC"). selected is
 * list state only and is never stored.
 */
public class Verse {
    private int bookId;
    private int chapter;
    private int verseNumber;
    private String title;
    private String text;
    private String note;
    private boolean favorite;
    private String textColor;
    private boolean selected;

    /**
     * Reads the row at the cursor's position; the cursor must come from the verses table.
     */
    public static Verse fromCursor(Cursor cursor) {
        Verse verse = new Verse();
        verse.bookId = cursor.getInt(cursor.getColumnIndex("book"));
        verse.chapter = cursor.getInt(cursor.getColumnIndex("chapter"));
        verse.verseNumber = cursor.getInt(cursor.getColumnIndex("verse"));
        verse.title = cursor.getString(cursor.getColumnIndex("title"));
        verse.text = cursor.getString(cursor.getColumnIndex("text"));
        verse.note = cursor.getString(cursor.getColumnIndex("note"));
        verse.favorite = cursor.getInt(cursor.getColumnIndex("favorite")) != 0;
        verse.textColor = cursor.getString(cursor.getColumnIndex("color"));
        return verse;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public int getVerseNumber() {
        return verseNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
