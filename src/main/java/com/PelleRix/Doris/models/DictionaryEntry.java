package com.PelleRix.Doris.models;

import android.database.Cursor;

/**
 * A word of the dictionary (table diccionario of the Doris2 asset). nombre is the word as written
 * for searching, acentos the same word with its accents, definicion its meaning.
 */
public class DictionaryEntry {

    /**
     * The column names of the diccionario table.
     */
    public enum Columns {
        nombre, acentos, definicion
    }

    private final String nombre;
    private final String acentos;
    private final String definicion;

    public DictionaryEntry(String nombre, String acentos, String definicion) {
        this.nombre = nombre;
        this.acentos = acentos;
        this.definicion = definicion;
    }

    public static DictionaryEntry fromCursor(Cursor cursor) {
        return new DictionaryEntry(
                cursor.getString(cursor.getColumnIndex(Columns.nombre.name())),
                cursor.getString(cursor.getColumnIndex(Columns.acentos.name())),
                cursor.getString(cursor.getColumnIndex(Columns.definicion.name())));
    }

    public String getNombre() {
        return nombre;
    }

    public String getAcentos() {
        return acentos;
    }

    public String getDefinicion() {
        return definicion;
    }
}
