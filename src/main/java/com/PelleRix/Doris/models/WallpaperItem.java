package com.PelleRix.Doris.models;

/**
 * One entry of the server's latest list ("category_name", "image"), as WallpaperDatabase caches it.
 */
public class WallpaperItem {
    private String categoryName;
    private String image;

    public WallpaperItem() {
    }

    public WallpaperItem(String categoryName, String image) {
        this.categoryName = categoryName;
        this.image = image;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * The image's file name on the server's upload folder.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
