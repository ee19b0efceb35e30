package com.PelleRix.Doris.models;

/**
 * A book of the Bible. The id is its place in testament order (1 Génesis … 66 Apocalipsis) and
 * dividerId its group (0–9), which indexes ThemeColors.getDividerColors; colorIndex indexes the
 * same colors for the mark beside its verses (the group's color too, in the shipped data).
 */
public class Book {
    private final int id;
    private final String name;
    private final int numChapters;
    private final int dividerId;
    private final int colorIndex;

    public Book(int id, String name, int numChapters, int dividerId, int colorIndex) {
        this.id = id;
        this.name = name;
        this.numChapters = numChapters;
        this.dividerId = dividerId;
        this.colorIndex = colorIndex;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumChapters() {
        return numChapters;
    }

    public int getDividerId() {
        return dividerId;
    }

    public int getColorIndex() {
        return colorIndex;
    }
}
