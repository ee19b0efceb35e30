package com.PelleRix.Doris;

/**
 * Versions of the databases shipped as assets, and the preference keys under which the version
 * last copied to the device is kept. Raising a version makes the next open copy that asset again.
 */
public class App {
    public static final int MAIN_DB_VERSION = 1;
    public static final int DICTIONARY_DB_VERSION = 1;

    public static final String MAIN_VERSION_KEY = "mainDbVersion";
    public static final String DICTIONARY_VERSION_KEY = "dictionaryDbVersion";
}
