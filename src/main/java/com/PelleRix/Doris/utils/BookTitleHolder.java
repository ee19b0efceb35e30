package com.PelleRix.Doris.utils;

/**
 * The name of the book open in the audio Bible, set by PlaylistActivity and read by ChapterAdapter
 * when it shares a chapter's audio.
 */
public class BookTitleHolder {
    public static String bookTitle;
}
