package com.PelleRix.Doris.common;

/**
 * The wallpaper category chosen in CategoryFragment, read by ActivityWallpaperByCategory for its
 * title, its request and its cache.
 */
public class Constants {
    public static String categoryId = "";
    public static String categoryName = "";
}
