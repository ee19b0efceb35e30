package android.app.wallpaper;

/**
 * Not the app's: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its
 * signatures, so loading WallpaperManager on SDK 35 (whose android-all lacks it) fails without it.
 * Only its name is needed; nothing uses it below SDK 36.
 */
public final class WallpaperDescription {
}
