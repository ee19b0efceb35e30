package com.PelleRix.Doris.models;

/**
 * One image of a wallpaper category as the server's cat_id list gives it ("cat_name", "images",
 * "cid"), and as CategoryDatabase caches it; CategoryFragment uses the same three fields for a
 * category itself (its name, its cover image and its id).
 */
public class Category {
    private String categoryName;
    private String image;
    private String categoryId;

    public Category() {
    }

    public Category(String categoryName, String image, String categoryId) {
        this.categoryName = categoryName;
        this.image = image;
        this.categoryId = categoryId;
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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
