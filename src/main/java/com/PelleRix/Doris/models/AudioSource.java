/*
 * An immutable value tying a book id and chapter number to the URL its chapter's MP3 is fetched
 * from; all three fields are final and set only by the constructor.
 */
package com.PelleRix.Doris.models;

/**
 * Where the MP3 of one chapter is downloaded from.
 */
public class AudioSource {
    private final int bookId;
    private final int chapterNumber;
    private final String audioUrl;

    public AudioSource(int bookId, int chapterNumber, String audioUrl) {
        this.bookId = bookId;
        this.chapterNumber = chapterNumber;
        this.audioUrl = audioUrl;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
