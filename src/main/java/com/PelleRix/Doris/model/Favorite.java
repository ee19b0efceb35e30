package com.PelleRix.Doris.model;

/**
 * A favorite wallpaper image, kept by FavoriteRepository under its image name.
 */
public class Favorite {
    private String category;
    private String imageName;

    /**
     * Enough to delete: the repository finds favorites by image name alone.
     */
    public Favorite(String imageName) {
        this.imageName = imageName;
    }

    public Favorite(String category, String imageName) {
        this.category = category;
        this.imageName = imageName;
    }

    public String getCategory() {
        return category;
    }

    public String getImageName() {
        return imageName;
    }
}
